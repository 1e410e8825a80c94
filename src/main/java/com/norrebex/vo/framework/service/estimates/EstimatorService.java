/*
 * Builds service calls for the estimate endpoints without sending them, and every URL starts with
 * _server() plus "/v1". A new vehicle gets a public path keyed by vehicle_sha and zipcode. An
 * owned vehicle gets a "/users" path keyed by owned_vehicle_id, and only those calls are marked
 * authenticated. Lookups are GET calls with an empty body, parsed by EstimateVehicleJSONMapper or
 * CustomEstimateJSONMapper. The manual request is a POST of the estimate's JSON with no mapper.
 */
package com.norrebex.vo.framework.service.estimates;

import com.norrebex.vo.framework.model.estimates.ManualEstimate;
import com.norrebex.vo.framework.model.users.RequestedService;
import com.norrebex.vo.framework.model.vehicles.Vehicle;
import com.norrebex.vo.framework.service.HTTPRequestMethod;
import com.norrebex.vo.framework.service.NorrebexJSONService;
import com.norrebex.vo.framework.service.ServiceException;

import java.util.List;

/**
 * A service to get an estimate for a vehicle
 * 
 */
public class EstimatorService extends NorrebexJSONService {
    /**
     * Gets a full URI for a path
     */
    protected String _estimatorServiceURI(String path) {
        return _server() + "/v1" + path;
    }

    /**
     * Fetch service estimates for the specified services assigned to a Vehicle
     */
    public EstimateVehicleCall fetchEstimatesForVehicle(Vehicle vehicle, List<RequestedService> services) throws Exception {
        // A null or empty list is rejected with ServiceException before any URL is built.
        if (services == null || services.isEmpty()) {
            throw new ServiceException("Specify at least one service");
        }

        StringBuilder serviceString = new StringBuilder();

        // Each service name passes through encodeString and is added as a repeated services[]
        // parameter that starts with "&". The string is therefore always attached after a
        // parameter already in the suffix, for example
        // "...&zipcode=94107&services[]=...&services[]=...".
        for (int i = 0; i < services.size(); i++) {
            String serviceId = encodeString(services.get(i).getServiceName());

            if (i < (services.size() - 1)) {
                serviceString.append("&services[]=" + serviceId);
            } else {
                serviceString.append("&services[]=" + serviceId);
            }
        }

        String suffix;

        // The new-vehicle query carries vehicle_sha and zipcode, and the owned-vehicle query
        // carries only owned_vehicle_id; these values are added without encoding.
        if (vehicle.isNewVehicle()) {
            suffix = "/estimate.json?vehicle_sha=" + vehicle.getVehicleId() + "&zipcode=" + vehicle.getZipCode() +
                    serviceString;
        } else {
            suffix = "/users/estimate.json?owned_vehicle_id=" + vehicle.getId() + serviceString;
        }

        // Authentication is requested only for owned vehicles, matching the /users path chosen
        // above.
        EstimateVehicleCall call = new EstimateVehicleCall(_estimatorServiceURI(suffix), "",
                EstimateVehicleJSONMapper.instance(), !vehicle.isNewVehicle());
        call.setMethod(HTTPRequestMethod.GET);
        return call;
    }

    /**
     * Fetch estimates for a vehicle based on a maintenance interval
     */
    public EstimateVehicleCall fetchEstimatesForMaintenanceInterval(Vehicle vehicle, String maintenanceInverval)
            throws Exception {
        String suffix;

        if (vehicle.isNewVehicle()) {
            // Same path choice as fetchEstimatesForVehicle but under /scheduled.json, with the
            // interval added unencoded as the mileage parameter.
            suffix = "/estimate/scheduled.json?vehicle_sha=" + vehicle.getVehicleId() + "&zipcode="
                    + vehicle.getZipCode() + "&mileage=" + maintenanceInverval;
        } else {
            suffix = "/users/estimate/scheduled.json?owned_vehicle_id=" + vehicle.getId() + "&mileage=" + maintenanceInverval;
        }

        EstimateVehicleCall call = new EstimateVehicleCall(_estimatorServiceURI(suffix), "",
                EstimateVehicleJSONMapper.instance(), !vehicle.isNewVehicle());
        call.setMethod(HTTPRequestMethod.GET);
        return call;
    }

    /**
     * Get a call to request a manual estimate.
     */
    public RequestManualEstimateCall requestManualEstimate(ManualEstimate estimate) throws Exception {
        String suffix;

        // The path is chosen from the estimate's vehicle; the body is estimate.toJSONString() and
        // no response mapper is set.
        if (estimate.getVehicle().isNewVehicle()) {
            suffix = "/estimate/request.json";
        } else {
            suffix = "/users/estimate/request.json";
        }

        RequestManualEstimateCall call = new RequestManualEstimateCall(_estimatorServiceURI(suffix),
                estimate.toJSONString(), null, !estimate.getVehicle().isNewVehicle());
        call.setMethod(HTTPRequestMethod.POST);
        return call;
    }

    /**
     * Gets a custom estimate service call for a token. Returns an estimate's vehicle and services
     */
    public CustomEstimateCall requestCustomEstimateForToken(String token) throws Exception {
        // The token is inserted into the path unencoded, and this call is never authenticated.
        String suffix = "/estimate/custom/" + token + ".json";
        CustomEstimateCall call = new CustomEstimateCall(_estimatorServiceURI(suffix), "",
                CustomEstimateJSONMapper.instance(), false);
        call.setMethod(HTTPRequestMethod.GET);
        return call;
    }
}
