/*
 * Menu fragment with three buttons, each opening one page of the health optimiser in the
 * activity's container. It passes its page listener on to the page it opens, so every page in the
 * flow talks to the same host. The listener comes from the setter or, if none was set, from the
 * host activity, and it must exist by onCreateView, which sets the title through it. Every page is
 * opened by a replace that is added to the back stack, so back returns to this menu.
 */
package com.cyvidor.app.view.page.health;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvidor.app.R;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.view.page.health.history.VisitPurchaseHistory;
import com.cyvidor.app.view.page.health.modify.ModifyVisitDate;
import com.cyvidor.app.view.page.health.purchase.PurchaseInformationVaccination;

/**
 * Health optimiser menu: buy a vaccination, change a visit date, or see the purchase history.
 */
public class HealthOptimiser extends Fragment implements View.OnClickListener {

	private onPageListerfaces listerfaces;

	public void setonPageListerfaces(onPageListerfaces listerfaces) {
		this.listerfaces = listerfaces;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (listerfaces == null && getActivity() instanceof onPageListerfaces) listerfaces = (onPageListerfaces) getActivity();
		View rootView = inflater.inflate(R.layout.view_health_optimiser, container, false);
		listerfaces.setViewTitel(getString(R.string.titleHealthOptimizes));
		rootView.findViewById(R.id.MenuButton1).setOnClickListener(this);
		rootView.findViewById(R.id.MenuButton2).setOnClickListener(this);
		rootView.findViewById(R.id.MenuButton3).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		Fragment view;
		switch (v.getId()) {
		case R.id.MenuButton1:
			PurchaseInformationVaccination purchase = new PurchaseInformationVaccination();
			purchase.setonPageListerfaces(listerfaces);
			view = purchase;
			break;
		case R.id.MenuButton2:
			ModifyVisitDate modify = new ModifyVisitDate();
			modify.setonPageListerfaces(listerfaces);
			view = modify;
			break;
		// Any id other than the first two buttons opens the purchase history, so MenuButton3 needs
		// no case of its own.
		default:
			VisitPurchaseHistory history = new VisitPurchaseHistory();
			history.setonPageListerfaces(listerfaces);
			view = history;
			break;
		}
		// Pages slide in from the right and slide back the other way when the back stack is
		// popped.
		getActivity().getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
				.replace(R.id.container, view).addToBackStack(null).commit();
	}
}
