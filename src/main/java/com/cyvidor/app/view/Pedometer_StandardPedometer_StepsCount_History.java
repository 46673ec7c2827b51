/*
 * Shows one list row per sport record taken from a sync result's JSON, which is passed in under
 * the "Json" argument. It reads the syncSportDataResult array and splits each sportTime into
 * calendar fields. Each row goes into a map whose keys match the adapter's from-array.
 */
package com.cyvidor.app.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyvidor.app.R;
import com.cyvidor.app.interfaces.onPageListerfaces;

import frameworks.base.vendors.utility.MyAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pedometer_StandardPedometer_StepsCount_History extends Fragment {

	private MyAdapter adapter2;
	private ListView listView;
	private String JsonResult;
	private onPageListerfaces listerfaces;

	public void setonPageListerfaces(onPageListerfaces _listerfaces) {
		listerfaces = _listerfaces;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (listerfaces == null && getActivity() instanceof onPageListerfaces) listerfaces = (onPageListerfaces) getActivity();

		View rootView = inflater.inflate(
				R.layout.view_pedometer_stepscount_history, container, false);

		listerfaces.setViewTitel(getActivity().getString(R.string.titleHistory));
		listView = (ListView) rootView
				.findViewById(R.id.listViewPedometerHistory);
		// Each key in the from-array fills the view id at the same position in the to-array.
		adapter2 = new MyAdapter(getActivity(), R.layout.list_item_history,
				new String[]{"hisYear","hisDay","hisMonth","hisDayDay","hisStepCount"}, new int[] {
						R.id.hisYear, R.id.hisDay,R.id.hisMonth,R.id.hisDayDay,R.id.hisStepCount });

		// With no arguments the list is shown empty.
		if (getArguments() != null) {
			JsonResult = getArguments().getString("Json");
			System.out.println("JsonResult" + JsonResult);

			try {
				JSONObject c;
				c = new JSONObject(JsonResult);

				JSONArray ar = c.getJSONArray("syncSportDataResult");
				// The formats use an English locale, so month and weekday names do not follow the
				// device language.
				SimpleDateFormat formatMonth = new SimpleDateFormat("MMM",Locale.ENGLISH);
				SimpleDateFormat formatDay = new SimpleDateFormat("EEEE, h:mm a",Locale.ENGLISH);
				for (int i = 0; i < ar.length(); i++) {
					JSONObject ob1 = ar.getJSONObject(i);
					System.out.println(ob1.getString("sportStep"));
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("hisStepCount", ob1.getString("sportStep"));
					// The Calendar starts at the current time; only year, month, day, hour, minute
					// and second are overwritten from the record.
					Calendar date = Calendar.getInstance();
					// sportTime holds yyyyMMddHHmm in its first twelve characters. Calendar months
					// are zero-based, hence the minus 1 on characters 4–5.
					date.set(Calendar.YEAR, Integer.parseInt(ob1.getString("sportTime").substring(0, 4)));
					date.set(Calendar.MONTH, Integer.parseInt(ob1.getString("sportTime").substring(4, 6)) - 1);
					date.set(Calendar.DATE, Integer.parseInt(ob1.getString("sportTime").substring(6, 8)));
					date.set(Calendar.HOUR_OF_DAY, Integer.parseInt(ob1.getString("sportTime").substring(8, 10)));
					date.set(Calendar.MINUTE, Integer.parseInt(ob1.getString("sportTime").substring(10, 12)));
					date.set(Calendar.SECOND, 00);
					map.put("hisYear", date.get(Calendar.YEAR)+"");
					map.put("hisMonth", formatMonth.format(date.getTime()));
					map.put("hisDay", date.get(Calendar.DATE)+"");
					map.put("hisDayDay", formatDay.format(date.getTime()));
					adapter2.addItem(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		listView.setAdapter(adapter2);

		return rootView;
	}
}
