/*
 * Lists the ModifyDate of each entry in a DataRequestGL as a long-form date, one simple text row
 * per entry. Rows get top, center or bottom backgrounds by position so that together they read as
 * one grouped block.
 */
package com.cyvidor.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvidor.app.R;
import com.cyvidor.app.data.DataRequestGL;

import java.text.SimpleDateFormat;

/**
 * Adapter to present data according to data model {@link DataRequestGL}.
 */
public class GLStatusAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The whole data set; its size and get supply the rows. It stays null after the one-argument
     * constructor until updateDataUtilization sets it.
     */
    private DataRequestGL list;

    public GLStatusAdapter(Context context) {
        this.context = context;
    }

    public GLStatusAdapter(Context context, DataRequestGL utilization, boolean is_more) {
        this.context = context;
        this.list = utilization;
        this.notifyDataSetChanged();
    }

    public GLStatusAdapter(Context context, DataRequestGL utilization) {
        this.context = context;
        this.list = utilization;
        this.notifyDataSetChanged();
    }

    public void updateDataUtilization(DataRequestGL utilization) {
        this.list = utilization;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DataRequestGL.RequestGLValue getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SimpleDateFormat")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        // With three rows, they get top, center and bottom backgrounds; a single row gets the
        // standalone selector.
        if(getCount() > 1) {
	        if(position == 0) {
	        	convertView.setBackgroundResource(R.drawable.selector_list_top);
	        } else if(position == getCount()-1) {
	        	convertView.setBackgroundResource(R.drawable.selector_list_bottom);
	        } else {
	        	convertView.setBackgroundResource(R.drawable.selector_list_center);
	        }
        } else {
        	convertView.setBackgroundResource(R.drawable.selector_list);
        }

        TextView _Date = (TextView) convertView.findViewById(android.R.id.text1);
        // Full weekday and month names, a two-digit day and a four-digit year, in the default
        // locale.
        SimpleDateFormat fmt = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
        // DateFormat.format accepts a Date or a Number, so ModifyDate must be one of these.
        _Date.setText(fmt.format(getItem(position).ModifyDate));
        
        return convertView;
    }
}
