/*
 * Lists health documents and opens the chosen one in HealthMoreInfo. onCreateView sets the page
 * title, builds the adapter and sends Message_HealthOptimizerMoreInfoList through
 * MessageController. The handler turns the DataFile array carried in that message into adapter
 * rows. Each row keeps the file description, which is the only column displayed, and its link,
 * which onItemClick passes on as the FileLink argument.
 */
package com.cyvidor.app.view.page.health;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.data.gson.DataFile;
import com.cyvidor.app.interfaces.onPageListerfaces;

import frameworks.base.vendors.utility.MyAdapter;

import java.util.Map;

public class HealthMoreInfoList extends Fragment implements
		AdapterView.OnItemClickListener {
	private ListView list;
	private MyAdapter adapter;
	private onPageListerfaces listerfaces;

	/**
	 * These are the keys of each row map: desc feeds the adapter's TextView, and link is stored
	 * only for onItemClick.
	 */
	private final String desc = "desc";
	private final String link = "link";

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case MessageController.Message_HealthOptimizerMoreInfoList:
				// Other payloads are ignored. Each array element appends one row, so a two-element
				// array adds two rows after any rows already present.
				if (msg.obj instanceof DataFile[]) {
					DataFile[] data = (DataFile[]) msg.obj;
					for (DataFile dataFile : data) {
						Map<String, Object> map = MyAdapter.newItemMap();
						map.put(desc, dataFile.getFileDesc());
						map.put(link, dataFile.getFileLink());
						adapter.addItem(map);
					}

					list.setAdapter(adapter);
				}
				break;
			}
		}
	};

	public void setonPageListerfaces(onPageListerfaces listerfaces) {
		this.listerfaces = listerfaces;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// An explicitly set listener takes precedence; otherwise the hosting activity is used if
		// it implements onPageListerfaces.
		if (listerfaces == null && getActivity() instanceof onPageListerfaces) listerfaces = (onPageListerfaces) getActivity();
		View rootView = inflater.inflate(R.layout.view_health_more_info_list,
				container, false);

		listerfaces.setViewTitel(getString(R.string.buttonMoreInfo));

		adapter = new MyAdapter(getActivity(), R.layout.list_icon_text,
				new String[] { desc }, new int[] { R.id.TextView });

		list = (ListView) rootView.findViewById(R.id.ListView);
		list.setOnItemClickListener(this);

		// The handler is attached in the same chain, before the request message is obtained and
		// sent.
		MessageController
				.Init(getActivity())
				.setHandler(handler)
				.obtainMessage(MessageController.Message_HealthOptimizerMoreInfoList)
				.sendToTarget();

		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		@SuppressWarnings("unchecked")
		Map<String, String> item = (Map<String, String>) adapter
				.getItem(position);

		Bundle bundle = new Bundle();
		bundle.putString("FileLink", item.get(link));
		Fragment fragment = new HealthMoreInfo();
		fragment.setArguments(bundle);

		// Replacing the container and adding the transaction to the back stack lets the back key
		// return to this list. The four animations are used for enter, exit, pop-enter and
		// pop-exit, in that order.
		getActivity()
				.getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.slide_in_right,
						R.anim.slide_out_left, R.anim.slide_in_left,
						R.anim.slide_out_right).replace(R.id.container, fragment)
				.addToBackStack(null).commit();
	}
}
