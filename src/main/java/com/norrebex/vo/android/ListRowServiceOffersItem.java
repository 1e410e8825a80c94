/*
 * Defines a list row for one service offer. It shows the service name, distance, price, a star
 * rating or a "no ratings" label, a recommended marker and a set of amenity icons. The display
 * values are fixed when the item is built, and the Offer it represents can be replaced through
 * setOffer. getView supplies the row view, and getViewPopulatingData rebinds every element,
 * including fonts and visibility, so a recycled row carries nothing over from its previous item.
 */
package com.norrebex.vo.android;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norrebex.framework.base.RobotoFont;
import com.norrebex.vo.R;
import com.norrebex.vo.framework.model.users.Offer;
import com.norrebex.vo.views.AmenitiesIconsView;

import java.util.ArrayList;

public class ListRowServiceOffersItem implements ListItem {
    private final String serviceName;
    private final String distance;
    private final String amount;
    /**
     * The list reference is stored as given and handed to the amenities view on each bind, so
     * changes the caller makes to it later show up on the next binding.
     */
    private final ArrayList<String> icons;
    private final float rating;
    private final Context context;
    private final boolean isRecommended;

    /**
     * This is the only mutable field; it does not affect what getViewPopulatingData draws.
     */
    private Offer offer;

    public ListRowServiceOffersItem(Context context, String serviceName, String distance, String amount, float rating,
            ArrayList<String> icons, Offer offer, boolean isRecommended) {
        this.context = context;
        this.serviceName = serviceName;
        this.distance = distance;
        this.amount = amount;
        this.rating = rating;
        this.icons = icons;
        this.offer = offer;
        this.isRecommended = isRecommended;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getDistance() {
        return distance;
    }

    public String getAmount() {
        return amount;
    }

    public float getRating() {
        return rating;
    }

    public Context getContext() {
        return context;
    }

    public ArrayList<String> getIcons() {
        return icons;
    }

    @Override
    public int getViewType() {
        return BaseListViewArrayAdapter.RowType.LIST_ITEM_SERVICEOFFERS.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        View view;
        // Inflation happens only without a recycled view; callers must still run
        // getViewPopulatingData to fill in the data.
        if (convertView == null) {
            view = inflater.inflate(R.layout.list_row_service_offers, null);
        } else {
            view = convertView;
        }
        return view;
    }

    @Override
    public View getViewPopulatingData(View convertView, int position) {
        TextView serviceNameText = (TextView) convertView.findViewById(R.id.list_row_serviceoffers_servicename);
        serviceNameText.setText(serviceName);
        // Typefaces are set on every bind rather than once at inflation, so recycled rows always
        // get the medium weight for the name and italic for the amount.
        Typeface typeface = RobotoFont.getRobotoTypeface(RobotoFont.Weight.MEDIUM);
        serviceNameText.setTypeface(typeface);

        TextView distanceText = (TextView) convertView.findViewById(R.id.list_row_serviceoffers_distance);
        distanceText.setText(distance);

        TextView amountText = (TextView) convertView.findViewById(R.id.list_row_serviceoffers_amount);
        Typeface typefaceItalic = RobotoFont.getRobotoTypeface(RobotoFont.Weight.ITALIC);
        amountText.setTypeface(typefaceItalic);
        amountText.setText(amount);

        TextView noRatingsTextView = (TextView) convertView.findViewById(R.id.list_row_serviceoffers_noratings);
        RatingBar ratingBar = (RatingBar) convertView.findViewById(R.id.list_row_serviceoffers_ratingbar);
        // A rating of zero or less counts as unrated. For example, 0 shows the label and hides the
        // bar, while 3.5 hides the label and passes 3.5 to the bar. Both branches set both views
        // because rows are recycled.
        if (rating <= 0) {
            noRatingsTextView.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.GONE);
        } else {
            noRatingsTextView.setVisibility(View.GONE);
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setRating(rating);
        }

        // GONE rather than INVISIBLE, so non-recommended rows do not reserve space for the marker.
        int recommendedVisibility = isRecommended ? View.VISIBLE : View.GONE;
        convertView.findViewById(R.id.list_row_serviceoffers_recommended).setVisibility(recommendedVisibility);

        AmenitiesIconsView amenitiesLayout = (AmenitiesIconsView) convertView
                .findViewById(R.id.list_row_serviceoffers_amenityicons);
        amenitiesLayout.setAmenitiesIcons(getIcons());

        return convertView;
    }

    public Offer getOffer() {
        return offer;
    }

    public void setOffer(Offer offer) {
        this.offer = offer;
    }

    /**
     * Returns the primitive field autoboxed as a Boolean.
     */
    public Boolean isRecommended() {
        return isRecommended;
    }

}
