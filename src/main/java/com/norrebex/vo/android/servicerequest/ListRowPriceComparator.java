package com.norrebex.vo.android.servicerequest;

import com.norrebex.vo.android.ListItem;
import com.norrebex.vo.android.ListRowServiceOffersItem;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Comparator;
import java.util.Locale;

/**
 * Amounts are parsed with the device locale after removing "$", as they are formatted, e.g.
 * "$12.50" gives 12.5 in a US locale. Text that does not parse is compared as text.
 */
public class ListRowPriceComparator implements Comparator<ListItem> {
    @Override
    public int compare(ListItem listItemA, ListItem listItemB) {
        ListRowServiceOffersItem offer1 = (ListRowServiceOffersItem) listItemA;
        ListRowServiceOffersItem offer2 = (ListRowServiceOffersItem) listItemB;

        // Remove the $ before we convert to a double.
        String amount1String = offer1.getAmount().replace("$", "");
        String amount2String = offer2.getAmount().replace("$", "");

        Double amount1;
        Double amount2;
        try {
            NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
            amount1 = nf.parse(amount1String).doubleValue();
            amount2 = nf.parse(amount2String).doubleValue();
        } catch (ParseException e) {
            return amount1String.compareTo(amount2String);
        }

        // Sort ascending from lowest to highest.
        return amount1.compareTo(amount2);
    }

}
