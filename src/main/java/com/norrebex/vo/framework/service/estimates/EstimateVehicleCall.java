package com.norrebex.vo.framework.service.estimates;

import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.service.ServiceCallResponseMapper;

/**
 * A call that will estimate the cost of a service for a vehicle
 * 
 */
public class EstimateVehicleCall extends ServiceCall {
    /**
     * isAuthenticated is true for owned vehicles and false for new ones, as set by
     * EstimatorService.
     */
    public EstimateVehicleCall(String url, String body, ServiceCallResponseMapper mapper, boolean isAuthenticated) {
        super(url, body, mapper, isAuthenticated);
    }

}
