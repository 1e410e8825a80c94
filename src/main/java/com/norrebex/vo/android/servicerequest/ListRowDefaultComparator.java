/*
 * Gives the default order of service offer rows: recommended offers first, then by price from
 * lowest to highest within each group.
 */
package com.norrebex.vo.android.servicerequest;

import com.norrebex.vo.android.ListItem;
import com.norrebex.vo.android.ListRowServiceOffersItem;
import com.norrebex.vo.application.AnalyticsManager;

import java.text.NumberFormat;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

public class ListRowDefaultComparator implements Comparator<ListItem> {
    @Override
    public int compare(ListItem listItemA, ListItem listItemB) {

        ListRowServiceOffersItem offer1 = (ListRowServiceOffersItem) listItemA;
        ListRowServiceOffersItem offer2 = (ListRowServiceOffersItem) listItemB;

        // Boolean.compareTo puts false before true, so comparing offer2's flag with offer1's puts
        // recommended rows first.
        Boolean offer1Recommended = offer1.isRecommended();
        Boolean offer2Recommended = offer2.isRecommended();

        // Default sort: Recommended, then price from lowest to highest

        int recommendedResult = offer2Recommended.compareTo(offer1Recommended);

        // Amounts lose "$" and are parsed with the device locale, e.g. "$1,200.50" gives 1200.5 in
        // a US locale.
        String amount1String = offer1.getAmount().replace("$", "");
        String amount2String = offer2.getAmount().replace("$", "");

        try {

            NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());

            Double amount1 = nf.parse(amount1String).doubleValue();
            Double amount2 = nf.parse(amount2String).doubleValue();

            // Price only decides between two rows with the same recommended flag; otherwise
            // recommendedResult is returned below.
            if (recommendedResult == 0) {
                return amount1.compareTo(amount2);
            }

        } catch (Exception e) {
            // There was a problem forming up the amounts..

            HashMap<String, String> attributes = new HashMap<>();
            attributes.put("amount 1", amount1String);
            attributes.put("amount 2", amount2String);
            AnalyticsManager.trackCaughtException(e, attributes);

            // If either amount fails to parse, both texts are reported to analytics and rows with
            // the same flag fall back to text order, e.g. "10" before "9".
            if (recommendedResult == 0) {
                return amount1String.compareTo(amount2String);
            }
        }

        return recommendedResult;
    }
}
