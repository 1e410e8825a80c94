/*
 * Holds the criteria for filtering offers: a price range, a distance range, a minimum rating and
 * five yes/no requirements, all as boxed values. It can be passed between Android components as a
 * Parcel. The private Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them, so any field added or moved must change in both places together. Android rebuilds
 * instances through CREATOR.
 */
package com.norrebex.vo.android.servicerequest;

import android.os.Parcel;
import android.os.Parcelable;

public class OfferFilter implements Parcelable {

    //
    // Properties
    //
    public Number priceMinimum;
    /**
     * The Number bounds start out null. The sorter applies a range only when both its minimum and
     * its maximum are non-null, so one bound on its own filters nothing.
     */
    public Number priceMaximum;
    public Number distanceMinimum;
    public Number distanceMaximum;
    public Number ratingMinimum;
    /**
     * The flags start false, not null, because the sorter unboxes them directly. While a flag is
     * false, its filter is not applied.
     */
    public Boolean requiresDropoff = false;
    public Boolean requiresLoaner = false;
    public Boolean requiresWifi = false;
    public Boolean requiresShuttle = false;
    public Boolean requiresNorrebexRecommended = false;


    //
    // Public Methods
    //
    public OfferFilter() {
        super();

    }

    //
    // Parcelable serialization
    //
    private OfferFilter(Parcel in) {

        super();

        // Reads the fields in the same order writeToParcel writes them. readValue gives back
        // whatever was written, including null, so unset bounds stay unset.
        this.priceMinimum = (Number) in.readValue(Number.class.getClassLoader());
        this.priceMaximum = (Number) in.readValue(Number.class.getClassLoader());
        this.distanceMinimum = (Number) in.readValue(Number.class.getClassLoader());
        this.distanceMaximum = (Number) in.readValue(Number.class.getClassLoader());
        this.ratingMinimum = (Number) in.readValue(Number.class.getClassLoader());
        this.requiresDropoff = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.requiresLoaner = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.requiresWifi = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.requiresShuttle = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.requiresNorrebexRecommended = (Boolean) in.readValue(Boolean.class.getClassLoader());

    }


    @Override
    public int describeContents() {

        // No field holds a file descriptor, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // writeValue writes a type tag before each value and accepts null, which lets the
        // constructor restore both Number and Boolean fields unchanged.
        dest.writeValue(this.priceMinimum);
        dest.writeValue(this.priceMaximum);
        dest.writeValue(this.distanceMinimum);
        dest.writeValue(this.distanceMaximum);
        dest.writeValue(this.ratingMinimum);
        dest.writeValue(this.requiresDropoff);
        dest.writeValue(this.requiresLoaner);
        dest.writeValue(this.requiresWifi);
        dest.writeValue(this.requiresShuttle);
        dest.writeValue(this.requiresNorrebexRecommended);

    }


    /**
     * Android unmarshals this class through this static field. createFromParcel hands the Parcel
     * to the private constructor.
     */
    public static final Parcelable.Creator<OfferFilter> CREATOR = new Parcelable.Creator<OfferFilter>() {

        @Override
        public OfferFilter createFromParcel(Parcel source) {

            return new OfferFilter(source);

        }

        @Override
        public OfferFilter[] newArray(int size) {

            return new OfferFilter[size];

        }

    };





}
