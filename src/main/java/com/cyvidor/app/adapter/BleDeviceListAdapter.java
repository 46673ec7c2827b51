/*
 * Lists Bluetooth devices named "Quintic BLE", each with a single-choice checkbox. addDeviceItem
 * filters incoming devices, keeps the list sorted and refreshes it. getView binds each row and
 * records its holder in ListViewHolder. Tapping a row or its checkbox unchecks every recorded
 * holder and then checks its own. That check fires the callback with the row's position, name and
 * address.
 */
package com.cyvidor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cyvidor.app.R;
import com.zenbeza.bracelet.bean.BluetoothDeviceBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BleDeviceListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Rows in display order, kept sorted by the bean's own ordering.
	 */
	public List<BluetoothDeviceBean> listItems = new ArrayList<BluetoothDeviceBean>();
	/**
	 * Holders passed through getView; the click handlers clear every checkbox listed here.
	 */
	public ArrayList<ViewHolder> ListViewHolder = new ArrayList<ViewHolder>();
	/**
	 * May be null, in which case checks reach no listener.
	 */
	private AdapterItemClick callback;

	public BleDeviceListAdapter(Context context) {
		mContext = context;
	}
	
	public void setAdapterItemClick(AdapterItemClick ItemClick) {
		callback = ItemClick;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the device bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final BluetoothDeviceBean device = (BluetoothDeviceBean) listItems
				.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			final ViewHolder newHolder = holder;
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_pedometer, null);
			holder.name_view = (TextView) convertView
					.findViewById(R.id.deviceName);
			holder.address_view = (TextView) convertView
					.findViewById(R.id.deviceAddr);
			holder.checkboxP = (CheckBox) convertView
					.findViewById(R.id.checkBoxPedometer);

			// Row clicks and checkbox clicks do the same thing: clear all checkboxes, then check
			// this one.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (ViewHolder item : ListViewHolder) {
						item.checkboxP.setChecked(false);
					}
					newHolder.checkboxP.setChecked(true);
				}
			});
			holder.checkboxP.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (ViewHolder item : ListViewHolder) {
						item.checkboxP.setChecked(false);
					}
					newHolder.checkboxP.setChecked(true);
				}
			});

			holder.checkboxP
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Unchecking also fires this listener, so the isChecked test limits
							// the callback to the newly checked row.
							if (callback != null && buttonView.isChecked()) {
								// position is read from the holder, so a recycled row reports the
								// device it currently shows.
								BluetoothDeviceBean current = listItems.get(newHolder.position);
								callback.onItemClick(newHolder.position,
										current.getDevice_name(),
										current.getDevice_address());
							}
						}
					});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, so a reused view's listeners act on the row it now shows.
		holder.position = position;
		holder.name_view.setText(device.getDevice_name());
		holder.address_view.setText(device.getDevice_address());
		ListViewHolder.add(holder);
		return convertView;
	}

	public void addDeviceItem(BluetoothDeviceBean device) {
		System.out.println("device=" + device.getDevice_name() + ", "
				+ device.getDevice_address());
		// Keeps only this exact, case-sensitive name; other devices are logged and dropped.
		if(device.getDevice_name().equals("Quintic BLE")){
			listItems.add(device);
			// Sorts by the bean's natural ordering, so existing rows can shift when a new device
			// arrives.
			Collections.sort(listItems);
			this.notifyDataSetChanged();
		}		
	}

	/**
	 * Empties the rows; ListViewHolder keeps its holders.
	 */
	public void clearAllDevieceItem() {
		listItems.clear();
		this.notifyDataSetChanged();
	}

	public final class ViewHolder {
		public TextView address_view;
		public CheckBox checkboxP;
		public TextView name_view;
		public int position;
	}
	
	/**
	 * Receives the position, name and address of the newly checked row.
	 */
	public interface AdapterItemClick {
		void onItemClick(int position, String device_name, String device_addr);
	}
}
