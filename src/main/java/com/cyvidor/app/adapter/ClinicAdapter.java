package com.cyvidor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.cyvidor.app.R;
import com.cyvidor.app.data.DataClinic;

import java.util.ArrayList;
import java.util.List;

/**
 * Filterable clinic list; filtering swaps planetList while origPlanetList keeps the unfiltered
 * data.
 */
public class ClinicAdapter extends ArrayAdapter<DataClinic> implements Filterable
{
	// List view data
    private List<DataClinic> planetList;
    // Context used to inflate the row views
    private Context context;
    // Data Filter
    private Filter planetFilter;
    // List view data when not being filtered
    private List<DataClinic> origPlanetList;

    public ClinicAdapter( List<DataClinic> planetList, Context ctx)
    {
        //Set the layout resource to create the row view
        super(ctx, R.layout.list_verify, planetList);
        this.planetList = planetList;
        this.context = ctx;
        // Both fields share one list object, so a change to either shows in the other.
        this.origPlanetList = planetList;
    }

    // Returns the number of records
    @Override
    public int getCount()
    {
        return planetList!=null?planetList.size():0;
    }

    // Returns the data item at specified position
    @Override
    public DataClinic getItem(int position)
    {
        return planetList.get(position);
    }

    // Returns the row id associated with the specified position in the list
    @Override
    public long getItemId(int position)
    {
        // Ids come from the item's hashCode, so equal items share an id.
        return planetList.get(position).hashCode();
    }

    // Gets a View that displays the data at the specified position in the data set
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Replaced by the tag on recycled rows; the new holder is only used for fresh views.
        PlanetHolder holder = new PlanetHolder();

        if (convertView == null) {
            // Inflate layout
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.list_verify, null);

            // Binds data from the corresponding elements
            TextView name = (TextView) v.findViewById(R.id.TextView1);
            TextView distance = (TextView) v.findViewById(R.id.distance);
            holder.Name = name;holder.Distance = distance;
            v.setTag(holder);
        }
        else {
            holder=(PlanetHolder)v.getTag();
        }

        DataClinic c = planetList.get(position);

        holder.Name.setText(c.getName());
        	// A zero distance leaves the old text in a recycled row.
        	if(c.getDistanceInKM() != 0)
        holder.Distance.setText(String.format("%.2f",c.getDistanceInKM())+" km");
        return v;
    }

    private static class PlanetHolder
    {
    	public TextView Name,Distance;
    }

 // Resets the data to the original list
    public void resetData() {
    	// Does not notify the list view; callers must refresh it themselves.
    	planetList = origPlanetList;
    }

    // Returns a Filter for this application
    @Override
    public Filter getFilter()
    {
        if(planetFilter==null)
            planetFilter = new PlanetFilter();
        return planetFilter;
    }

    // Creates own Filter class for this app
    private class PlanetFilter extends Filter
    {

        // Filter the data
        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            FilterResults results = new FilterResults();
            if( constraint == null || constraint.length() == 0)
            {
                results.values = origPlanetList;
                results.count = origPlanetList.size();
            }
            else
            {
                List<DataClinic> nPlanetList = new ArrayList<DataClinic>();
                // Filters the original list, so widening the prefix brings earlier matches back.
                for(DataClinic c : origPlanetList)
                {
                    // Case-insensitive prefix match on the name only.
                    if(c.getName().toUpperCase().startsWith(constraint.toString().toUpperCase()))
                        nPlanetList.add(c);
                }
                results.values = nPlanetList;
                results.count = nPlanetList.size();
            }
            return results;
        }

        // Notify about filtered list to ui
        @Override
        protected void publishResults(CharSequence constraint,
                FilterResults results) {
            // Throws if constraint is null, since it is dereferenced here.
            if (results.count == 0 && constraint.length() == 0)
                notifyDataSetInvalidated();
            else
            {
                // Runs on the UI thread; the cast holds because performFiltering always stores a
                // List<DataClinic>.
                planetList = (List<DataClinic>) results.values;
                notifyDataSetChanged();
            }
        }
    }
}
