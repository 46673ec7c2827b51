/*
 * Shows claims either as a short preview or as one page of a paged list. In preview mode (is_more)
 * at most six rows appear, and the sixth is a "more" label. In paged mode, up to max_list_size
 * rows are read starting at max_list_size*list_page. NexlPage and AbovePage move list_page and set
 * the is_above and is_nexl flags that tell whether previous and next pages exist; getCount also
 * updates is_nexl.
 */
package com.cyvidor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvidor.app.R;
import com.cyvidor.app.data.DataClaims_v2;
import com.cyvidor.app.util.Time;

import java.util.List;

/**
 * Adapter to present data according to data model {@link DataClaims_v2}.
 */
public class ClaimsAdapter extends BaseAdapter {

    private final Context context;
    private List<DataClaims_v2> list;
    
    /**
     * is_more selects preview mode; is_above and is_nexl tell whether a previous and a next page
     * exist.
     */
    private boolean is_more ,is_above ,is_nexl;
    private int max_list_size ,list_page;

    public ClaimsAdapter(Context context) {
        this.context = context;
        is_more = true;
    }

    public ClaimsAdapter(Context context, List<DataClaims_v2> utilization) {
        this.context = context;
        this.list = utilization;
        is_more = true;
        this.notifyDataSetChanged();
    }
    public ClaimsAdapter(Context context, List<DataClaims_v2> utilization, boolean is_more) {
    	this.context = context;
    	this.list = utilization;
    	this.is_more = is_more;
    	this.notifyDataSetChanged();
    }
    public ClaimsAdapter(Context context, List<DataClaims_v2> utilization, boolean is_more, int list_page, int max_list_size) {
    	this.context = context;
    	this.list = utilization;
    	this.is_more = is_more;
    	this.max_list_size = max_list_size;
    	this.list_page = list_page;
    	// A list shorter than one page has neither neighbour; for example, 25 items with page size
    	// 10 start with only a next page.
    	if(utilization.size() < max_list_size) {
    		is_above = is_nexl = false;
    	} else {
    		is_above = false;
    		is_nexl = true;
    	}
    	this.notifyDataSetChanged();
    }


    public void updateDataUtilization(List<DataClaims_v2> utilization) {
        this.list = utilization;
        is_more = true;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
    	if(is_more) {
    		// Caps the count at six: 8 claims give 6 rows, 3 claims give 3.
    		return  list.size()<=6?list.size():6;
    	} else {
    		// A page size of 0 means no paging, so every row is shown.
    		if(max_list_size == 0) {
            	return list.size();
            } else if((list.size() - (max_list_size*list_page)) > max_list_size) {
            	if(list.size() > max_list_size)
            		is_nexl = true;
            	return max_list_size;
            } else if(list.size()==max_list_size) {
            	return list.size();
            }
    		is_nexl = false;
        	// Last page: the rows left; 25 items, size 10 gives 5 rows, 20 items give 10.
        	return list.size() - max_list_size*list_page;
    	}
    }
    public int getPageCount() {
    	// Rounds up: 25 items with size 10 give 2 full pages plus 1 for the remaining 5, so 3; a
    	// size of 0 would make this division throw.
    	int page = (list.size()/max_list_size);
        if((list.size()%max_list_size) >0 ) {
        	page+=1;
        }
    	return page;
    }
    public int getPageSelect() {
    	// One-based: list_page 0 reports page 1.
    	return list_page+1;
    }

    @Override
    public DataClaims_v2 getItem(int position) {
    	// Paged mode adds the page offset: size 10, page 2, position 3 reads index 23.
    	return is_more?list.get(position):list.get((max_list_size*list_page)+position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_claims, parent, false);
        }

        TextView _ConsultationDate = (TextView) convertView.findViewById(R.id.ConsultationDate);
        TextView _ClaimType = (TextView) convertView.findViewById(R.id.ClaimType);
        
        if(is_more) {
        	// Rows 0 to 4 show claims; row 5 becomes the "more" label.
        	if(position < 5 ) {
                _ClaimType.setVisibility(View.VISIBLE);
                _ConsultationDate.setText(Time.TimestampConverterToDate((Time.JsonConverterToTimestamp(getItem(position).ConsultationDate))));
                _ClaimType.setText(getItem(position).ClaimType);
        	} else {
        		_ConsultationDate.setText(R.string.buttonMore);
                _ClaimType.setVisibility(View.GONE);
        	}
        } else {
	        _ConsultationDate.setText(Time.TimestampConverterToDate((Time.JsonConverterToTimestamp(getItem(position).ConsultationDate))));
	        _ClaimType.setText(getItem(position).ClaimType);
        }

        return convertView;
    }
    
    private boolean isNoMoreList = false;
    
    public boolean isNexlPage() {
    	return is_nexl;
    }

    public boolean isNoMoreList() {
    	// True whenever the list size differs from one page.
    	return list.size() !=max_list_size;
    }
    
    public boolean isAbovePage() {
    	return is_above;
    }
    
    public void NexlPage() {
    	list_page ++;
    	// Compares after the increment: with 3 pages, moving to list_page 2 reaches page 3, so
    	// next is cleared.
    	if( getPageCount() == getPageSelect()) {
    		is_above = true;
    		is_nexl = false;
    	} else {
    		is_above = true;
    		is_nexl = true;
    	}
    }
    
    public void AbovePage() {
    	list_page --;
    	// Back on the first page, only next remains.
    	if(list_page == 0) {
    		is_above = false;
    		is_nexl = true;
    	} else {
    		is_above = true;
    		is_nexl = true;
    	}
    }
}
