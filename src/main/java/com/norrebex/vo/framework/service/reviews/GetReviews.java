/*
 * A ServiceCall subtype with no behaviour of its own, returned by both review calls in
 * ReviewsService.
 */
package com.norrebex.vo.framework.service.reviews;

import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.service.ServiceCallResponseMapper;

public class GetReviews extends ServiceCall {

    public GetReviews(String uri, String body, ServiceCallResponseMapper mapper, boolean needsAuth) {
        super(uri, body, mapper, needsAuth);
    }

}
