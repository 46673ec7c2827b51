/*
 * Collects the state, clinic, visit date and email for a vaccine purchase held in the
 * DataHealthOptimizer passed from Vaccines. onCreateView requests the states and the allowed visit
 * date range. Picking a state with SEQ set requests that state's clinics, and both replies arrive
 * in handler, which fills the spinners. onDateSet accepts only dates inside that range, and
 * onClick checks the state, clinic and email choices. Payment cancel and failure messages mark the
 * data as failed and forward it as Message_HealthStateUpdate, while a Message_confirmation message
 * makes the next onResume build a bundle from data and open the confirmation page.
 */
package com.cyvidor.app.view.page.health.purchase;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.DataManager;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.data.DataHealthOptimizer;
import com.cyvidor.app.data.DataHealthOptimizerClinicName;
import com.cyvidor.app.data.DataHealthOptimizerClinicState;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.util.Time;
import com.cyvidor.app.view.dialog.Displayed;

import frameworks.base.vendors.utility.MyAdapter;

import java.util.ArrayList;
import java.util.Calendar;

public class visit_date extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, DatePickerDialog.OnDateSetListener {
	
	/**
	 * Static, so the listener is shared by every visit_date instance and outlives any one of them;
	 * onCreateView falls back to the activity when none was set.
	 */
	private static onPageListerfaces listerfaces;
	public void setonPageListerfaces(onPageListerfaces listerfaces) {
		visit_date.listerfaces = listerfaces;
	}

	private DataHealthOptimizer data;
	/**
	 * Bounds of the bookable range, taken from the state reply; onDateSet reads their DateTime and
	 * ErrorMessge, so it needs that reply to have arrived.
	 */
	private DataHealthOptimizerClinicState.VisitDate visitStartDate;
	private DataHealthOptimizerClinicState.VisitDate visitEndDate;
	private ArrayList<DataHealthOptimizerClinicState.ClinicStateItem> dataClinicState;
	private ArrayList<DataHealthOptimizerClinicName.ClinicItem> dataClinic;
	private Spinner spinnerState;
	private Spinner spinnerClinic;
	private MyAdapter adapterState;
	private MyAdapter adapterClinic;
	private TextView VisitDate;
	private EditText Email;
	private Button next;
	private Calendar calendar;
	/**
	 * True only while the current state row has SEQ set; onClick refuses to continue while it is
	 * false.
	 */
	private boolean SeqState;
	/**
	 * Same rule for the clinic row.
	 */
	private boolean SeqClinic;
	private final int PaymentRequestCode = 0x00002711;
	
	private final int Message_confirmation = 0x00F00001;
	/**
	 * Set by Message_confirmation and consumed by onResume, so the confirmation page is opened
	 * only once the fragment is resumed.
	 */
	private boolean isVisiConfirmation;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// states and visit date range loaded
			case MessageController.Message_HealthOptimizerClinicState:
				if(msg.obj instanceof DataHealthOptimizerClinicState){
					DataHealthOptimizerClinicState data = (DataHealthOptimizerClinicState) msg.obj;
					visitStartDate = data.VisitStartDate;
					visitEndDate = data.VisitEndDate;
					dataClinicState = data.ClinicState;
					
					// Moves the shown date to the range start; when arguments were given,
					// data.VisitDate is this same Calendar object, so it moves too.
					calendar.setTime(visitStartDate.DateTime.getTime());
					VisitDate.setText(Time.CalendarConverterToDate(calendar));

					adapterState = new MyAdapter(getActivity(), R.layout.list_string, new String[]{"State"}, new int[]{R.id.TextView1});
					
					for(DataHealthOptimizerClinicState.ClinicStateItem item:dataClinicState){
						adapterState.addItem("State", item.Name);
					}
					spinnerState.setAdapter(adapterState);
				}
				else{
					new Displayed(getActivity(), getString(R.string.TextisConnectionError)).show();
				}
				break;
			// clinics of the selected state loaded
			case MessageController.Message_HealthOptimizerClinic:
				if(msg.obj instanceof ArrayList){
					dataClinic = (ArrayList<DataHealthOptimizerClinicName.ClinicItem>) msg.obj;
					
					// The clinic adapter is reused and cleared, so choosing another state replaces
					// the clinic list rather than adding to it.
					if(adapterClinic != null){
						adapterClinic.clearItem();
					}
					else{
						adapterClinic = new MyAdapter(getActivity(), R.layout.list_string, new String[]{"Clinic"}, new int[]{R.id.TextView1});
					}
					
					for(DataHealthOptimizerClinicName.ClinicItem item:dataClinic){
						adapterClinic.addItem("Clinic", item.ClinicName);
					}
					spinnerClinic.setAdapter(adapterClinic);
				}
				else{
					new Displayed(getActivity(), getString(R.string.TextisConnectionError)).show();
				}
				break;
				
			// Canceled and failed payments are handled alike; msg.obj must be non-null because its
			// text becomes errorMessage.
			case MessageController.Message_PaymentCanceled:
				data.VaccineState = "FAIL";
				data.errorMessage = msg.obj.toString();
				MessageController.Init(getActivity()).obtainMessage(MessageController.Message_HealthStateUpdate, data).sendToTarget();
				break;
				
			case MessageController.Message_PaymentFailed:
				data.VaccineState = "FAIL";
				data.errorMessage = msg.obj.toString();
				MessageController.Init(getActivity()).obtainMessage(MessageController.Message_HealthStateUpdate, data).sendToTarget();
				break;
				
			
				
			case Message_confirmation:
				isVisiConfirmation = true;
				break;
				
			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		
		if(isVisiConfirmation){
			// The flag is cleared right after the task starts, so a later resume does not open the
			// page twice.
			new postDataToConfirmation().execute(data);
			isVisiConfirmation = false;
		}
	}

	private Handler handler2 = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			test();
		}
	};
	/**
	 * Builds the same five-string bundle as postDataToConfirmation and opens confirmation
	 * directly; it returns early when the fragment is no longer attached.
	 */
	private void test(){
		if(getActivity() == null) return;
		confirmation view = new confirmation();
		view.setonPageListerfaces(listerfaces);
		
		Bundle bundle = new Bundle();
		bundle.putString("AuthCode", data.AuthCode);
		bundle.putString("VisitDate", Time.CalendarConverterToDate(data.VisitDate));
		bundle.putString("ClinicName", data.ClinicName);
		bundle.putString("ClinicTel", data.ClinicTel);
		bundle.putString("ClinicAddr", data.ClinicAddr);
		
		view.setArguments(bundle);
		getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right).replace(R.id.container,view).addToBackStack(null).commit();
		return ;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (listerfaces == null && getActivity() instanceof onPageListerfaces) listerfaces = (onPageListerfaces) getActivity();
		View rootView = inflater.inflate(R.layout.view_visit_date, container, false);		
		

		calendar = Calendar.getInstance();

		
		// data exists only when Vaccines passed it as "Data"; its VisitDate starts as today
		// through the shared calendar.
		if(getArguments() !=null && getArguments().getSerializable("Data") != null){
			data = (DataHealthOptimizer) getArguments().getSerializable("Data");
			data.VisitDate = calendar;
		}
		
		listerfaces.setViewTitel(getActivity().getString(R.string.titleVisit));	
		
		spinnerState = (Spinner) rootView.findViewById(R.id.spinnerState);
		spinnerState.setOnItemSelectedListener(this);
		
		spinnerClinic = (Spinner) rootView.findViewById(R.id.spinnerClinic);
		spinnerClinic.setOnItemSelectedListener(this);
		
		VisitDate = (TextView) rootView.findViewById(R.id.TextView1);
		VisitDate.setText(Time.CalendarConverterToDate(calendar));
		VisitDate.setOnClickListener(this);
		
		Email = (EditText) rootView.findViewById(R.id.EditText1);
		// Email is prefilled from the stored employee data and can be edited.
		Email.setText(DataManager.getInstance(getActivity()).getEmployeeData().getEmail());
		
		next = (Button) rootView.findViewById(R.id.buttonNext);
		next.setOnClickListener(this);
		
		// On a rebuilt view the kept state adapter is reused, and the state reply is not requested
		// again.
		if(adapterState == null){
			MessageController.Init(getActivity()).setHandler(handler).obtainMessage(MessageController.Message_HealthOptimizerClinicState).sendToTarget();
		}
		else{
			spinnerState.setAdapter(adapterState);
		}
		return rootView;
		
	}
	


	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.TextView1:
			showDateDialog(getActivity() , calendar,this);
			break;
			
		case R.id.buttonNext:
			if(!SeqState){
				new Displayed(getActivity(), "Please enter the State").show();
				
			}else if(!SeqClinic){
				new Displayed(getActivity(), "Please enter the Clinic").show();
				
			}else if(Email.getText().toString().lastIndexOf("@")<=0){
				new Displayed(getActivity(), "Please enter the Email.").show();
				
				
			}
			break;

		default:
			break;
		}
	}


	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			case R.id.spinnerState:
				// Setting the adapter makes the spinner report its first row, so a state with SEQ
				// set at position 0 triggers the clinic request at once. A row without SEQ clears
				// the state and blocks Next.
				if(dataClinicState.get(position).SEQ){
					data.StateCode = dataClinicState.get(position).StateCode;
					data.StateName = dataClinicState.get(position).Name;
					SeqState = true;
					// The state code is sent as the message object; the clinic list comes back as
					// Message_HealthOptimizerClinic.
					MessageController.Init(getActivity()).setHandler(handler).obtainMessage(MessageController.Message_HealthOptimizerClinic, data.StateCode).sendToTarget();
				}
				else{
					data.StateCode = "";
					data.StateName = "";
					SeqState = false;
				}
				break;
				
			case R.id.spinnerClinic:
				// SEQ on the clinic row decides whether the choice counts.
				if(dataClinic.get(position).SEQ){
					data.ClinicID = dataClinic.get(position).ClinicID;
					data.ClinicName = dataClinic.get(position).ClinicName;
					data.ClinicAddr = dataClinic.get(position).ClinicAddr;
					data.ClinicTel = dataClinic.get(position).ClinicTel;
					SeqClinic = true;
				}
				else{
					data.ClinicID = "";
					data.ClinicName = "";
					SeqClinic = false;
				}
				break;
			default:
				break;
		}
	}


	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	

	private void showDateDialog(Context context,Calendar date,DatePickerDialog.OnDateSetListener listener){
		new DatePickerDialog(context, listener, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		
		// selectDate takes the chosen day with the current time of day, and currentDate is created
		// later. Choosing today therefore fails the before() test and shows the earlier-than-today
		// message, while tomorrow passes.
		Calendar selectDate = Calendar.getInstance();
		selectDate.set(year, monthOfYear, dayOfMonth);
		Calendar currentDate = Calendar.getInstance();
		if(currentDate.before(selectDate)){
			
			// Example: with a range start of the 10th and an end of the 20th, the 5th shows the
			// start's message, the 25th shows the end's, and the 15th is stored.
			if(visitStartDate.DateTime.after(selectDate)){
				new Displayed(getActivity(), visitStartDate.ErrorMessge).show();
			}
			else if(visitEndDate.DateTime.before(selectDate)){
				new Displayed(getActivity(), visitEndDate.ErrorMessge).show();
			}else{
				// calendar is changed in place, so data.VisitDate and the shown date refer to the
				// same value.
				calendar.set(year, monthOfYear, dayOfMonth);
				
				data.VisitDate = calendar;
				VisitDate.setText(Time.CalendarConverterToDate(calendar));
			}
		}
		else{
			new Displayed(getActivity(), "Visit Date cannot earlier than today’s date.").show();
		}
	}
	

	@SuppressWarnings("unused")
	private class RestStops implements Runnable{
		
		private Object object;
		public RestStops(Object object){
			this.object = object;
		}
		
		@Override
		public void run() {
			
			handler2.obtainMessage().sendToTarget();
		}
		
	}
	/**
	 * Builds the confirmation arguments off the main thread under the keys confirmation reads.
	 * Back on the main thread, it swaps in the confirmation page if the fragment is still
	 * attached.
	 */
	private class postDataToConfirmation extends AsyncTask<DataHealthOptimizer,Integer,Bundle>{
		

		@Override
		protected Bundle doInBackground(DataHealthOptimizer... params) {
			DataHealthOptimizer data = params[0];
			Bundle bundle = new Bundle();
			bundle.putString("AuthCode", data.AuthCode);
			bundle.putString("VisitDate", Time.CalendarConverterToDate(data.VisitDate));
			bundle.putString("ClinicName", data.ClinicName);
			bundle.putString("ClinicTel", data.ClinicTel);
			bundle.putString("ClinicAddr", data.ClinicAddr);

			return bundle;
		}

		@Override
		protected void onPostExecute(Bundle result) {
			super.onPostExecute(result);
			
			if(getActivity() == null) return;
			confirmation view = new confirmation();
			view.setonPageListerfaces(listerfaces);

			view.setArguments(result);
            getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right).replace(R.id.container,view).addToBackStack(null).commit();
			return ;
		
		}
		
		
	}
	
	
	
	
	
	
}
