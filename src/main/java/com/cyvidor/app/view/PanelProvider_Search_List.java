/*
 * Runs a clinic search with the criteria from its arguments and lists the results; tapping a
 * result opens PanelProvider_PanelClinicInfo for that clinic. onCreate reads the criteria. The
 * first onCreateView starts a worker thread that queries DataManager and turns each clinic into a
 * row map. The worker then posts back to the main thread to fill the shared adapter and show or
 * hide the empty message. Three handlers move loading, list and empty-state changes onto the main
 * thread. The adapter survives view rebuilds, so each fragment instance searches only once.
 */
package com.cyvidor.app.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.DataManager;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.data.DataPanelClinics;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.view.dialog.Displayed;
import com.cyvidor.app.view.dialog.Loading;

import frameworks.base.vendors.utility.MyAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 以地址搜尋服務提供者。
 */
public class PanelProvider_Search_List extends Fragment implements AdapterView.OnItemClickListener,Runnable
{
	/** 繼承參數 **/
	private onPageListerfaces listerfaces;
	
	/** 區域參數 **/
	private String _state;
	/**
	 * The criteria arrive already upper-cased from the search form.
	 */
	private String _clinic_name;
	private String _street;
	private String _post_code;
	private String _city;
	
	// 初始Loading元件
	private Loading loading;
	// 初始元件
	private MyAdapter adapter;
	/**
	 * Shown only when a finished search returns no rows.
	 */
	private TextView noListMsg;
	private ListView list;
	
	// 診所資料
	private DataPanelClinics _clinic;
	
	// 更新Adapter
	private final int Message_UpdateAdapter=1;
	/**
	 * Handled by handler, which shows the Loading dialog from the worker thread.
	 */
	private final int Message_ShowLoading=2;
	/**
	 * Handled by handler, which passes it on to handlerUI2 as what 1 to cancel the dialog.
	 */
	private final int Message_CloseLoading=3;
	
	// 診所資料KEY值
	private final String _name="name";
	/**
	 * Row-map keys: only name and address are bound to views, and the rest are carried so
	 * onItemClick can rebuild the clinic.
	 */
	private final String _phone="phone";
	private final String _address="address";
	private final String _clinic_id="clinic_id";
	private final String _state_code="state_code";
	private final String _coordinate_x="coordinate_x";
	private final String _coordinate_y="coordinate_y";
	private final String _mon_to_fri="mon_to_fri";
	private final String _saturday="saturday";
	private final String _sunday="sunday";
	private final String _public_holiday="public_holiday";
	
	// 由執行緒傳遞 Looper Message，以更新 列表狀態。
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override 
		public void handleMessage(Message msg) {
			switch(msg.what){
			// Refreshes the list after rows were added.
			case Message_UpdateAdapter:
				adapter.notifyDataSetChanged();
				list.invalidate();
				break;
			case Message_ShowLoading:
				loading.show();
				break;
			// Loading is closed through handlerUI2 rather than directly.
			case Message_CloseLoading:
				handlerUI2.sendEmptyMessage(1);
				break;
			}
		}
	};
	
	// 由執行緒傳遞 Looper Message，以更新 Loading 狀態。
	public Handler handlerUI2 = new Handler() {
		@Override 
		public void handleMessage(Message msg) {
			// Checks that the dialog exists and is still showing before cancelling it.
			if(msg.what==1){
				if(loading != null && loading.isShowing()){
					loading.cancel();}
			}
		}
	};

	/** 由執行緒傳遞 Looper Message，以更新 UI 狀態。 **/
	private Handler handlerUI = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg)
		{
			// 1 hides the empty message and 2 shows it; any other value, such as the 3 sent on a
			// JSON failure, shows the connection-error dialog.
			if (msg.what==1){
				noListMsg.setVisibility(View.GONE);}
			else if (msg.what==2){
				noListMsg.setVisibility(View.VISIBLE);}
			else{
				new Displayed(getActivity(),getString(R.string.TextisConnectionFalse)).show();}
		}
	};
	
	public void setonPageListerfaces(onPageListerfaces listerfaces)	{
		this.listerfaces=listerfaces;}

	/**
	 * getArguments must not be null; PanelProvider_Search always sets them before committing.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始診所資料。
		_clinic=new DataPanelClinics();
		// 取得搜尋條件。
		
		_state=getArguments().getString("State");
		_clinic_name=getArguments().getString("ClinicName");
		_street=getArguments().getString("Street");
		_post_code=getArguments().getString("PostCode");
		_city=getArguments().getString("City");
	}

	/**
	 * 當Fragment建立時執行。
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Reuses the favorites list layout for search results.
		View view=inflater.inflate(R.layout.view_favorites_list, container,false);

		loading=new Loading(getActivity());

		list = (ListView)view.findViewById(R.id.FavoritesListView);
		noListMsg = (TextView)view.findViewById(R.id.EmptyLayoutMsg);
		// Row taps go to onItemClick.
		list.setOnItemClickListener(this);
		
		if(listerfaces != null){
			listerfaces.setViewTitel("");}

		/** 設定清單資訊。**/
		if(adapter==null)
		{
			// Only the first view build creates the adapter and starts the search thread; a view
			// rebuilt from the back stack reattaches the filled adapter.
			adapter=new MyAdapter
			(
				getActivity(),
				R.layout.list_search,
				new String[]{_name,_address},
				new int[] {R.id.TextView1,R.id.TextView2}
			);
			list.setAdapter(adapter);
			new Thread(this).start();
		}
		else
			list.setAdapter(adapter);

		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
        
    		MessageController.Init(getActivity()).obtainMessage(MessageController.Message_AppOnResume).sendToTarget();
	}

	@Override
	public void onItemClick(AdapterView<?> parent,View itemView,int position,long id)
	{
		// The item is the row map built in run, so it holds every key listed above.
		MyAdapter sa=(MyAdapter) parent.getAdapter();
		@SuppressWarnings("unchecked")
		Map<String,Object> clinic=(Map<String,Object>) sa.getItem(position);
		
		// 初始值。
		_clinic.clear();
		DataPanelClinics.PanelClinicValue value = _clinic.initValue();
		value.Name =clinic.get(_name).toString();
		value.Address =clinic.get(_address).toString();
		value.PhoneNumber=clinic.get(_phone).toString();
		value.CoordinateX=clinic.get(_coordinate_x).toString();
		value.CoordinateY=clinic.get(_coordinate_y).toString();
		value.ClinicID=clinic.get(_clinic_id).toString();
		value.StateCode=clinic.get(_state_code).toString();
		value.MonToFri=clinic.get(_mon_to_fri).toString();
		value.Saturday=clinic.get(_saturday).toString();
		value.Sunday=clinic.get(_sunday).toString();
		value.Holiday=clinic.get(_public_holiday).toString();
		_clinic.add(value);

		// The detail page receives both the one-element clinic list and the text fields as
		// arguments.
		PanelProvider_PanelClinicInfo view=new PanelProvider_PanelClinicInfo();
		view.setonPageListerfaces(listerfaces);
		view.setData(_clinic);
		Bundle bundle=new Bundle();
		bundle.putString("Name", value.Name);
		bundle.putString("Phone", value.PhoneNumber);
		bundle.putString("Address", value.Address);
		bundle.putString("MonToFri", value.MonToFri);
		bundle.putString("Saturday", value.Saturday);
		bundle.putString("Sunday", value.Sunday);
		bundle.putString("PublicHoliday", value.Holiday);
		view.setArguments(bundle);
		
		// Pushed onto the back stack so Back returns to these results without searching again.
		getActivity().getSupportFragmentManager()
		.beginTransaction()
		.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
		.replace(R.id.container,view)
		.addToBackStack(null)
		.commit();
	}
	
	@Override
	public void run(){
		// Runs on the worker thread, so the dialog is shown through the main-thread handler.
		handler.obtainMessage(Message_ShowLoading).sendToTarget();
		
		// Replaces _clinic with the results; the argument order is name, state, post code, city,
		// street.
		try{
			/** 取得清單搜尋結果。**/
			_clinic=DataManager.getInstance(getActivity()).getPanelClinicsSearch
			(
				_clinic_name,
				_state,
				_post_code,
				_city,
				_street
			);
			
			// Rows are built off the main thread; the adapter is changed and notified on the main thread.
			final List<Map<String,Object>> rows=new ArrayList<Map<String,Object>>();
			
			// Copies every clinic field into a row map so no DataPanelClinics object is needed
			// once a row is tapped.
			for(int i=0;i<_clinic.size();i++)
			{
				Map<String,Object> map=new HashMap<String,Object>();
				map.put(_name,_clinic.get(i).Name);
				map.put(_phone,_clinic.get(i).PhoneNumber);
				map.put(_address,_clinic.get(i).Address);
				map.put(_clinic_id,_clinic.get(i).ClinicID);
				map.put(_state_code,_clinic.get(i).StateCode);
				map.put(_coordinate_x,_clinic.get(i).CoordinateX);
				map.put(_coordinate_y,_clinic.get(i).CoordinateY);
				map.put(_mon_to_fri,_clinic.get(i).MonToFri);
				map.put(_saturday,_clinic.get(i).Saturday);
				map.put(_sunday,_clinic.get(i).Sunday);
				map.put(_public_holiday,_clinic.get(i).Holiday);
				rows.add(map);
			}
			
			// Adapter changes and the empty-state check happen on the main thread after the rows
			// are ready.
			handler.post(new Runnable(){
				@Override
				public void run(){
					// Clears before adding so the list holds only this search's rows.
					adapter.clearItem();
					for(Map<String,Object> row:rows){
						adapter.addItem(row);}
					adapter.notifyDataSetChanged();
					
					// At least one row hides the empty message and refreshes the list; zero rows
					// shows it.
					if(adapter.getCount()>0)
					{
						handlerUI.sendEmptyMessage(1);
						// 即時顯示清單資訊。
						handler.obtainMessage(Message_UpdateAdapter).sendToTarget();
					}
					else{
						handlerUI.sendEmptyMessage(2);}
				}
			});
		}
		catch (JSONException e){
			// A JSON error produces no rows and shows the connection-error dialog.
			handlerUI.sendEmptyMessage(3);
			e.printStackTrace();
		}
		
		// Sent after the posted runnable on the same handler, so the rows are in place before
		// loading closes; it also runs after a JSON failure.
		handler.obtainMessage(Message_CloseLoading).sendToTarget();
	}
}
