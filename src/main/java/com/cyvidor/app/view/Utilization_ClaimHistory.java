/*
 * Shows a list of claim notifications. On view creation it asks MessageController for the
 * notification history. The handler receives the reply, turns the JSON array into
 * DataClaimNotificationHistory objects and binds them through MyAdapter as rows of message, day,
 * month and year. Empty, failed or unexpected replies go to a Displayed dialog, some of them
 * routed through handlerUI. Tapping a row opens an AlertDialog built from that same row map.
 */
package com.cyvidor.app.view;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvidor.app.R;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.data.DataClaimNotificationHistory;
import com.cyvidor.app.data.DataNetworkReturnMessage;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.view.dialog.Displayed;

import frameworks.base.vendors.utility.MyAdapter;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint("HandlerLeak") 
public class Utilization_ClaimHistory extends Fragment {

	/**
	 * Must be set through setonPageListerfaces before the view is created, since onCreateView
	 * calls it to set the title.
	 */
	private onPageListerfaces listerfaces;
	/**
	 * Holds the list parsed from the most recent successful reply.
	 */
	private List<DataClaimNotificationHistory> historyList;
	private ListView list;
	
	/**
	 * Map keys shared by getDataList, the adapter's from-array and the row click dialog, so a key
	 * changed in one place must match in all three.
	 */
	private final String message = "message", 
						 day = "day",
						 month = "month",
						 year = "year";
	
	public void setonPageListerfaces(onPageListerfaces listerfaces){
		this.listerfaces = listerfaces;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_utilization_claimhistory, container, false);
        listerfaces.setViewTitel(getString(R.string.buttonClaimHistory));
        
        list = (ListView)rootView.findViewById(R.id.listView1);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter item is the row map built by getDataList. The title therefore reads
				// as a two-digit day, an English short month and a four-digit year, separated by
				// spaces.
				HashMap<String, Object> hashMap = (HashMap<String, Object>) parent.getAdapter().getItem(position);
				new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom)
				.setIcon(R.drawable.notification_history_small)
		        .setTitle(hashMap.get(day).toString() + " " + hashMap.get(month) + " " + hashMap.get(year))
		        .setMessage(hashMap.get(message).toString())
		        .setPositiveButton("OK", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
		        })
		        .show();
			}
        });
        
        // request the notification history
        MessageController.Init(getActivity())
		.setHandler(handler)
		.obtainMessage(MessageController.Message_GetClaimNotificationHistory).sendToTarget();
        
        return rootView;
    }
	
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// A reply that comes after the user has left this screen is dropped.
			if (getActivity() == null) return;
			switch (msg.what) {
			case MessageController.Message_GetClaimNotificationHistory:
				
				if(msg.obj instanceof DataNetworkReturnMessage){
					DataNetworkReturnMessage data = (DataNetworkReturnMessage)msg.obj;
					// Only a type 1 reply with a non-empty JSON array is parsed. A value of
					// exactly "[]" falls to the next branch whatever the type. Any other case
					// shows the value only when isShow is set.
					if(data.getType() == 1 && data.getValue() != null && !data.getValue().equals("[]")){
						try{
							// TypeToken keeps the generic element type, so Gson builds
							// DataClaimNotificationHistory objects rather than plain maps.
							Type type = new TypeToken<List<DataClaimNotificationHistory>>() {}.getType();
							historyList = new Gson().fromJson(data.getValue().toString(), type);							
							// The adapter is built only once. A second response to Message_GetClaimNotificationHistory parses
							// into historyList, but the rows already on screen are not replaced. A
							// missing context, such as after detach, skips binding altogether.
							if(adapter == null && getContext() != null){
								adapter = new MyAdapter(getContext(),
										   getDataList(historyList), 
										   R.layout.list_claim_notificationhistory,
										   new String[]{message, day, month, year},
										   new int[]{R.id.textView1, R.id.hisDay, R.id.hisMonth, R.id.hisYear});
								list.setAdapter(adapter);								
							}
						}catch(ParseException e){
							new Displayed(getActivity(), e.getMessage()).show();
							e.printStackTrace();
						}
					}else if(data.getValue() != null && data.getValue().equals("[]")){		
						// Goes through handlerUI, which checks getContext itself before showing
						// the empty-list notice.
						handlerUI.obtainMessage(1).sendToTarget();
					}else{
						if(data.isShow() && data.getValue() != null)
							handlerUI.obtainMessage(2, data.getValue()).sendToTarget();
					}
				}else if(msg.obj instanceof String)
					new Displayed(getActivity(), msg.obj.toString()).show();
				else
					new Displayed(getActivity(), getActivity().getResources().getString(R.string.TextisConnectionFalse)).show();
				break;
			}
		}
		
	};
	
	/**
	 * Shows notices on the UI thread. what 1 shows the fixed empty-history text and what 2 shows
	 * the String in obj. Any other what, or a fragment with no context, shows nothing.
	 */
	private Handler handlerUI = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				if(getContext() != null)
					new Displayed(getContext(),"No notification available").show();
			}else if(msg.what == 2){
				if(msg.obj != null && msg.obj instanceof String){
					String data = (String)msg.obj;
					if(getContext() != null)
						new Displayed(getContext(),data).show();
				}
			}
		}
		
	};
	
	private MyAdapter adapter;
	
	/**
	 * Builds one map per history entry, in list order, and a null entry still adds an empty map so
	 * row positions stay aligned. CreateDate is parsed with yyyy-MM-dd and reformatted in English
	 * as dd, MMM and yyyy, so a month part of 03 becomes Mar.
	 */
	private List<Map<String, Object>> getDataList(List<DataClaimNotificationHistory> historys) throws ParseException{
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try{
			Map<String, Object> map;
			DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
			for(DataClaimNotificationHistory history : historys){
				map = new HashMap<String, Object>();
				
				if(history != null){
					// TextUtils.isEmpty covers both null and "", so the row always gets a String.
					map.put(message, (TextUtils.isEmpty(history.Message))? "" : history.Message);
					map.put(day, new SimpleDateFormat("dd", Locale.ENGLISH).format(fmt.parse(history.CreateDate)));
					map.put(month, new SimpleDateFormat("MMM", Locale.ENGLISH).format(fmt.parse(history.CreateDate)));
					map.put(year, new SimpleDateFormat("yyyy", Locale.ENGLISH).format(fmt.parse(history.CreateDate)));
				}
				
				list.add(map);
			}
		}finally{}
		
		return list;
	}
	
}
