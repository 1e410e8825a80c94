package com.norrebex.vo.framework.service.estimates;

import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.service.ServiceCallResponseMapper;

/**
 * A call that will request a manual service estimate.
 * 
 */
public class RequestManualEstimateCall extends ServiceCall {
    /**
     * Built by EstimatorService as a POST with a JSON body and no response mapper.
     */
    public RequestManualEstimateCall(String url, String body, ServiceCallResponseMapper mapper, boolean isAuthenticated) {
        super(url, body, mapper, isAuthenticated);
    }

}
