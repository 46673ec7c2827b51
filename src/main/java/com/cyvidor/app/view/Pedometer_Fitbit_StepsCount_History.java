/*
 * Lists each step-count entry passed in as JSON, one row per entry, with year, month, day,
 * weekday-and-time and step count. onCreateView decodes the Json argument into
 * DataFitbitStepsCount objects, turns each into a key-to-text map and adds it to a MyAdapter bound
 * to the history row layout. Without the argument, or when the argument is the text null, the list
 * is shown empty.
 */
package com.cyvidor.app.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.cyvidor.app.R;
import com.cyvidor.app.data.DataFitbitStepsCount;
import com.cyvidor.app.interfaces.onPageListerfaces;

import frameworks.base.vendors.utility.MyAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class Pedometer_Fitbit_StepsCount_History extends Fragment {

	private ListView listView;
	private onPageListerfaces listerfaces;
	private MyAdapter adapter;
	private String JsonResult;

	public void setonPageListerfaces(onPageListerfaces listerfaces) {
		this.listerfaces = listerfaces;
	}

	public Pedometer_Fitbit_StepsCount_History() {
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (listerfaces == null && getActivity() instanceof onPageListerfaces) listerfaces = (onPageListerfaces) getActivity();
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.view_pedometer_stepscount_history, container, false);

		listerfaces.setViewTitel(getActivity().getString(R.string.titleHistory));
		listView = (ListView) rootView.findViewById(R.id.listViewPedometerHistory);
		// Each key sits at the same position as the row view id it fills, so keep the two arrays
		// in step when editing either.
		adapter = new MyAdapter(getActivity(), R.layout.list_item_history, new String[] { "hisYear", "hisDay", "hisMonth", "hisDayDay", "hisStepCount" }, new int[] { R.id.hisYear, R.id.hisDay, R.id.hisMonth, R.id.hisDayDay, R.id.hisStepCount });

		if (getArguments() != null) {
			if (getArguments().getString("Json") != null) {
				// These use the device's default locale, unlike the step-count screen, so month
				// and weekday names follow the phone's language.
				SimpleDateFormat formatFitbitDate = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat formatYear = new SimpleDateFormat("yyyy");
				SimpleDateFormat formatMonth = new SimpleDateFormat("MMM");
				SimpleDateFormat formatDay = new SimpleDateFormat("dd");
				// LogDate has no time part, so it parses to midnight and this field shows 12:00 AM
				// after the weekday in an English locale.
				SimpleDateFormat format2 = new SimpleDateFormat("EEEE, h:mm a");
				String json = getArguments().getString("Json");
				DataFitbitStepsCount[] FitbitData;
				Gson gson = new Gson();
				FitbitData = gson.fromJson(json, DataFitbitStepsCount[].class);

				// "null" is passed when the step data had not been loaded yet
				if (FitbitData != null) {
					for (DataFitbitStepsCount sccount : FitbitData) {

						Map<String, Object> item = new HashMap<String, Object>();
						// The step count is added before the dates, so a LogDate that fails to
						// parse still gives a row that shows only the step count.
						item.put("hisStepCount", String.valueOf(sccount.StepsCount));
						try {
							item.put("hisYear", formatYear.format(formatFitbitDate.parse(sccount.LogDate)));
							item.put("hisMonth", formatMonth.format(formatFitbitDate.parse(sccount.LogDate)));
							item.put("hisDay", formatDay.format(formatFitbitDate.parse(sccount.LogDate)));
							item.put("hisDayDay", format2.format(formatFitbitDate.parse(sccount.LogDate)));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						adapter.addItem(item);

					}
				}

			}
		}

		// Set even when nothing was added, which gives an empty list.
		listView.setAdapter(adapter);

		return rootView;
	}
}
