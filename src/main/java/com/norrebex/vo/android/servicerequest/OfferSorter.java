/*
 * Keeps the current sort method with its matching comparator, plus an OfferFilter that callers
 * edit through the public filter field. It also builds a combined Guava predicate over offer rows.
 * setSortMethod swaps the comparator, and getFilterPredicate adds a predicate for each criterion
 * that is set, always including the offer-validity check. The built predicates read
 * OfferSorter.this.filter when they are applied, not when they are built. The
 * ServiceRequestResponse and Context given to the constructor are used for distance filtering.
 */
package com.norrebex.vo.android.servicerequest;

import android.content.Context;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.norrebex.vo.R;
import com.norrebex.vo.android.ListItem;
import com.norrebex.vo.android.ListRowServiceOffersItem;
import com.norrebex.vo.application.NorrebexApplication;
import com.norrebex.vo.framework.service.users.ServiceRequestResponse;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class OfferSorter {

    //
    // Enums
    //
    public enum SortMethod {
        /**
         * The order of these constants does not set the resource index. Price, Distance, Rating
         * and Newest are mapped to 0 to 3 explicitly wherever an index is needed.
         */
        Price,
        Rating,
        Distance,
        Newest,
        Unknown
    }



    //
    // Properties
    //
    private Comparator<ListItem> mSortComparator = new ListRowDefaultComparator();
    /**
     * Starts as Unknown, which pairs with the default comparator set just above.
     */
    private SortMethod mSortMethod = SortMethod.Unknown;
    /**
     * Public so callers can set bounds and flags directly. resetFilters replaces the whole object
     * instead of clearing its fields.
     */
    public OfferFilter filter;

    private ServiceRequestResponse serviceRequestResponse;
    private Context mContext;

    /**
     * These names are matched against location amenity strings exactly, ignoring case only. Any
     * other difference in spelling or spacing fails the match.
     */
    private final String AMENITY_DROPOFF = "Early drop off";
    private final String AMENITY_LOANER = "Loaner car";
    private final String AMENITY_SHUTTLE = "Shuttle service";
    private String AMENITY_WIFI = "Free wifi";


    //
    // Static Methods
    //
    /**
     * Gets a readable string for the supplied sort method enum.  Note that the sort method strings are supplied as
     * resource string-array so there is coupling between the array items and logic codes in this method.
     * @param sortMethod The sort method for which to return a readable string
     * @return A readable string for the supplied sort method enum
     */
    public static String readableStringForSortMethod(OfferSorter.SortMethod sortMethod) {

        // Uses the application context, so this static method works without an Activity. For
        // example, Newest gives index 3, the fourth array entry, while Unknown gives -1 and
        // returns the separate sort_method_unknown string.
        Context context = NorrebexApplication.getContext();

        //
        // Get the index for the sort method string within the array resource.  Note for these indices to be valid,
        // the strings in the resource array must be kept in sync with the sort methods
        //
        int sortMethodIndex = (sortMethod == OfferSorter.SortMethod.Price) ? 0 :
                (sortMethod == OfferSorter.SortMethod.Distance) ? 1 :
                        (sortMethod == OfferSorter.SortMethod.Rating) ? 2 :
                                (sortMethod == OfferSorter.SortMethod.Newest) ? 3 : -1;

        //
        // If the sort method was unknown, return a static text.  Otherwise use the index to pull the correct readable
        // string for the sort method from the string array resource.
        //
        return (sortMethodIndex == -1) ? context.getString(R.string.sort_method_unknown) : context.getResources().getStringArray(R.array.sort_method_array)[sortMethodIndex];
    }



    //
    // Public Methods
    //
    public OfferSorter(Context context, ServiceRequestResponse serviceRequestResponse) {

        super();


        //
        // Initialize a new filter object
        //
        this.filter = new OfferFilter();


        //
        // Service request response (used for distances) and context
        //
        this.serviceRequestResponse = serviceRequestResponse;
        // The context is kept alongside the response because milesDistanceDouble needs both when
        // the distance predicate runs.
        mContext = context;

    }

    public Comparator<ListItem> getSortComparator() {

        return mSortComparator;

    }

    public OfferSorter.SortMethod getSortMethod() {

        return mSortMethod;

    }
    public void setSortMethod(OfferSorter.SortMethod sortMethod) {

        mSortMethod = sortMethod;

        // Builds a new comparator on every call. For example, Rating gives
        // ListRowRatingComparator, and Unknown or any unmapped value gives
        // ListRowDefaultComparator.
        mSortComparator = (mSortMethod == OfferSorter.SortMethod.Price) ? new ListRowPriceComparator() :
                (mSortMethod == OfferSorter.SortMethod.Distance) ? new ListRowDistanceComparator() :
                        (mSortMethod == OfferSorter.SortMethod.Rating) ? new ListRowRatingComparator() :
                                (mSortMethod == OfferSorter.SortMethod.Newest) ? new ListRowNewestComparator() : new ListRowDefaultComparator();


    }


    public void resetFilters() {

        // A fresh filter has null bounds and false flags, so the next predicate built keeps only
        // the validity check.
        this.filter = new OfferFilter();

    }


    public Predicate getFilterPredicate() {

        ArrayList<Predicate<ListRowServiceOffersItem>> predicates = new ArrayList<Predicate<ListRowServiceOffersItem>>();
        // The validity predicate is always added first, so even an empty filter drops offers whose
        // isValid() is false.
        predicates.add(getDefaultPredicate());

        // Each criterion is added only when it is set, and Predicates.and combines them. For
        // example, a price range of 20 to 50 plus wifi keeps only valid offers priced between 20
        // and 50 inclusive that list the wifi amenity.
        if (isPricePredicateValid()) {
            predicates.add(getPricePredicate());
        }

        if (isDistancePreditcateValid()) {
            predicates.add(getDistancePredicate());
        }

        if (isRatingPredicateValid()) {
            predicates.add(getRatingPredicate());
        }

        if (isRequiresDropoffPredicateValid()) {
            predicates.add(getRequiresDropoffPredicate());
        }

        if (isRequiresLoanerPredicateValid()) {
            predicates.add(getRequiresLoanerPredicate());
        }

        if (isRequiresShuttlePredicateValid()) {
            predicates.add(getRequiresShuttlePredicate());
        }

        if (isRequiresWifiPredicateValid()) {
            predicates.add(getRequiresWifiPredicate());
        }


        if (isRequiresNorrebexRecommendedValid()) {
            predicates.add(getRequiresNorrebexRecommendediPredicate());
        }


        // Predicates.and checks the predicates in list order and stops at the first one that
        // fails, so later checks do not run for rows already rejected.
        return Predicates.and(predicates);

    }


    //
    // Private methods
    //
    private Predicate<ListRowServiceOffersItem> defaultPredicate;
    private Predicate<ListRowServiceOffersItem> getDefaultPredicate() {

        // Created on first use and cached. It holds no state, so one instance can be reused by
        // every predicate built later.
        if (defaultPredicate == null) {

            defaultPredicate = new Predicate<ListRowServiceOffersItem>() {

                @Override
                public boolean apply(ListRowServiceOffersItem listRowItem) {

                    return listRowItem.getOffer().isValid();
                }

            };
        }

        return defaultPredicate;

    }





    private Predicate<ListRowServiceOffersItem> pricePredicate;
    private boolean isPricePredicateValid() {

        // Requires both bounds, matching the range check in getPricePredicate, which unboxes both
        // of them.
        return (this.filter.priceMinimum != null) && (this.filter.priceMaximum != null);

    }


    /**
     * Gets a predicate for the minimum and maximum price.
     * @return The price predicate for the offer list rows
     */
    private Predicate<ListRowServiceOffersItem> getPricePredicate() {


        return new Predicate<ListRowServiceOffersItem>() {
            @Override
            public boolean apply(ListRowServiceOffersItem item) {

                // Compares against the offer's total price in dollars, with both bounds inclusive.
                // With 20 and 50, prices of exactly 20.00 and 50.00 are kept.
                double priceToUse = item.getOffer().getTotal_price_in_dollars().doubleValue();

                return (priceToUse >= OfferSorter.this.filter.priceMinimum.doubleValue() &&
                        priceToUse <= OfferSorter.this.filter.priceMaximum.doubleValue());
            }
        };

    }

    private boolean isDistancePreditcateValid() {

        return (OfferSorter.this.filter.distanceMinimum != null) && (OfferSorter.this.filter.distanceMaximum != null);

    }

    /**
     * Get a predicate for the offer distance
     * @return The distance predicate for the offer list rows
     */
    private Predicate<ListRowServiceOffersItem> getDistancePredicate() {

        return new Predicate<ListRowServiceOffersItem>() {
            @Override
            public boolean apply(ListRowServiceOffersItem item) {

                //
                // Get the distance to the location.  If no distance is available, use 0.0 instead
                //
                Double distance = OfferSorter.this.serviceRequestResponse.milesDistanceDouble(
                        OfferSorter.this.mContext,
                        item.getOffer().getLocation());

                // An offer with no known distance counts as 0.0, so it passes any range whose
                // minimum is 0 or below and fails any minimum above 0.
                double calculatedDistance = (distance == null) ? 0.0 : distance.doubleValue();

                return (calculatedDistance >= OfferSorter.this.filter.distanceMinimum.doubleValue() &&
                        calculatedDistance <= OfferSorter.this.filter.distanceMaximum.doubleValue());
            }
        };

    }

    private boolean isRatingPredicateValid() {

        return (OfferSorter.this.filter.ratingMinimum != null);

    }

    private Predicate<ListRowServiceOffersItem> getRatingPredicate() {


        return new Predicate<ListRowServiceOffersItem>() {
            @Override
            public boolean apply(ListRowServiceOffersItem item) {

            // Both sides are doubled so the rating is rounded to the nearest half star. A rating
            // of 3.7 becomes 7.4, rounds to 7, and passes a minimum of 3.5 (which doubles to 7); a
            // rating of 3.2 becomes 6.4, rounds to 6, and fails.
            boolean rounded = ((Math.round(item.getRating() * 2) >= OfferSorter.this.filter.ratingMinimum.floatValue() * 2 ));

            // A minimum of 0 keeps every row, whatever its rating.
            return rounded || OfferSorter.this.filter.ratingMinimum.floatValue() == 0 ;

            }
        };

    }

    private boolean isRequiresDropoffPredicateValid() {

        // Unboxes the Boolean flag, and a value of true adds the drop-off predicate.
        return OfferSorter.this.filter.requiresDropoff;
    }
    private Predicate<ListRowServiceOffersItem> getRequiresDropoffPredicate() {

        return new Predicate<ListRowServiceOffersItem>() {
            @Override
            public boolean apply(ListRowServiceOffersItem item) {

                // Keeps the row only when the location's amenity list contains the drop-off name.
                return stringListContainsString(item.getOffer().getLocation().getAmenities(), AMENITY_DROPOFF);

            }
        };

    }

    private boolean isRequiresLoanerPredicateValid() {

        return OfferSorter.this.filter.requiresLoaner;

    }
    private Predicate<ListRowServiceOffersItem> getRequiresLoanerPredicate() {

        return new Predicate<ListRowServiceOffersItem>() {
            @Override
            public boolean apply(ListRowServiceOffersItem item) {

                // Keeps the row only when the location lists the loaner amenity.
                return stringListContainsString(item.getOffer().getLocation().getAmenities(), AMENITY_LOANER);

            }
        };

    }



    private boolean isRequiresShuttlePredicateValid() {

        return OfferSorter.this.filter.requiresShuttle;

    }
    private Predicate<ListRowServiceOffersItem> getRequiresShuttlePredicate() {

        return new Predicate<ListRowServiceOffersItem>() {
            @Override
            public boolean apply(ListRowServiceOffersItem item) {

                // Keeps the row only when the location lists the shuttle amenity.
                return stringListContainsString(item.getOffer().getLocation().getAmenities(), AMENITY_SHUTTLE);

            }
        };

    }


    private boolean isRequiresWifiPredicateValid() {

        return OfferSorter.this.filter.requiresWifi;

    }
    private Predicate<ListRowServiceOffersItem> getRequiresWifiPredicate() {

        return new Predicate<ListRowServiceOffersItem>() {
            @Override
            public boolean apply(ListRowServiceOffersItem item) {

                // Keeps the row only when the location lists the wifi amenity.
                return stringListContainsString(item.getOffer().getLocation().getAmenities(), AMENITY_WIFI);

            }
        };

    }

    private boolean isRequiresNorrebexRecommendedValid() {

        return OfferSorter.this.filter.requiresNorrebexRecommended;

    }

    private Predicate<ListRowServiceOffersItem> getRequiresNorrebexRecommendediPredicate() {

        return new Predicate<ListRowServiceOffersItem>() {
            @Override
            public boolean apply(ListRowServiceOffersItem item) {

                // Keeps the row only when the location itself is flagged as recommended; amenities
                // play no part here.
                return item.getOffer().getLocation().getIsNorrebexRecommended();

            }
        };

    }


    private boolean stringListContainsString(List<String> list, String searchString) {

        Boolean containsString = false;

        // Stops scanning at the first case-insensitive match. An empty list gives false.
        for (int i = 0; i < list.size(); i++) {

            if (list.get(i).equalsIgnoreCase(searchString)) {

                containsString = true;
                break;
            }

        }

        return containsString;

    }


}
