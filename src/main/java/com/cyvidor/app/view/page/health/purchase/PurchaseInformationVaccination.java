/*
 * Shows a vaccination information page whose Next button stays dimmed and disabled until the check
 * box is ticked. Next then opens the Vaccines page and hands on the page listener, so later pages
 * can set the title.
 */
package com.cyvidor.app.view.page.health.purchase;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.cyvidor.app.R;
import com.cyvidor.app.interfaces.onPageListerfaces;

public class PurchaseInformationVaccination extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	private onPageListerfaces listerfaces;
	public void setonPageListerfaces(onPageListerfaces listerfaces) {
		this.listerfaces = listerfaces;
	}
	
	private CheckBox check;
	private Button next;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.view_purchase_information_vaccination, container, false);
	
		check = (CheckBox) rootView.findViewById(R.id.CheckBox1);
		check.setOnCheckedChangeListener(this);
		next = (Button) rootView.findViewById(R.id.Button1);
		next.setOnClickListener(this);
		// Starts dimmed to 40% opacity and disabled; onCheckedChanged keeps the opacity and the
		// enabled state in step with the check box.
		next.setAlpha(0.4f);
		next.setEnabled(false);

		return rootView;
	}

	@Override
	public void onClick(View v) {
		// Only the Next button has this listener, so no view id check is needed; the replace is
		// added to the back stack, so Back returns here with the reverse slide animations.
		Vaccines view = new Vaccines();
		view.setonPageListerfaces(listerfaces);
		getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right).replace(R.id.container,view).addToBackStack(null).commit();
	}

	@Override
	@SuppressLint("NewApi")
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			next.setAlpha(1f);
		}else{
			next.setAlpha(0.4f);
		}
		next.setEnabled(isChecked);
	}


}
