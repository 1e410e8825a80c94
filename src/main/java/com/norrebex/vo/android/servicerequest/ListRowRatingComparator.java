/*
 * Orders service offer rows by rating, highest first: each Float rating is turned into text by
 * getCleanData, parsed back into a Double and compared in reverse, e.g. 4.5 sorts before 3.0.
 */
package com.norrebex.vo.android.servicerequest;

import com.norrebex.vo.android.ListItem;
import com.norrebex.vo.android.ListRowServiceOffersItem;

import java.util.Comparator;

public class ListRowRatingComparator implements Comparator<ListItem> {
    @Override
    public int compare(ListItem listItemA, ListItem listItemB) {
        ListRowServiceOffersItem offer1 = (ListRowServiceOffersItem) listItemA;
        ListRowServiceOffersItem offer2 = (ListRowServiceOffersItem) listItemB;

        Double rating1 = Double.parseDouble(this.getCleanData(offer1.getRating()));
        Double rating2 = Double.parseDouble(this.getCleanData(offer2.getRating()));

        // Reverse number comparison to sort descending from highest to lowest
        return rating2.compareTo(rating1);
    }

    private String getCleanData(Float input) {
        return input + "";
    }

}
