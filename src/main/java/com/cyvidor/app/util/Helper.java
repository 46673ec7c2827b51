package com.cyvidor.app.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes a ListView placed inside a ScrollView so that all its rows show.
 */
public class Helper {

	public static void getListViewSize(ListView listView, int width) {
		getListViewSize(listView, width, 0);
	}

	/**
	 * Sets the height to the rows measured at the given width, the dividers and extra pixels.
	 */
	public static void getListViewSize(ListView listView, int width, int extra) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// A width of zero or less measures rows unconstrained, so text that would wrap may be
		// counted as a single line.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(width, width > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Every row is built afresh with no recycling, so the cost grows with the number of
			// rows.
			View row = adapter.getView(i, null, listView);
			row.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += row.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: three rows of 50 px with 2 px dividers give 154 px plus
		// extra.
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1) + extra;
		listView.setLayoutParams(params);
		listView.requestLayout();
	}
}
