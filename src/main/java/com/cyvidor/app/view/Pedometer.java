/*
 * Lets the user pick a step-counting source from two menu buttons. One opens the Fitbit page and
 * the other opens the standard phone pedometer. Each choice replaces the current page and goes
 * onto the back stack with slide animations. The Fitbit entry is stored under the name
 * "PedometerFitbitPage" so it can be popped by that name.
 */
package com.cyvidor.app.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvidor.app.R;
import com.cyvidor.app.interfaces.onPageListerfaces;

public class Pedometer extends Fragment implements View.OnClickListener{

	/** 繼承變數 **/
	private onPageListerfaces listerfaces;
	/**
	 * Menu button that opens Pedometer_Fitbit.
	 */
	private LinearLayout fitbit;
	/**
	 * Menu button that opens Pedometer_StandardPedometer.
	 */
	private LinearLayout other;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
		// Falls back to the host activity when no listener was passed in.
		if (listerfaces == null && getActivity() instanceof onPageListerfaces) listerfaces = (onPageListerfaces) getActivity();
		View rootView = inflater.inflate(R.layout.view_pedometer_driverchooses, container, false);
		
		// A listener must be available by this point, either set beforehand or supplied by the
		// activity, because it is used without a null check.
		listerfaces.setViewTitel(getActivity().getString(R.string.titleDevices));
		
		fitbit=(LinearLayout)rootView.findViewById(R.id.MenuButton1);
		other=(LinearLayout)rootView.findViewById(R.id.MenuButton2);
		
		fitbit.setOnClickListener(this);
		other.setOnClickListener(this);
		
		return rootView;
	}
	
	public void setonPageListerfaces(onPageListerfaces listerfaces)	{
		this.listerfaces=listerfaces;}
	
	/**
	 * 按鈕觸發事件。
	 */
	@Override
	public void onClick(View v){
		switch (v.getId())
		{
		// The new page gets the same listener so it can set its own title.
		case R.id.MenuButton1:
			Pedometer_Fitbit view1=new Pedometer_Fitbit();
			view1.setonPageListerfaces(listerfaces);
			// This entry is named on the back stack, unlike the one for the standard pedometer.
			getActivity().getSupportFragmentManager()
			.beginTransaction()
			.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
			.replace(R.id.container,view1)
			.addToBackStack("PedometerFitbitPage")
			.commit();
			break;
		case R.id.MenuButton2:
			Pedometer_StandardPedometer view2=new Pedometer_StandardPedometer();
			view2.setonPageListerfaces(listerfaces);
			// Added to the back stack without a name, so Back simply returns to this menu.
			getActivity().getSupportFragmentManager()
			.beginTransaction()
			.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
			.replace(R.id.container,view2)
			.addToBackStack(null)
			.commit();
			break;
		}
	}
}
