/*
 * Defines a service-provider detail row showing a name, a price string, a distance string and a
 * star rating. getView inflates or reuses the row layout, and getViewPopulatingData writes all
 * four values onto it on every binding, with no empty-value handling.
 */
package com.norrebex.vo.android;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norrebex.vo.R;

public class ListRowSPDetail implements ListItem {
    private final String distance;
    private final String name;
    private final String dollarValue;
    private final float starsValue;

    /**
     * The constructor takes the rating second but stores it in its own field; the argument order
     * differs from the field order, so callers must pass the values in the order of this
     * signature.
     */
    public ListRowSPDetail(String serviceName, float starRating, String distance, String dollarValue) {
        this.name = serviceName;
        this.starsValue = starRating;
        this.distance = distance;
        this.dollarValue = dollarValue;
    }

    @Override
    public int getViewType() {
        return BaseListViewArrayAdapter.RowType.LIST_ITEM_SP_DETAIL.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.list_row_sp_detail, null);
        } else {
            view = convertView;
        }
        return view;
    }

    public String getName() {
        return name;
    }

    @Override
    public View getViewPopulatingData(View convertView, int positon) {
        TextView nameText = (TextView) convertView.findViewById(R.id.list_row_sp_detail_nameTextView);
        TextView dollarText = (TextView) convertView.findViewById(R.id.list_row_sp_detail_dollarTextView);
        TextView distanceText = (TextView) convertView.findViewById(R.id.list_row_sp_detail_distanceTextView);
        RatingBar ratingBar = (RatingBar) convertView.findViewById(R.id.list_row_sp_detail_ratingBar);
        nameText.setText(this.name);
        dollarText.setText(this.dollarValue);
        distanceText.setText(this.distance);
        // The float is passed through directly, so how a fractional value such as 3.5 is drawn
        // depends on the layout's RatingBar step size.
        ratingBar.setRating(this.starsValue);
        return convertView;
    }
}
