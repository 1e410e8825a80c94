/*
 * Feeds a StickyListHeaders list with repair-history rows, grouped under one header per service
 * year. refreshWithServiceRepairSummaries swaps in a prepared list and triggers a redraw.
 * getCount, getItem, getView and getHeaderView all read that list rather than ArrayAdapter's own
 * storage, which stays empty. Because headers are keyed by year, the list must arrive with rows of
 * the same year next to each other.
 */
package com.norrebex.vo.android.vehicles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norrebex.vo.R;
import com.norrebex.vo.android.ListRowRepairHistoryItem;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Vehicle Repair History adapter for Vehicle Details
 */
public class VehicleRepairHistoryAdapter extends ArrayAdapter<ListRowRepairHistoryItem> implements StickyListHeadersAdapter {

    private LayoutInflater mInflater;
    private List<ListRowRepairHistoryItem> mSummaries;

    public VehicleRepairHistoryAdapter(Context context) {
        // Resource id 0 is never used, because getView inflates its own row layout.
        super(context, 0);
        mSummaries = new ArrayList<ListRowRepairHistoryItem>();
        mInflater = LayoutInflater.from(context);
    }

    public void refreshWithServiceRepairSummaries(List<ListRowRepairHistoryItem> summaries) {
        // The list is kept by reference, not copied, and must not be null, since getCount calls
        // size() on it.
        mSummaries = summaries;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Overridden because the data lives in mSummaries; without this override the ArrayAdapter
        // count would be 0 and no rows would show.
        return mSummaries.size();
    }

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        HeaderHolder holder;
        // Holder pattern: a recycled header keeps its TextView in its tag, so findViewById runs
        // only when a header is first inflated.
        if (view == null) {
            holder = new HeaderHolder();
            view = mInflater.inflate(R.layout.list_section_header, viewGroup, false);
            holder.headerTextView = (TextView) view.findViewById(R.id.list_sectionheader_header);
            view.setTag(holder);
        } else {
            holder = (HeaderHolder) view.getTag();
        }

        //set header text as the service year
        String headerText = String.format("%d", mSummaries.get(i).getServiceDateYear());
        holder.headerTextView.setText(headerText);

        return view;
    }

    /**
     * The sticky list starts a new header wherever this ID differs from the previous row's, so the
     * years A, A, B, A would show three headers instead of two.
     */
    @Override
    public long getHeaderId(int i) {
        //headers are grouped by service year, so the year is the ID
        return mSummaries.get(i).getServiceDateYear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            // attachToRoot is false because the parent only supplies layout params; the ListView
            // attaches the row itself.
            view = mInflater.inflate(R.layout.list_row_repair_history, parent, false);
            holder.providerNameTextView = (TextView) view.findViewById(R.id.list_row_repairHistory_provider_name_textview);
            holder.serviceDescriptionTextView = (TextView) view.findViewById(R.id.list_row_repairHistory_service_description_textview);
            holder.serviceDateTextView = (TextView) view.findViewById(R.id.list_row_repairHistory_service_date_textview);
            view.setTag(holder);
        } else {
            // A recycled row already holds its ViewHolder, so only the texts below are rebound.
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // Set the details for this row
        ListRowRepairHistoryItem item = mSummaries.get(position);
        holder.providerNameTextView.setText(item.getProviderName());
        holder.serviceDescriptionTextView.setText(item.getServiceDesciption());
        holder.serviceDateTextView.setText(item.getServiceDate());

        return view;
    }


    @Override
    public ListRowRepairHistoryItem getItem(int position) {
        // Reads mSummaries for the same reason as getCount; the superclass list is empty.
        return mSummaries.get(position);
    }

    /**
     * The holders cache child views in each view's tag so lookups are not repeated on every bind.
     */
    class HeaderHolder {
        TextView headerTextView;
    }

    class ViewHolder {
        TextView providerNameTextView;
        TextView serviceDescriptionTextView;
        TextView serviceDateTextView;
    }
}
