package com.norrebex.vo.framework.service.estimates;

import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.service.ServiceCallResponseMapper;

/**
 * A call that will fetch a custom service estimate.
 * 
 */
public class CustomEstimateCall extends ServiceCall {
    /**
     * EstimatorService builds this call unauthenticated, since it is looked up by token alone.
     */
    public CustomEstimateCall(String url, String body, ServiceCallResponseMapper mapper, boolean isAuthenticated) {
        super(url, body, mapper, isAuthenticated);
    }

}
