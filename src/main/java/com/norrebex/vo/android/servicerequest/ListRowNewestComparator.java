package com.norrebex.vo.android.servicerequest;

import com.norrebex.vo.android.ListItem;
import com.norrebex.vo.android.ListRowServiceOffersItem;

import java.util.Comparator;
import java.util.Date;

/**
 * Most recently updated first. An offer with no update date sorts after every dated one.
 */
public class ListRowNewestComparator implements Comparator<ListItem> {
    @Override
    public int compare(ListItem listItem1, ListItem listItem2) {

        ListRowServiceOffersItem offer1 = (ListRowServiceOffersItem) listItem1;
        ListRowServiceOffersItem offer2 = (ListRowServiceOffersItem) listItem2;

        Date date1 = offer1.getOffer().getUpdated_at();
        Date date2 = offer2.getOffer().getUpdated_at();

        // If both dates are null then equal.
        // If date1 is null then it sorts after date2.
        // If date2 is null then it sorts after date1.
        return (date1 == null && date2 == null) ? 0 : (date1 == null ? 1 : (date2 == null ? -1 : date2.compareTo(date1)));
    }

}
