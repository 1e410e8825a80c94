/*
 * Collects a nearby shop count, an overall low and high total, and the per-service estimates, and
 * turns them into display strings. The total range is shown only when every service estimate is
 * valid; otherwise the text is "Unavailable". estimateForServiceId marks each estimate it returns,
 * so repeated lookups of one id use up successive entries. resetMatchCache clears those marks
 * before a new pass.
 */
package com.norrebex.vo.framework.service.estimates;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * Represents a Services estimate summary. This includes the Total Estimate Low and High as well as individual Estimates for particular Services
 * 
 */
public class ServiceEstimateSummary {
    public Number nearbyShopCount;
    public Number totalEstimateLow;
    public Number totalEstimateHigh;
    public ArrayList<ServiceEstimate> serviceEstimates = new ArrayList<ServiceEstimate>();
    private final String UNAVAILABLE = "Unavailable";

    public Number getTotalEstimateHigh() {
        return totalEstimateHigh;
    }

    public void setTotalEstimateHigh(Number totalEstimateHigh) {
        this.totalEstimateHigh = totalEstimateHigh;
    }

    public Number getNearbyShopCount() {
        return nearbyShopCount;
    }

    public void setNearbyShopCount(Number nearbyShopCount) {
        this.nearbyShopCount = nearbyShopCount;
    }

    public ArrayList<ServiceEstimate> getServiceEstimates() {
        return serviceEstimates;
    }

    public void setServiceEstimates(ArrayList<ServiceEstimate> serviceEstimates) {
        this.serviceEstimates = serviceEstimates;
    }

    public Number getTotalEstimateLow() {
        return totalEstimateLow;
    }

    public void setTotalEstimateLow(Number totalEstimateLow) {
        this.totalEstimateLow = totalEstimateLow;
    }

    public String formattedTotalEstimateRange() {
        if (isCompleteEstimate()) {
            NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.US);
            nf.setMaximumFractionDigits(0);

            // Uses the same integer division as ServiceEstimate.estimateRange, so a low of 25099
            // shows as "$250".
            return nf.format(totalEstimateLow.intValue() / 100) + " - " + nf.format(totalEstimateHigh.intValue() / 100);
        } else {
            return UNAVAILABLE;
        }
    }

    /**
     * An empty list counts as complete, and a null isValid throws NullPointerException when
     * unboxed.
     */
    public boolean isCompleteEstimate() {
        for (ServiceEstimate serviceEstimate : serviceEstimates) {
            if (!serviceEstimate.isValid) {
                return false;
            }
        }
        return true;
    }

    public Boolean hasLimitedShops() {
        // A null count counts as limited; 2 shops counts as limited and 3 does not.
        return nearbyShopCount == null || nearbyShopCount.intValue() <= 2;
    }

    public String estimateForServiceId(Number serviceId) {
        for (ServiceEstimate serviceEstimate : serviceEstimates) {
            // Ids are compared by intValue, so 7 and 7.0 match. Only a valid estimate that has not
            // been matched yet is returned. After it is marked, a second call with the same id
            // returns the next such entry or "Unavailable".
            if (serviceEstimate.serviceId.intValue() == serviceId.intValue() && serviceEstimate.isValid
                    && !serviceEstimate.wasMatched) {
                serviceEstimate.wasMatched = true;
                return serviceEstimate.estimateRange();
            }
        }

        return "Unavailable";
    }

    /**
     * Clears every wasMatched flag so estimateForServiceId can return the same entries again.
     */
    public void resetMatchCache() {
        Iterator<ServiceEstimate> iterator = serviceEstimates.iterator();
        while (iterator.hasNext()) {
            iterator.next().wasMatched = false;
        }
    }
}
