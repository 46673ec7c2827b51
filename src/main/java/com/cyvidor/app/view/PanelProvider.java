/*
 * Shows the clinic panel menu, with three tiles for favorites, nearest clinics and search. Each
 * tile shows the shared loading dialog, then replaces R.id.container with the chosen fragment,
 * passing on the page listener and adding the change to the back stack. On view creation the
 * fragment sets the panel title, and it shows an extra text view when ModelZurich reports that
 * case. Each resume posts Message_AppOnResume to MessageController.
 */
package com.cyvidor.app.view;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.model.ModelZurich;

public class PanelProvider extends Fragment implements View.OnClickListener
{
	private onPageListerfaces listerfaces;

	private LinearLayout favorites, nearest, search;
	private TextView TextZurich;

	public void setonPageListerfaces(onPageListerfaces listerfaces)
	{
		this.listerfaces = listerfaces;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.view_panel_clinics, container, false);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		// The tiles are looked up through the activity rather than through the fragment's root
		// view.
		favorites = (LinearLayout) getActivity().findViewById(R.id.ImageViewFavorites);
		nearest = (LinearLayout) getActivity().findViewById(R.id.ImageViewNearestToMe);
		search = (LinearLayout) getActivity().findViewById(R.id.ImageViewSearch);

		favorites.setOnClickListener(this);
		nearest.setOnClickListener(this);
		search.setOnClickListener(this);

		// Uses the host activity as the listener when none was injected; onClick later relies on
		// it being set.
		if (listerfaces == null && getActivity() instanceof onPageListerfaces)
		{
			listerfaces = (onPageListerfaces) getActivity();
		}

		if (listerfaces != null)
		{
			listerfaces.setViewTitel(getString(R.string.titlePanelClinics));
		}

		// TextZurich is made visible only when ModelZurich.Init().isZurich is true; otherwise it
		// keeps its layout visibility.
		if (ModelZurich.Init().isZurich(getActivity()))
		{
			TextZurich = (TextView) getActivity().findViewById(R.id.TextZurich);
			TextZurich.setVisibility(View.VISIBLE);
		}

		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MessageController.Init(getActivity()).obtainMessage(MessageController.Message_AppOnResume).sendToTarget();
	}

	@Override
	public void onClick(View v)
	{
		// The loading dialog is shown before the transaction; the opened fragment is left to
		// dismiss it, as PanelProvider_Favorites does in onCreateView.
		listerfaces.onLoading().show();
		switch (v.getId())
		{
			case R.id.ImageViewFavorites:
				PanelProvider_Favorites favoritesView = new PanelProvider_Favorites();
				favoritesView.setonPageListerfaces(listerfaces);

				// The four animations cover enter, exit, and the pop enter/exit used when back
				// returns to this panel.
				getActivity().getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left,
						R.anim.slide_out_right).replace(R.id.container, favoritesView).addToBackStack(null).commit();
				break;

			case R.id.ImageViewNearestToMe:
				// Devices below API 14 get ShowClinicsMapView; all others get
				// ShowClinicsMapView_API14.
				if(Build.VERSION.SDK_INT < 14)
				{
					ShowClinicsMapView clinicsView = new ShowClinicsMapView();
					clinicsView.setonPageListerfaces(listerfaces);

					getActivity().getSupportFragmentManager()
							.beginTransaction()
							.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left,
									R.anim.slide_out_right).replace(R.id.container, clinicsView).addToBackStack(null)
							.commit();
				}
				else
				{
					// 4.x
					ShowClinicsMapView_API14 clinicsView = new ShowClinicsMapView_API14();
					clinicsView.setonPageListerfaces(listerfaces);

					getActivity().getSupportFragmentManager()
							.beginTransaction()
							.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left,
									R.anim.slide_out_right).replace(R.id.container, clinicsView).addToBackStack(null)
							.commit();
				}


				// Only the nearest-clinics tile reports page code 3 with true to the listener.
				listerfaces.CallBackPage(3, true);
				break;

			case R.id.ImageViewSearch:
				PanelProvider_Search searchView = new PanelProvider_Search();
				searchView.setonPageListerfaces(listerfaces);
				getActivity().getSupportFragmentManager().beginTransaction()
						.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left,
								R.anim.slide_out_right).replace(R.id.container, searchView).addToBackStack(null)
						.commit();
				break;
		}
	}

}
