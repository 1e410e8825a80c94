/*
 * Supplies location suggestions to an auto-complete field. Its Filter runs a synchronous location
 * search for the typed text in performFiltering, which Android runs on a worker thread.
 * publishResults then swaps the returned list into resultList and notifies the view. getView shows
 * each result's formatted location in one inflated row. A caller can set suppressNextSearch so
 * that the next filter pass returns empty results without calling the service.
 */
package com.norrebex.vo.android.otm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.norrebex.vo.R;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.zipcode.LocationSearchResult;

import java.util.ArrayList;
import java.util.List;

public class LocationSearchAdapter extends BaseAdapter implements Filterable {
    private static final int MAX_RESULTS = 10;

    private Context mContext;
    private List<LocationSearchResult> resultList = new ArrayList<LocationSearchResult>();
    private NorrebexServiceManager serviceManager = new NorrebexServiceManager();
    /**
     * Skips exactly one filter pass. performFiltering clears it at the start of the pass that
     * skips the search.
     */
    public volatile Boolean suppressNextSearch = false;

    public LocationSearchAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public LocationSearchResult getItem(int index) {
        return resultList.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is handed in; a recycled row just has
        // its text overwritten.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.location_search_result, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.text)).setText(getItem(position).formattedLocation());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // The flag is read once into a local so that the check and the reset use the same
                // value, even if the UI thread sets it again during this pass.
                boolean suppress = suppressNextSearch;
                if (suppress) {
                    suppressNextSearch = false;
                }
                // A suppressed pass or a null constraint returns a FilterResults with count 0 and
                // null values, which publishResults treats as "no results".
                if (constraint != null&& !suppress) {
                    List<LocationSearchResult> searchResults = serviceManager.searchByLocationSync(constraint.toString());
                    // Assign the data to the FilterResults
                    filterResults.values = searchResults;
                    // A null list from the service is counted as zero results.
                    filterResults.count = searchResults == null? 0 : searchResults.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only a non-empty result replaces resultList. On zero results, resultList keeps
                // its previous entries and the view is told its data is invalid.
                if (results != null && results.count > 0) {
                    // The cast holds because values is set only in performFiltering above, and
                    // only to the service's list.
                    resultList = (List<LocationSearchResult>) results.values;
                    notifyDataSetChanged();
                }
                else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }
}
