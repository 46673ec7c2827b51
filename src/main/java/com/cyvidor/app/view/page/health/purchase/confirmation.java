/*
 * Shows the result of a vaccine booking: the authorization code, visit date, clinic name, phone
 * and address, read as strings from the fragment arguments. It sets both the page title through
 * the listener and the activity title. Its OK button pops the whole back stack, which leaves this
 * purchase flow.
 */
package com.cyvidor.app.view.page.health.purchase;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cyvidor.app.R;
import com.cyvidor.app.data.DataHealthOptimizer;
import com.cyvidor.app.interfaces.onPageListerfaces;

public class confirmation extends Fragment implements View.OnClickListener {

	private onPageListerfaces listerfaces;
	public void setonPageListerfaces(onPageListerfaces listerfaces) {
		this.listerfaces = listerfaces;
	}

	private DataHealthOptimizer data;

	private TextView AuthorizationCode;
	private TextView VisitDate;
	private TextView Clinic;
	private TextView Phone;
	private TextView Address;
	private Button buttonOk;
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.view_confirmation, container, false);
		
		
		AuthorizationCode = (TextView) rootView.findViewById(R.id.textAuthorizationCode);
		VisitDate = (TextView) rootView.findViewById(R.id.textVisitDate);
		Clinic = (TextView) rootView.findViewById(R.id.textClinic);
		Phone = (TextView) rootView.findViewById(R.id.TextView6);
		Address = (TextView) rootView.findViewById(R.id.textAddress);
		buttonOk = (Button) rootView.findViewById(R.id.buttonOk);
		buttonOk.setOnClickListener(this);

		if(getArguments() !=null ){
			// Each key falls back to an empty string, so a missing value shows a blank field; with
			// no arguments at all, the fields keep their layout text.
			AuthorizationCode.setText(getArguments().getString("AuthCode",""));
			VisitDate.setText(getArguments().getString("VisitDate",""));
			Clinic.setText(getArguments().getString("ClinicName",""));
			Phone.setText(getArguments().getString("ClinicTel",""));
			Address.setText(getArguments().getString("ClinicAddr",""));

		}
		
		if (listerfaces != null) {
			listerfaces.setViewTitel(getActivity().getString(R.string.titleConfirmation));
		}
		getActivity().setTitle("Confirmation");

		
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// Pops entry 0 and every entry above it, so the screen returns to whatever was shown
		// before the first back-stack transaction; getBackStackEntryAt(0) needs at least one entry
		// to exist.
		getFragmentManager().popBackStack(getFragmentManager().getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);

	}

}
