/*
 * Holds a single Boolean in-market flag, which stays null until the setter is called.
 */
package com.norrebex.vo.framework.model.zipcode;

/**
 * Used in zip code checking.
 *
 */

public class TargetMarketCoverage {

    private Boolean isInMarket;

    public Boolean getIsInMarket() {
        return isInMarket;
    }

    public void setIsInMarket(Boolean isInMarket) {
        this.isInMarket = isInMarket;
    }
}
