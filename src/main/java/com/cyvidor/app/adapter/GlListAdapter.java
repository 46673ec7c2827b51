/*
 * Feeds DataGlList_v2 entries into list_claims rows, each showing an issued date and a type, in
 * one of two modes chosen by is_more. Short mode shows the first rows plus a closing "more" row.
 * Paged mode shows slices of max_list_size rows at the zero-based page list_page. The is_nexl and
 * is_above flags say whether a next or previous page exists. The constructor, getCount, getItem,
 * NexlPage and AbovePage all rewrite these flags, so their values reflect whichever of these ran
 * last.
 */
package com.cyvidor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvidor.app.R;
import com.cyvidor.app.data.DataGlList_v2;
import com.cyvidor.app.util.Time;

import java.util.List;

public class GlListAdapter extends BaseAdapter {

    private List<DataGlList_v2> list;
    private final Context context;
    /**
     * True selects short mode, where getView turns position 5 into the "more" row; false selects
     * paged mode.
     */
    private boolean is_more;

    private boolean is_nexl;
    private boolean is_above;

    /**
     * max_list_size is the number of rows per page, and 0 disables paging in getCount; list_page
     * is the zero-based index of the current page.
     */
    private int max_list_size, list_page;

    /**
     * Leaves list null, so updateDataUtilization must run before getCount or getItem.
     */
    public GlListAdapter(final Context context) {

        this.context = context;
        is_more = true;
    }

    public GlListAdapter(final Context context, List<DataGlList_v2> utilization, boolean is_more, int list_page, int max_list_size) {

        this.context = context;
        this.list = utilization;
        this.is_more = is_more;

        this.max_list_size = max_list_size;
        this.list_page = list_page;

        // A list shorter than one page has no next page: 8 rows with pages of 10 clear both flags,
        // while 10 or more rows set is_nexl; is_above always starts false.
        if (utilization.size() < max_list_size) {
            is_nexl = is_above = false;
        } else {
            is_above = false;
            is_nexl = true;
        }
        notifyDataSetChanged();
    }


    public GlListAdapter(final Context context, List<DataGlList_v2> utilization, boolean is_more) {

        this.context = context;
        this.list = utilization;
        this.is_more = is_more;

        notifyDataSetChanged();
    }

    public GlListAdapter(final Context context, List<DataGlList_v2> utilization) {

        this.context = context;
        this.list = utilization;
        is_more = true;

        notifyDataSetChanged();
    }

    public void updateDataUtilization(final List<DataGlList_v2> utilization) {
        this.list = utilization;
        is_more = true;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        // Short mode shows at most six rows, the sixth being the "more" entry
        if (is_more) {
            return list.size() > 6 ? 6 : list.size();
        }

        // With no page size set, paged mode shows the whole list.
        if (max_list_size == 0) {
            return list.size();
        } else {
            // Rows left from this page onward decide the count; with 25 rows and pages of 10,
            // pages 0 and 1 give 10 and page 2 gives 25 - 20 = 5.
            if ((list.size() - (max_list_size * list_page)) > max_list_size) {
                // The next-page flag is set only when the list holds more than one page.
                if (list.size() > max_list_size) {
                    is_nexl = true;
                }

                return max_list_size;
            } else {
                 // A list of exactly one page is returned whole; any other case here is the last
                 // page, so the next-page flag is cleared.
                 if (list.size() == max_list_size) {
                     return list.size();
                 } else {
                     is_nexl = false;
                     return list.size() - max_list_size * list_page;
                 }
            }
        }
    }

    /**
     * Rounds the page count up: 25 rows with pages of 10 give 2 with remainder 5, so 3 pages;
     * max_list_size must not be 0, since it is the divisor.
     */
    public int getPageCount() {
        int p_count = list.size() / max_list_size;
        if (list.size() % max_list_size > 0) {
            p_count = p_count + 1;
        }
        return p_count;
    }

    /**
     * One-based, so it can be compared with getPageCount to detect the last page.
     */
    public int getPageSelect() {
        return list_page + 1;
    }

    @Override
    public DataGlList_v2 getItem(int position) {

        // Flags are refreshed from the current page on every item lookup, before the position is
        // mapped.
        if (list_page == 0) {
            is_nexl = true;
            is_above = false;
        } else {
            if (getPageCount() == getPageSelect()) {
                is_nexl = false;
                is_above = true;
            } else {
                is_nexl = true;
                is_above = true;
            }
        }

        // Paged mode offsets by whole pages: page 2 with pages of 10 maps position 3 to index 23.
        return is_more ? list.get(position) : list.get(max_list_size * list_page + position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as it is; a new row is inflated only when none is passed in.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_claims, parent, false);
        }

        final TextView _IssuedDate = (TextView) convertView.findViewById(R.id.ConsultationDate);
        final TextView _GlType = (TextView) convertView.findViewById(R.id.ClaimType);

        if (is_more) {
            if (position < 5) {
                // Visibility is reset because a recycled row may have been the "more" row, which
                // hides the type.
                _GlType.setVisibility(View.VISIBLE);
                _IssuedDate.setText(Time.TimestampConverterToDate(Time.JsonConverterToTimestamp(getItem(position).IssuedDate)));
                _GlType.setText(getItem(position).GlType);
            } else {
                _IssuedDate.setText(R.string.buttonMore);
                _GlType.setVisibility(View.GONE);
            }
        } else {
            _IssuedDate.setText(Time.TimestampConverterToDate(Time.JsonConverterToTimestamp(getItem(position).IssuedDate)));
            _GlType.setText(getItem(position).GlType);
        }

        return convertView;
    }

    /**
     * True unless the list holds exactly one page, e.g. 10 rows with pages of 10 give false.
     */
    public boolean isNoMoreList() {
        return list.size() != max_list_size;
    }

    public boolean isNexlPage() {
        return is_nexl;
    }

    public boolean isAbovePage() {
        return is_above;
    }

    /**
     * After advancing, a previous page always exists; reaching page 3 of 3 clears the next-page
     * flag.
     */
    public void NexlPage() {
        list_page ++;

        if (getPageCount() == getPageSelect()) {
            is_nexl = false;
            is_above = true;
        } else {
            is_nexl = true;
            is_above = true;
        }
    }

    /**
     * After stepping back, a next page always exists; only page 0 clears the previous-page flag.
     */
    public void AbovePage() {
        list_page --;

        if (list_page == 0) {
            is_nexl = true;
            is_above = false;
        } else {
            is_nexl = true;
            is_above = true;
        }
    }
}
