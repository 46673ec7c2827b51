/*
 * Read-only detail page showing the five purchase-history fields that VisitPurchaseHistory passes
 * in its arguments.
 */
package com.cyvidor.app.view.page.health.history;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvidor.app.R;

public class VisitPurchaseHistoryInfo extends Fragment {

	TextView refNo;
	TextView vacName;
	TextView clinicName;
	TextView transDate;
	TextView visitDate;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.view_visit_purchase_history_info, container, false);
		refNo = (TextView) rootView.findViewById(R.id.TextView1);
		vacName = (TextView) rootView.findViewById(R.id.TextView2);
		clinicName = (TextView) rootView.findViewById(R.id.TextView3);
		transDate = (TextView) rootView.findViewById(R.id.TextView4);
		visitDate = (TextView) rootView.findViewById(R.id.TextView5);
		// Without arguments the text views keep their layout defaults; if a single key is missing,
		// that field shows an empty string.
		if (getArguments() != null) {
			refNo.setText(getArguments().getString("refNo", ""));
			vacName.setText(getArguments().getString("vacName", ""));
			clinicName.setText(getArguments().getString("clinicName", ""));
			transDate.setText(getArguments().getString("transDate", ""));
			visitDate.setText(getArguments().getString("visitDate", ""));
		}
		return rootView;
	}
}
