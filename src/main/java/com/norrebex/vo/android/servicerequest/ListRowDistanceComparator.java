/*
 * Orders service offer rows by distance, nearest first. The " mi" suffix is removed and the rest
 * parsed as a double; text that does not parse counts as 0.0, so it sorts with the nearest, e.g.
 * "n/a" before "2.5 mi".
 */
package com.norrebex.vo.android.servicerequest;

import com.norrebex.vo.android.ListItem;
import com.norrebex.vo.android.ListRowServiceOffersItem;

import java.util.Comparator;

public class ListRowDistanceComparator implements Comparator<ListItem> {
    @Override
    public int compare(ListItem listItemA, ListItem listItemB) {
        ListRowServiceOffersItem offer1 = (ListRowServiceOffersItem) listItemA;
        ListRowServiceOffersItem offer2 = (ListRowServiceOffersItem) listItemB;

        // A null row is treated as equal to any other.
        if (offer1 == null || offer2 == null) {
            return 0;
        }

        // Remove the mi before we convert to a double.
        String distance1String = offer1.getDistance().replace(" mi", "");
        String distance2String = offer2.getDistance().replace(" mi", "");

        Double distance1 = 0.0;
        Double distance2 = 0.0;

        try {
            distance1 = Double.parseDouble(distance1String);
        } catch (NumberFormatException nfe) {
        }

        try {
            distance2 = Double.parseDouble(distance2String);
        } catch (NumberFormatException nfe) {
        }

        return distance1.compareTo(distance2);
    }
}
