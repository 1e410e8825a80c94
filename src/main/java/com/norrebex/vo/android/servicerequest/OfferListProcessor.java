/*
 * Turns a list of offers into display rows on a background thread, then filters and sorts them
 * with an OfferSorter. The result is passed to a listener on the main thread. doInBackground
 * converts each Offer through listItemForOffer, which gets distance text from the
 * ServiceRequestResponse, parses the location's rating and collects amenity icons. The sorter's
 * filter predicate and comparator are read only when doInBackground runs, so the sorter's state at
 * that moment decides the result.
 */
package com.norrebex.vo.android.servicerequest;

import android.content.Context;
import android.os.AsyncTask;

import com.google.common.collect.Collections2;
import com.norrebex.vo.android.ListRowServiceOffersItem;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.service_providers.Location;
import com.norrebex.vo.framework.model.users.Offer;
import com.norrebex.vo.framework.service.users.ServiceRequestResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OfferListProcessor extends AsyncTask<Void, Void, ArrayList<ListRowServiceOffersItem>> {

    /**
     * Receives the rows after filtering and sorting. AsyncTask delivers onPostExecute on the main
     * thread, so the implementation may update views directly.
     */
    public interface OfferListProcessorListener {

        public void onOffersProcessed(ArrayList<ListRowServiceOffersItem> offerListItems);
    }

    private  OfferSorter mSorter;
    private  List<Offer> mOffers;
    private Number mRewardToUse;
    private  OfferListProcessorListener mListener;
    private ServiceRequestResponse mServiceRequestResponse;
    private Context mContext;


    public OfferListProcessor(List<Offer> offers,
                              OfferSorter sorter,
                              Number rewardToUse,
                              ServiceRequestResponse serviceRequestResponse,
                              Context context,
                              OfferListProcessorListener listener) {

        super();

        mListener = listener;
        mOffers = offers;
        mSorter = sorter;
        mRewardToUse = rewardToUse;
        mServiceRequestResponse = serviceRequestResponse;
        mContext = context;

    }


    @Override
    protected ArrayList<ListRowServiceOffersItem> doInBackground(Void... params) {


        //
        // Translate each offer into a list row item
        //
        ArrayList<ListRowServiceOffersItem> listItems = new ArrayList<ListRowServiceOffersItem>();

        // Every offer is converted before any filtering, so the predicates work on rows that can
        // reach their Offer. The rows keep the input order until the sort.
        for (Offer offer: mOffers) {

            listItems.add(listItemForOffer(offer));
        }


        //
        // Filter/sort the list
        //
        ArrayList<ListRowServiceOffersItem> filteredList = new ArrayList<ListRowServiceOffersItem>(
                Collections2.filter(
                        listItems,
                        mSorter.getFilterPredicate()));

        // Collections2.filter returns a filtered view, and it is copied into an ArrayList so it
        // can be sorted in place. Collections.sort is stable, so rows that the comparator ranks
        // equal keep their original offer order.
        Collections.sort(filteredList, mSorter.getSortComparator());


        return filteredList;


    }


    @Override
    protected void onPostExecute(ArrayList<ListRowServiceOffersItem> listItems) {

        super.onPostExecute(listItems);

        // With no listener, the processed list is simply dropped.
        if (mListener != null) {

            mListener.onOffersProcessed(listItems);
        }

    }



    //
    // Private methods
    //
    private ListRowServiceOffersItem listItemForOffer(Offer offer) {

        // The offer's location supplies the row's name, its distance and its rating.
        Location location = offer.getLocation();

        // The distance is formatted by the service request response relative to the request, using
        // the stored context.
        String distanceText = mServiceRequestResponse.milesDistance(mContext, location);

        float rating = NorrebexUtility.ratingFromString(location.getRatings());

        boolean isRecommended = offer.getLocation().getIsNorrebexRecommended();

        ArrayList<String> amenityIcons = NorrebexUtility.getAmenitiesIcons(offer.getLocation().getAmenities(), false, offer.getLocation().hasAutoschedule());

        // The row keeps the Offer itself, because OfferSorter's predicates read price, location,
        // amenities and the recommended flag through getOffer().
        ListRowServiceOffersItem listItem = new ListRowServiceOffersItem(mContext, location.getName(), distanceText, offer.totalPriceWithCalculatedTaxString(), rating, amenityIcons, offer, isRecommended);
        return listItem;

    }



}
