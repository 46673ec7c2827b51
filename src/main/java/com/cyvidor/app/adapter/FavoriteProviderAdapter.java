/*
 * Shows the favourite clinics, filling each row's two text views from the map's "name" and
 * "address" values. The adapter keeps the very list it was given, so the remove button also
 * shrinks the caller's list. The button first tells the page's listener, then drops the item and
 * redraws.
 */
package com.cyvidor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvidor.app.R;
import com.cyvidor.app.view.PanelProvider_Favorites;

import java.util.List;
import java.util.Map;

/**
 * The favourite clinics: each row shows the name and address with a details button and a remove
 * button, both handed to the page's ClickListener. A removed row leaves the list at once.
 */
public class FavoriteProviderAdapter extends BaseAdapter {

    private final Context context;
    /**
     * This is the caller's own list, not a copy, and its size is the row count.
     */
    private final List<Map<String, Object>> favorites;
    private final PanelProvider_Favorites.ClickListener listener;

    public FavoriteProviderAdapter(Context context, List<Map<String, Object>> favorites, PanelProvider_Favorites.ClickListener listener) {
        this.context = context;
        this.favorites = favorites;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return favorites.size();
    }

    @Override
    public Map<String, Object> getItem(int position) {
        return favorites.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after a removal the rows below it get new ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old click listeners until they are replaced below, so both
        // buttons are set again on every call.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.list_favorite, parent, false);
        // Each call captures its own item, so the buttons act on what this row shows;
        // String.valueOf turns a missing key into the text "null".
        final Map<String, Object> item = getItem(position);
        ((TextView) row.findViewById(R.id.TextView1)).setText(String.valueOf(item.get("name")));
        ((TextView) row.findViewById(R.id.TextView2)).setText(String.valueOf(item.get("address")));
        row.findViewById(R.id.ButtonDetails).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnMore(item);
            }
        });
        row.findViewById(R.id.ButtonRemove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs while the item is still in the list.
                listener.OnRemove(item);
                favorites.remove(item);
                notifyDataSetChanged();
            }
        });
        return row;
    }
}
