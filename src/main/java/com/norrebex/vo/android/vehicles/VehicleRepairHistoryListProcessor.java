package com.norrebex.vo.android.vehicles;

import android.os.AsyncTask;

import com.norrebex.vo.android.ListRowRepairHistoryItem;
import com.norrebex.vo.framework.model.users.ServiceRequestSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/*
 * VehicleRepairHistoryListProcessor
 *  - performs all of the conversion and sorting between converting and back
 *    ServiceRequestSummary objects to ListItem objects
 *  - this work is done in the background and the data is returned by calling the callback
 *    method
 *  - this all happens because we have to be able to properly sort+section header the
 *    repair history list, so we need to handle all of that before setting the adapter data
 */
public class VehicleRepairHistoryListProcessor extends AsyncTask<Void, Void, List<ListRowRepairHistoryItem>> {

    public interface VehicleRepairHistoryListProcessorListener {
        void onItemsProcessed(List<ListRowRepairHistoryItem> items);
    }

    private VehicleRepairHistoryListProcessorListener mListener;
    private List<ServiceRequestSummary> mSummaries;

    public VehicleRepairHistoryListProcessor(List<ServiceRequestSummary> summaries, VehicleRepairHistoryListProcessorListener listener) {
        // Copies the list, so sorting in the background never reorders the caller's list. Later
        // changes by the caller do not reach this task either.
        mSummaries = new ArrayList<ServiceRequestSummary>(summaries);
        mListener = listener;
    }

    /**
     * Runs off the main thread. The output keeps the sorted order, which the sticky headers rely
     * on.
     */
    @Override
    protected List<ListRowRepairHistoryItem> doInBackground(Void... params) {

        //sort the summaries by date...
        sortSummariesByDate(mSummaries);
        final ArrayList<ListRowRepairHistoryItem> listRowItems = new ArrayList<ListRowRepairHistoryItem>();
        for (ServiceRequestSummary summary : mSummaries) {
            listRowItems.add(new ListRowRepairHistoryItem(summary));
        }

        return listRowItems;
    }

    @Override
    protected void onPostExecute(List<ListRowRepairHistoryItem> result) {
        super.onPostExecute(result);
        // onPostExecute runs on the main thread. With no listener, the result is dropped.
        if (mListener != null)
            mListener.onItemsProcessed(result);
    }

    //------------------//
    //  Helper Methods  //
    //------------------//

    private void sortSummariesByDate(List<ServiceRequestSummary> summaries) {
        //sort in descending order of settled date
        Collections.sort(summaries, new Comparator<ServiceRequestSummary>() {
            @Override
            public int compare(ServiceRequestSummary lhs, ServiceRequestSummary rhs) {
                // Comparing rhs against lhs gives newest first, e.g. a 2015 settlement before a
                // 2014 one. Every summary needs a non-null settled date.
                return rhs.getSettledAtDate().compareTo(lhs.getSettledAtDate());
            }
        });
    }

}
