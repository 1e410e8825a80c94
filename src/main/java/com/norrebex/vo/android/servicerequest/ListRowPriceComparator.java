package com.norrebex.vo.android.servicerequest;

import com.norrebex.vo.android.ListItem;
import com.norrebex.vo.android.ListRowServiceOffersItem;

import java.util.Comparator;

/**
 * Amounts must be plain numbers after removing "$", e.g. "$12.50" gives 12.5. Otherwise
 * parseDouble throws out of the sort.
 */
public class ListRowPriceComparator implements Comparator<ListItem> {
    @Override
    public int compare(ListItem listItemA, ListItem listItemB) {
        ListRowServiceOffersItem offer1 = (ListRowServiceOffersItem) listItemA;
        ListRowServiceOffersItem offer2 = (ListRowServiceOffersItem) listItemB;

        // Remove the $ before we convert to a double.
        String amount1String = offer1.getAmount().replace("$", "");
        String amount2String = offer2.getAmount().replace("$", "");

        Double amount1 = Double.parseDouble(amount1String);
        Double amount2 = Double.parseDouble(amount2String);

        // Sort ascending from lowest to highest.
        return amount1.compareTo(amount2);
    }

}
