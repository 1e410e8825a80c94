/*
 * Builds a CustomEstimate from a custom-estimate JSON response, holding the selected services and
 * the vehicle they apply to. instance() hands out one shared mapper, and mapResponse forwards to
 * _map. Because _map casts the response to String, a non-String response fails with a
 * ClassCastException before any parsing.
 */
package com.norrebex.vo.framework.service.estimates;

import com.norrebex.vo.framework.model.users.Service;
import com.norrebex.vo.framework.model.vehicles.Vehicle;
import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Returns a custom estimate with the vehicle details and selected services
 * 
 */
public class CustomEstimateJSONMapper extends NorrebexJSONMapper {

    /**
     * Singleton instance
     */
    private static CustomEstimateJSONMapper _instance = new CustomEstimateJSONMapper();

    /**
     * Gets a shared instance
     */
    public static CustomEstimateJSONMapper instance() {
        return _instance;
    }

    @Override
    public Object mapResponse(Object response) throws Exception {
        return _map(response);
    }

    @Override
    protected Object _map(Object response) throws Exception {
        JSONObject rawResponseJSON = new JSONObject((String) response);
        CustomEstimate mapped = new CustomEstimate();

        // getJSONArray and getJSONObject throw if "estimate_details", a nested "service" or
        // "estimate_request" is missing, so mapping fails as a whole; the safe* helpers cover only
        // the leaf fields.
        JSONArray serviceDetails = rawResponseJSON.getJSONArray("estimate_details");
        mapped.services = new ArrayList<Service>();
        for (int i = 0; i < serviceDetails.length(); i++) {
            JSONObject serviceDetail = serviceDetails.getJSONObject(i).getJSONObject("service");
            // Only the id, name and category name come from the response, and the second
            // constructor argument is passed as null.
            Service service = new Service(safeNumber(serviceDetail, "id"), null, safeString(serviceDetail, "name"),
                    safeString(serviceDetail, "category_name"));

            mapped.services.add(service);
        }

        JSONObject vehicleDetails = rawResponseJSON.getJSONObject("estimate_request");
        JSONObject vehicleDetailsVehicle = vehicleDetails.getJSONObject("vehicle_details");
        Vehicle vehicle = new Vehicle();
        // The identity fields (owned_vehicle_id, vehicle_sha, zipcode) are read directly from
        // "estimate_request", while make, model, year and trim come from its nested
        // "vehicle_details" object.
        vehicle.setId(safeNumber(vehicleDetails, "owned_vehicle_id"));
        vehicle.setVehicleId(safeString(vehicleDetails, "vehicle_sha"));
        vehicle.setZipCode(safeString(vehicleDetails, "zipcode"));
        vehicle.setMake(safeString(vehicleDetailsVehicle, "make"));
        vehicle.setModel(safeString(vehicleDetailsVehicle, "model"));
        vehicle.setYear(safeNumber(vehicleDetailsVehicle, "year"));
        vehicle.setTrim(safeString(vehicleDetailsVehicle, "trim"));
        mapped.vehicle = vehicle;

        return mapped;
    }
}
