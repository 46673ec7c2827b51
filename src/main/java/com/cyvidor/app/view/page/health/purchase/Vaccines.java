/*
 * Lets the user pick a vaccine and a quantity of 1 or 2, then passes the choice on to the visit
 * date page. onCreateView asks MessageController for the vaccine list with this fragment's
 * handler, and the reply fills the vaccine spinner behind a blank first row. onItemSelected copies
 * the chosen row's id, description and prices into a DataHealthOptimizer and shows the price
 * layout, while Quantity tracks the quantity spinner. onClick moves on only while that layout is
 * visible, storing Quantity and sending the object to visit_date as the serializable "Data"
 * argument.
 */
package com.cyvidor.app.view.page.health.purchase;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.data.DataHealthOptimizer;
import com.cyvidor.app.data.DataHealthOptimizerVaccines;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.view.dialog.Displayed;

import frameworks.base.vendors.utility.MyAdapter;

import java.util.ArrayList;

public class Vaccines extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	
	
	private onPageListerfaces listerfaces;
	public void setonPageListerfaces(onPageListerfaces listerfaces) {
		this.listerfaces = listerfaces;
	}
	

	private Spinner SpinnerVac;
	private Spinner SpinnerQuantity;
	private LinearLayout VacLayout;
	private TextView UsualPrice;
	private TextView MemberPrice;
	private Button next;
	/**
	 * Kept on the fragment instance, so when the view is rebuilt after Back the list is reused
	 * rather than fetched again.
	 */
	private MyAdapter AdapterVac;
	private MyAdapter AdapterQuantity;
	private int Quantity;
	private ArrayList<DataHealthOptimizerVaccines.VaccinesItem> dataVaccines;
	private DataHealthOptimizer data;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// A reply that comes after the user has left this screen is dropped.
			if (getActivity() == null) return;

			switch (msg.what) {
				// vaccine list result
				case MessageController.Message_HealthOptimizerVaccines:
					// Any reply object that is not an ArrayList is taken as a failed request and
					// shows the connection error dialog.
					if(msg.obj instanceof ArrayList){
						dataVaccines = (ArrayList<DataHealthOptimizerVaccines.VaccinesItem>) msg.obj;
						
						AdapterVac = new MyAdapter(getActivity(), R.layout.list_string, new String[]{"vaccines"}, new int[]{R.id.TextView1});
						// Row 0 is a blank placeholder, so spinner position n maps to dataVaccines
						// index n-1.
						AdapterVac.addItem("vaccines", "  ");
						for(DataHealthOptimizerVaccines.VaccinesItem item:dataVaccines){
							AdapterVac.addItem("vaccines", item.VaccineDesc);
						}
						SpinnerVac.setAdapter(AdapterVac);
					}
					else{
						new Displayed(getActivity(), getString(R.string.TextisConnectionError)).show();
					}
					break;
				default:
					break;
			}
		}
		
	};
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.view_vaccines, container, false);
		
		
		data = new DataHealthOptimizer();
		
		// Both quantity rows are strings, which onItemSelected parses back to an int.
		AdapterQuantity = new MyAdapter(getActivity(), R.layout.list_string, new String[]{"quantity"}, new int[]{R.id.TextView1});
		AdapterQuantity.addItem("quantity", "1");
		AdapterQuantity.addItem("quantity", "2");
		// listerfaces is not restored when the fragment is recreated, so the title is set only when it exists.
		if(listerfaces != null){
			listerfaces.setViewTitel(getActivity().getString(R.string.titleVaccines));	
		}
		
		VacLayout = (LinearLayout) rootView.findViewById(R.id.LinearLayout1);
		SpinnerVac = (Spinner) rootView.findViewById(R.id.spinnerVac);
		SpinnerVac.setOnItemSelectedListener(this);
		
		SpinnerQuantity = (Spinner) rootView.findViewById(R.id.spinnerQuantity);
		SpinnerQuantity.setAdapter(AdapterQuantity);
		SpinnerQuantity.setOnItemSelectedListener(this);
		
		UsualPrice = (TextView) rootView.findViewById(R.id.textUsualPrice);
		MemberPrice = (TextView) rootView.findViewById(R.id.textMemberPrice);
		next = (Button) rootView.findViewById(R.id.buttonNext);
		next.setOnClickListener(this);
		
		if(AdapterVac == null){
			// Quantity is reset to 1, matching the first quantity row, only on a fresh load; the
			// reply to this request is handled in handleMessage under
			// Message_HealthOptimizerVaccines.
			Quantity = 1;
			MessageController.Init(getActivity()).setHandler(handler).obtainMessage(MessageController.Message_HealthOptimizerVaccines).sendToTarget();
		}
		else{
			SpinnerVac.setAdapter(AdapterVac);
		}
		
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonNext:
			// onItemSelected hides this layout for the blank row and shows it for any vaccine row,
			// so Next is ignored while the blank row is chosen.
			if(VacLayout.getVisibility() == View.VISIBLE){
				data.Quantity = Quantity;
				
				visit_date view = new visit_date();
				view.setonPageListerfaces(listerfaces);
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("Data", data);
				view.setArguments(bundle);
				
				getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right).replace(R.id.container,view).addToBackStack(null).commit();
			}
			break;

		default:
			break;
		}
	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		String ItemValue;
		switch (parent.getId()) {
			case R.id.spinnerVac:
				switch (position) {
					// Position 0 is the placeholder: the price layout is hidden, and the values
					// copied into data by an earlier pick are left as they were.
					case 0:
						VacLayout.setVisibility(View.INVISIBLE);
						break;
					default:
						VacLayout.setVisibility(View.VISIBLE);
						if(dataVaccines != null){
							// Example: position 2 reads dataVaccines.get(1), the second vaccine in
							// the loaded list.
							UsualPrice.setText(dataVaccines.get(position-1).UsualPrice);
							MemberPrice.setText(dataVaccines.get(position-1).MemPrice);
							
							data.VaccineID = dataVaccines.get(position-1).VaccineID;
							data.VaccineDesc = dataVaccines.get(position-1).VaccineDesc;
							data.UsualPrice = dataVaccines.get(position-1).UsualPrice;
							data.MemberPrice = dataVaccines.get(position-1).MemPrice;
						}
						break;
				}
				break;
				
			case R.id.spinnerQuantity:
				// The text of the selected row is parsed, so row 1 ("2") gives Quantity = 2.
				ItemValue = AdapterQuantity.getItem(position).get("quantity").toString();
				Quantity = Integer.parseInt(ItemValue);
				break;
	
			default:
				break;
		}
	}


	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
}
