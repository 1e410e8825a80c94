/*
 * Holds one service's low and high estimate amounts, which estimateRange divides by 100 and
 * formats as a US dollar range; isValid and wasMatched are read and set by ServiceEstimateSummary.
 */
package com.norrebex.vo.framework.service.estimates;

import java.text.NumberFormat;
import java.util.Locale;

public class ServiceEstimate {

    public Number estimateHigh;
    public Number estimateLow;
    public String estimateName;
    public Number serviceId;
    public Boolean isValid;
    public Boolean wasMatched = false;

    public String estimateRange() {
        NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.US);
        nf.setMaximumFractionDigits(0);

        // intValue() / 100 is integer division, so the remainder is dropped before formatting:
        // 12999 and 45050 give "$129 - $450". A null amount throws NullPointerException.
        return nf.format(estimateLow.intValue() / 100) + " - " + nf.format(estimateHigh.intValue() / 100);
    }
}
