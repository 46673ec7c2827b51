/*
 * A form screen for a GL request. It collects an appointment date, a type, IC number, hospital,
 * doctor, diagnosis, phone, email and an attachment path, checks them, and sends a
 * DataRequestGL.RequestGLValue through MessageController. Fragment arguments supply the member
 * name, depId, IC number, default contact details and which of the OP and IP types to offer. The
 * reply comes back to the handler, which shows the result in a Displayed dialog. DialogClickYes
 * then reads the pipe-separated reply parts to either pop the back stack or open a link.
 */
package com.cyvidor.app.view;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.DataManager;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.data.DataInit_v2;
import com.cyvidor.app.data.DataRequestGL;
import com.cyvidor.app.data.gson.DataMessage;
import com.cyvidor.app.interfaces.OnDialogClickListener;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.util.MyGallery;
import com.cyvidor.app.view.dialog.CommonDialog;
import com.cyvidor.app.view.dialog.Displayed;
import com.cyvidor.app.view.tab.TabPage;

import frameworks.base.vendors.utility.MyAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Utilization_RequestGL extends Fragment implements android.view.View.OnClickListener, OnDialogClickListener, android.app.DatePickerDialog.OnDateSetListener {
	private onPageListerfaces listerfaces;
	private Button clear, success;
	private ImageView put;
	private TextView _appointment_date;
	private Spinner _type;
	private EditText _ic_number, _doctor, _hospital, _diagnosis ,_phone_number ,_email_address;
	private TextView _image_name;
	/**
	 * These are parallel lists: spinner position i shows _attayType[i] and submits _attayCode[i].
	 * onCreateView fills both in the same order.
	 */
	private ArrayList<String> _attayCode, _attayType;
	/**
	 * Epoch milliseconds for local midnight of the picked day. onDateSet sets it together with the
	 * date label, so a non-empty label in submit means this has been set.
	 */
	private long _appointment_time;
	private final String text = "text";
	private ProgressDialog pd;
	/**
	 * The server message split on '|'. Part 0 is the text to show, part 1 is the follow-up action
	 * ("-1", "0" or "1"), part 2 is the text for a second dialog and part 3 is a link. The handler
	 * sets it only for replies of type 1.
	 */
	private String[] DisplayedMessage;
	private String memberName, depId;
	private Displayed displayed;
	/**
	 * One request object is kept for the screen's life. SaveLetter overwrites every field it sends
	 * on each submission.
	 */
	private DataRequestGL.RequestGLValue data;
	private DataInit_v2 dataInit;
	public void setonPageListerfaces(onPageListerfaces Inface){
		this.listerfaces=Inface;
	}
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.view_request_gl, container, false);
		data=new DataRequestGL().initValue();
		displayed = new Displayed(getActivity(), getActivity().getResources().getString(R.string.TextPreviousDate));
		_appointment_date = (TextView)rootView.findViewById(R.id.TextViewAppointmentDate);
		_appointment_date.setOnClickListener(this);
		_attayType = new ArrayList<String>();
		_type = (Spinner) rootView.findViewById(R.id.SpinnerGLType);
		_ic_number = (EditText)rootView.findViewById(R.id.EditTextICNumber);
		_doctor = (EditText)rootView.findViewById(R.id.EditTextDoctor);
		_hospital = (EditText)rootView.findViewById(R.id.EditTextHospital);
		_diagnosis = (EditText)rootView.findViewById(R.id.EditTextDiagnosis);
		_image_name= (TextView)rootView.findViewById(R.id.TextViewAttachReferralLetter);
		_image_name.setOnClickListener(this);
		put = (ImageView)rootView.findViewById(R.id.ButtonPut);
		put.setOnClickListener(this);
		_phone_number = (EditText)rootView.findViewById(R.id.EditTextPhoneNumber);;
		_email_address = (EditText)rootView.findViewById(R.id.EditTextEmailAddress);
		success = (Button)rootView.findViewById(R.id.ButtonSend);
		success.setOnClickListener(this);
		clear = (Button)rootView.findViewById(R.id.ButtonClear);
		clear.setOnClickListener(this);
		// Both lists start empty. Without arguments the spinner has no items, so submit stops at
		// the type check.
		_attayCode= new ArrayList<String>();
		_attayType = new ArrayList<String>();
		
		if(getArguments()!=null){
			memberName = getArguments().getString("title", "");
			// listerfaces must be set through setonPageListerfaces before the view is created
			// whenever arguments are present.
			listerfaces.setViewTitel(memberName);
		 	depId = getArguments().getString("depId", "");
		 	
		 	_ic_number.setText(getArguments().getString("MemberIC", ""));
		 	if(getArguments().getSerializable("DataInit")!=null){
		 		dataInit=(DataInit_v2) getArguments().getSerializable("DataInit");
		 		_phone_number.setText(dataInit.Employee.Phone);
			 	_email_address.setText(dataInit.Employee.Email);
		 	}
		 	
		 	
			// The two resource arrays are read index-aligned: element 0 is the OP entry and
			// element 1 is the IP entry. With only IsIP true, spinner position 0 shows
			// ArrayState[1] and submits ArrayCode[1].
			final String[] ArrayState = getActivity().getResources().getStringArray(R.array.ArrayGLType);
			final String[] ArrayCode = getActivity().getResources().getStringArray(R.array.ArrayGLTypeCode);
			if(getArguments().getBoolean("IsOP", false)){
				_attayType.add(ArrayState[0]);
				_attayCode.add(ArrayCode[0]);
			}

			if(getArguments().getBoolean("IsIP", false)){
				_attayType.add(ArrayState[1]);
				_attayCode.add(ArrayCode[1]);	
			}
		}
		// getData wraps each label under the key "text", which is paired here with R.id.TextView1
		// to render each spinner row.
		_type.setAdapter(new MyAdapter(getActivity(), getData(_attayType), R.layout.spinner_blue_item,new String[] { text }, new int[] {R.id.TextView1}));
		return rootView;
	}
	
	public void onClick(final View v) {
			switch (v.getId()) {
			case R.id.TextViewAppointmentDate:
				try {
					Date date = new Date();
					// Date.getYear counts years from 1900, hence the +1900. getMonth is zero-based
					// like the picker's month, so the dialog opens on today.
					new DatePickerDialog(getActivity(), this, date.getYear()+1900, date.getMonth(), date.getDate()).show();
				} catch (final Throwable e) {
					throw e;
				}
				break;
			case R.id.TextViewAttachReferralLetter:
			case R.id.ButtonPut:
				// The gallery opens only when the hosting TabPage, the parent activity, reports
				// permission. Otherwise the tap does nothing here.
				if(((TabPage)getActivity().getParent()).checkPermissionGallery()){
					MyGallery.open(this, DataManager.Gallery_ID);
				}
				break;
			case R.id.ButtonSend:
				submit();
				break;
			case R.id.ButtonClear:
				closeKeyboard();
				// Clear does not empty the fields: it leaves the screen by popping the back stack.
				getFragmentManager().popBackStack();
				break;
			default:
				break;
			}
	}
	
	
	@Override
	  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
	    if (data != null){
	      switch (requestCode) {
	          case DataManager.Gallery_ID:
	        	  // Request code Gallery_ID matches the MyGallery.open call in onClick. A null intent,
	        	  // such as after a cancelled pick, leaves the label unchanged.
	        	  this._image_name.setText(MyGallery.SelectedFilePath(getActivity(), resultCode, data));
	          break;
	      }
	    }
	  }
	
	@Override
	  public void DialogClickYes(int id, Object data) {
		  switch (id) {
		  case 0:
			  // "-1" ends the flow. "0" posts message 3 so the handler unwinds the back stack. "1"
			  // shows a CommonDialog with id 1, whose yes lands in case 1 below. The array must
			  // have enough parts for the index each branch reads.
			  if(!DisplayedMessage[1].equals("-1")){
				  if(DisplayedMessage[1].equals("0")){
					  handler.obtainMessage(3).sendToTarget();
				  }else if(DisplayedMessage[1].equals("1")){
					  new CommonDialog(getActivity(),this,1, DisplayedMessage[2]).show();
				  }
			  }
		  break;
		  case 1:
		// Open the link returned by the server
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(DisplayedMessage[3]));
		startActivity(browserIntent);
		  break;
		  }
	  }
	@Override
	 public void DialogClickNo(int id, Object data) {}

	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Date now_date = new Date();
		// Each date is packed as yearsSince1900*10000 + month*100 + day, so comparing the integers
		// orders by calendar date. Months stay below 12 and days below 32, so month 11 day 31
		// gives 1131, which is still below the next year's 10000 step. Today's own date passes
		// because of >=.
		if (((year - 1900) * 10000 + monthOfYear * 100 + dayOfMonth) >= (now_date.getYear() * 10000 + now_date.getMonth() * 100 + now_date.getDate())) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy MMMM dd",Locale.ENGLISH);
            // This uses the deprecated local-time constructor, so the stored time is midnight of
            // the chosen day in the device time zone.
            Date date = new Date(year - 1900, monthOfYear, dayOfMonth);
            _appointment_date.setText(dateFormat.format(date));
            _appointment_time = date.getTime();
        } else
            displayed.show();

    }

    /**
     * Each label becomes a one-entry map in the same order, so the spinner position equals the
     * list index. An empty input gives an empty adapter.
     */
    private List<Map<String, Object>> getData(ArrayList<String> _attayState) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < _attayState.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(text, _attayState.get(i));
			list.add(map);

		}
		return list;
	}

	private void submit(){
		String Text="";
		// The fields are checked in this fixed order and only the first empty one is reported,
		// named inside the textVerifyYourLetter message. Email and attachment are not checked.
		if(_appointment_date.getText().toString().equals("")){
			Text = getActivity().getResources().getString(R.string.TextAppointmentDate);
			new Displayed(getActivity(), getActivity().getResources().getString(R.string.textVerifyYourLetter, Text)).show();
		}else if(_type.getCount()==0){
			Text = getActivity().getResources().getString(R.string.TextRequestGLType);
			new Displayed(getActivity(), getActivity().getResources().getString(R.string.textVerifyYourLetter, Text)).show();
		}else if(_ic_number.getText().toString().equals("")){
			Text = getActivity().getResources().getString(R.string.TextICNumber);
			new Displayed(getActivity(), getActivity().getResources().getString(R.string.textVerifyYourLetter, Text)).show();
		}else if(_hospital.getText().toString().equals("")){
			Text = getActivity().getResources().getString(R.string.TextHospital);
			new Displayed(getActivity(), getActivity().getResources().getString(R.string.textVerifyYourLetter, Text)).show();
		}else if(_doctor.getText().toString().equals("")){
			Text = getActivity().getResources().getString(R.string.TextRequestDoctor);
			new Displayed(getActivity(), getActivity().getResources().getString(R.string.textVerifyYourLetter, Text)).show();
		}else if(_diagnosis.getText().toString().equals("")){
			Text = getActivity().getResources().getString(R.string.TextRequestDiagnosis);
			new Displayed(getActivity(), getActivity().getResources().getString(R.string.textVerifyYourLetter, Text)).show();
		}else if(_phone_number.getText().toString().equals("")){
			Text = getActivity().getResources().getString(R.string.TextPhoneNumber);
			new Displayed(getActivity(), getActivity().getResources().getString(R.string.textVerifyYourLetter, Text)).show();
		}else{
			// The progress dialog stays up until a Message_SubmitGL reply arrives. Every branch of the
			// handler dismisses it.
			pd = ProgressDialog.show(getActivity(), "", getString(R.string.TextLoading), true);
			SaveLetter();
			closeKeyboard();
		}
	}

	private  void SaveLetter(){
		data.DepID=depId;
		data.Name=memberName;
		data.AppDate=_appointment_time;
		// The selected spinner position indexes _attayCode, and that code must parse as an int or
		// parseInt throws.
		data.Type=Integer.parseInt(_attayCode.get(_type.getSelectedItemPosition()));
		data.ICNumber=_ic_number.getText().toString();
		data.Doctor=_doctor.getText().toString();
		data.Hospital=_hospital.getText().toString();
		data.Diagnosis=_diagnosis.getText().toString();
		// This is the label text, which onActivityResult replaces with the picked file's path.
		data.FileAddress=_image_name.getText().toString();
		data.PhoneNumber=_phone_number.getText().toString();
		data.EmailAddress=_email_address.getText().toString();
		data.CreateDate = new Date();
		data.ModifyDate = new Date();
		// The request object and the attachment path are sent under code Message_SubmitGL, and the handler
		// uses the same code to recognise the reply.
		MessageController.Init(getActivity())
		.setHandler(handler)
		.obtainMessage(MessageController.Message_SubmitGL,new Object[]{data,_image_name.getText().toString()})
		.sendToTarget();
	}
	
	
	/**
	 * Handles the Message_SubmitGL reply. A DataMessage of type 1 has its first part shown, or a
	 * fixed confirmation when that part is a success word. A DataMessage of any other type shows
	 * its whole message. A String is shown as it is. Any other object shows the connection-failure
	 * text.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// A reply that comes after the user has left this screen is dropped.
			if (getActivity() == null) return;
			switch (msg.what) {
			case MessageController.Message_SubmitGL:
				if (msg.obj instanceof DataMessage) {
					final DataMessage data = (DataMessage)msg.obj;
					if(data.getType()==1){
						DisplayedMessage=data.getMessage().split("\\|");
						// matches needs the whole first part to be exactly "success" or "Success";
						// "SUCCESS" or added spaces take the else branch.
						if(DisplayedMessage[0].matches("success|Success")){
							if(pd!=null)
								pd.dismiss();
							new Displayed(getActivity(), "GL Request has been Submitted. Notification will be sent upon GL issuance", Utilization_RequestGL.this).show();
							
						}else{
							if(pd!=null)
								pd.dismiss();
							new Displayed(getActivity(), DisplayedMessage[0], Utilization_RequestGL.this).show();
						}
					}else{
						if(pd!=null)
							pd.dismiss();
						new Displayed(getActivity(), data.getMessage()).show();
					}
				}else if (msg.obj instanceof String) {
					if(pd!=null)
						pd.dismiss();
					new Displayed(getActivity(), msg.obj.toString()).show();
				}else{
					if(pd!=null)
						pd.dismiss();
					new Displayed(getActivity(), getActivity().getResources().getString(R.string.TextisConnectionFalse)).show();
				}
				break;
			case 3:
				// This pops back to below the first back-stack entry, which must exist or
				// getBackStackEntryAt throws.
				getFragmentManager().popBackStack(getFragmentManager().getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	
	private void closeKeyboard(){
		
	    // Hides the soft keyboard using each listed field's window token.
	    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	    if (imm != null) {
	        imm.hideSoftInputFromWindow(_hospital.getWindowToken(), 0);  	
	        imm.hideSoftInputFromWindow(_doctor.getWindowToken(), 0);
	        imm.hideSoftInputFromWindow(_diagnosis.getWindowToken(), 0);
	        imm.hideSoftInputFromWindow(_phone_number.getWindowToken(), 0);
	        imm.hideSoftInputFromWindow(_email_address.getWindowToken(), 0);
	    }
	}
}
