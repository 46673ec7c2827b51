/*
 * Binds DataUtilizations_v2 entries into list_utilization rows that show a benefit description, a
 * limit and a balance, and hides the limit or balance when its value is empty. The limit and
 * balance fields keep their inflated layout text as a label prefix, stored in a view tag, so a
 * recycled row starts again from the label and not from the value it showed before. Every view
 * that getView returns is also appended to a list, which is reset whenever the data is replaced.
 */
package com.cyvidor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvidor.app.R;
import com.cyvidor.app.data.DataUtilizations_v2;

import java.util.ArrayList;
import java.util.List;

public class UtilizationAdapter extends BaseAdapter {

    private List<DataUtilizations_v2> utilization;
    private final Context context;

    /**
     * Collects the views returned by getView in call order; a recycled view is added again each
     * time it is bound.
     */
    private List<View> views = new ArrayList<>();

    /**
     * Leaves utilization null, so getCount needs data set through updateDataUtilization first.
     */
    public UtilizationAdapter(final Context context) {
        this.context = context;
    }

    public UtilizationAdapter(final Context context, List<DataUtilizations_v2> utilization) {

        this.context = context;
        this.utilization = utilization;

        views = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void updateDataUtilization(final List<DataUtilizations_v2> utilization) {
        this.utilization = utilization;
        views = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return utilization.size();
    }

    @Override
    public DataUtilizations_v2 getItem(int position) {
        return utilization.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_utilization, parent, false);
        }

        final TextView _benefit_description = (TextView) convertView.findViewById(R.id.UtilizationBenefitDescription);
        final TextView _limit = (TextView) convertView.findViewById(R.id.UtilizationLimit);
        final TextView _balance = (TextView) convertView.findViewById(R.id.UtilizationBalance);

        _benefit_description.setText(getItem(position).BenefitDescription);

        // Limit must not be null, since equals is called on it.
        if (getItem(position).Limit.equals("")) {
            _limit.setVisibility(View.GONE);
        } else {
            // The first bind stores the layout text under the view's id, before any value is
            // appended; later binds read this tag, so prefix P with value 500 shows P500, not P500
            // followed by the old value.
            if (_limit.getTag(R.id.UtilizationLimit) == null) {
                _limit.setTag(R.id.UtilizationLimit, _limit.getText().toString());
            }
            _limit.setVisibility(View.VISIBLE);
            _limit.setText(_limit.getTag(R.id.UtilizationLimit) + getItem(position).Limit);
        }

        if (getItem(position).Balance.equals("")) {
            _balance.setVisibility(View.GONE);
        } else {
            // Same label handling as the limit, keyed by the balance view's id.
            if (_balance.getTag(R.id.UtilizationBalance) == null) {
                _balance.setTag(R.id.UtilizationBalance, _balance.getText().toString());
            }
            _balance.setVisibility(View.VISIBLE);
            _balance.setText(_balance.getTag(R.id.UtilizationBalance) + getItem(position).Balance);
        }

        views.add(convertView);
        return convertView;
    }

    /**
     * Returns the adapter's own list, so the caller sees later additions.
     */
    public List<View> getViews() {
        return views;
    }

}
