/*
 * Collects address search criteria (state, clinic name, street, post code and city) and opens a
 * results page with them. A spinner shows display names from ArrayState. The selected position
 * picks the matching entry in the parallel ArrayStateCode array, which is what gets sent. Pressing
 * Search shows the shared loading dialog, upper-cases every value, and pushes
 * PanelProvider_Search_List onto the back stack.
 */
package com.cyvidor.app.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.interfaces.onPageListerfaces;

import frameworks.base.vendors.utility.MyAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 以地址搜尋服務提供者。
 * 傳遞參數:(State,ClinicName,Street,PostCode,City)
 */
@SuppressLint("DefaultLocale") 
public class PanelProvider_Search extends Fragment implements View.OnClickListener,AdapterView.OnItemSelectedListener
{
	/** 繼承變數 **/
	private onPageListerfaces listerfaces;
	
	/** 區域變數 **/
	private EditText _clinic_name;
	private EditText _street;
	private EditText _post_code;
	private EditText _city;
	/**
	 * Holds the state code sent to the results page, not the name shown in the spinner.
	 */
	private String _state;
	private Button _search;
	private Spinner spinner;
	
	public void setonPageListerfaces(onPageListerfaces listerfaces){
		this.listerfaces=listerfaces;}

	/**
	 * 當Fragment建立時執行。
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Falls back to the host activity when no listener was passed in.
		if (listerfaces == null && getActivity() instanceof onPageListerfaces) listerfaces = (onPageListerfaces) getActivity();
		View view=inflater.inflate(R.layout.view_search_address, container, false);
		return view;
	}

	/**
	 * 當檢視完全建立完成時執行
	 */
	@Override
    public void onViewCreated(View view,Bundle savedInstanceState)
	{
		// Views are looked up through the activity rather than through the inflated view.
		_search=(Button)getActivity().findViewById(R.id.Search);
		_search.setOnClickListener(this);
		_clinic_name=(EditText)getActivity().findViewById(R.id.SearchClinicName);
		_street=(EditText)getActivity().findViewById(R.id.SearchStreet);
		_post_code=(EditText)getActivity().findViewById(R.id.SearchPostCode);
		_city=(EditText)getActivity().findViewById(R.id.SearchCity);
		
		spinner=(Spinner)getActivity().findViewById(R.id.Spinner1);
		// Each spinner row is a map with one "string" key bound to TextView1.
		spinner.setAdapter(new MyAdapter(getActivity(), getData(), R.layout.list_string,
			new String[] {"string"},new int[] {R.id.TextView1}));
		spinner.setOnItemSelectedListener(this);
		
		/** 設定對應值。**/
		String[] ArrayStateCode = getActivity().getResources().getStringArray(R.array.ArrayStateCode);
		// Starts on the first code so a search made before any selection still has a state.
		_state=ArrayStateCode[0];

		if(listerfaces != null){
			listerfaces.setViewTitel(getString(R.string.titleSearchByAddress));
			
			// Dismisses the loading dialog shown by onClick, which is still open when the user
			// comes back to this form.
			if(listerfaces.onLoading().isShowing()){
				listerfaces.onLoading().dismiss();}
		}
			
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume()
	{
		super.onResume();
        
    		// Tells the app-wide message controller that a page has resumed.
    		MessageController.Init(getActivity()).obtainMessage(MessageController.Message_AppOnResume).sendToTarget();
	}

	/**
	 * 當按鈕點選事件。
	 */
	@SuppressLint("DefaultLocale")
	@Override
	public void onClick(View v){
		// Shows the loading dialog for any click, before the view id is checked.
		if(listerfaces != null){
			listerfaces.onLoading().show();}

		// 宣告對象。
		switch (v.getId())
		{
			case R.id.Search:
				PanelProvider_Search_List view=new PanelProvider_Search_List();
				view.setonPageListerfaces(listerfaces);
				Bundle bundle=new Bundle();
				// Values are upper-cased with the default locale, so "kuala lumpur" becomes "KUALA
				// LUMPUR"; the keys must match the ones PanelProvider_Search_List reads.
				bundle.putString("State", _state.toUpperCase());
				bundle.putString("ClinicName",_clinic_name.getText().toString().toUpperCase());
				bundle.putString("Street", _street.getText().toString().toUpperCase());
				bundle.putString("PostCode", _post_code.getText().toString().toUpperCase());
				bundle.putString("City", _city.getText().toString().toUpperCase());
				view.setArguments(bundle);
				
				// Uses replace plus addToBackStack so Back returns to this form with its fields
				// rebuilt.
				getActivity().getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
				.replace(R.id.container,view)
				.addToBackStack(null)
				.commit();
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
		/** 設定對應值。**/
		String[] ArrayStateCode = getActivity().getResources().getStringArray(R.array.ArrayStateCode);
		// Relies on ArrayStateCode being in the same order as ArrayState; for example, position 2
		// in the spinner sends ArrayStateCode[2].
		_state=ArrayStateCode[pos];
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
	
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list=new ArrayList<Map<String,Object>>();
		
		/** 設定對應值。**/
		String[] ArrayState = getActivity().getResources().getStringArray(R.array.ArrayState);
		
		
		// Builds one row per state name, in array order, so spinner positions line up with
		// ArrayStateCode indexes.
		for(int i=0;i<ArrayState.length;i++)
		{
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("string",ArrayState[i]);
			list.add(map);
		}
		
		return list;
	}
}
