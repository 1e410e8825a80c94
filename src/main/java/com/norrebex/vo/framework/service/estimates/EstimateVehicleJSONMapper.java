/*
 * Converts an estimate response into a ServiceEstimateSummary with a nearby shop count, an overall
 * price range and one ServiceEstimate per service. As with the other mappers, one shared instance
 * is exposed and mapResponse delegates to _map. _map needs a String response that contains a
 * "summary" object and an "estimates" array.
 */
package com.norrebex.vo.framework.service.estimates;

import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Maps service response to a ServiceEstimateSummary
 * 
 */
public class EstimateVehicleJSONMapper extends NorrebexJSONMapper {
    /**
     * Singleton instance
     */
    private static EstimateVehicleJSONMapper _instance = new EstimateVehicleJSONMapper();

    /**
     * Gets a shared instance
     */
    public static EstimateVehicleJSONMapper instance() {
        return _instance;
    }

    @Override
    public Object mapResponse(Object response) throws Exception {
        return _map(response);
    }

    @Override
    protected Object _map(Object response) throws Exception {
        JSONObject rawResponseJSON = new JSONObject((String) response);
        ServiceEstimateSummary mapped = new ServiceEstimateSummary();

        // range_lo and range_hi are stored as returned, and the formatting methods in
        // ServiceEstimate and ServiceEstimateSummary divide them by 100.
        JSONObject summary = rawResponseJSON.getJSONObject("summary");
        mapped.setNearbyShopCount(safeNumber(summary, "nearby_shops"));
        mapped.setTotalEstimateLow(safeNumber(summary, "range_lo"));
        mapped.setTotalEstimateHigh(safeNumber(summary, "range_hi"));

        JSONArray rawServices = rawResponseJSON.getJSONArray("estimates");
        for (int count = 0; count < rawServices.length(); count++) {
            JSONObject rawService = rawServices.getJSONObject(count);
            ServiceEstimate estimate = new ServiceEstimate();

            estimate.estimateLow = safeNumber(rawService, "estimate_lo");
            estimate.estimateHigh = safeNumber(rawService, "estimate_hi");
            estimate.serviceId = safeNumber(rawService, "service_id");
            estimate.estimateName = safeString(rawService, "service_name");
            // estimates_found becomes isValid, which decides whether ServiceEstimateSummary shows
            // a range or "Unavailable".
            estimate.isValid = safeBoolean(rawService, "estimates_found");

            // Entries are added, in response order, to the list the summary creates when it is
            // constructed.
            mapped.serviceEstimates.add(estimate);
        }

        return mapped;
    }
}
