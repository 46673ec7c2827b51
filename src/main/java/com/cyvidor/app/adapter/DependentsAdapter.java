/*
 * Lists dependents by name and relationship. When a display list of dependent ids is given, only
 * rows whose DependentId it contains are enabled and drawn as enabled. Without that list, every
 * row follows the base adapter's isEnabled.
 */
package com.cyvidor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvidor.app.R;
import com.cyvidor.app.data.DataDependents_v2;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to present data according to data model {@link DataDependents_v2}.
 */
public class DependentsAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Null after the single-argument constructor; getCount needs it set, for example through
     * updateDataUtilization, before the list is drawn.
     */
    private List<DataDependents_v2> dependents;
    /**
     * Dependent ids whose rows are enabled; null means no restriction.
     */
    private ArrayList<String> display;

    public DependentsAdapter(Context context) {
        this.context = context;
    }

    public DependentsAdapter(Context context, List<DataDependents_v2> dependents) {
        this.context = context;
        this.dependents = dependents;
        this.notifyDataSetChanged();
    }

    public DependentsAdapter(Context context, List<DataDependents_v2> dependents, ArrayList<String> display) {
        this.context = context;
        this.dependents = dependents;
        this.display = display;
        this.notifyDataSetChanged();
    }

    public void updateDataUtilization(List<DataDependents_v2> dependents) {
        this.dependents = dependents;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dependents.size();
    }

    @Override
    public DataDependents_v2 getItem(int position) {
        return dependents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_dependents, parent, false);
        }
        // Matches the view's state to isEnabled, since a recycled view may carry another row's
        // state.
        convertView.setEnabled(isEnabled(position));

        TextView _name = (TextView) convertView.findViewById(R.id.TextView1);
        TextView _dependent = (TextView) convertView.findViewById(R.id.TextView2);

        _name.setText(dependents.get(position).Name);
        // Names are cut to one line with an ellipsis at the end.
        _name.setEllipsize(TextUtils.TruncateAt.END);
        _name.setMaxLines(1);
        _name.setTextSize(16f);
        _dependent.setText(dependents.get(position).Relationship);
        _dependent.setMaxLines(1);

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // contains compares with equals, so each id must equal a listed string exactly.
        return display == null ? super.isEnabled(position) : display.contains(dependents.get(position).DependentId);
    }
}
