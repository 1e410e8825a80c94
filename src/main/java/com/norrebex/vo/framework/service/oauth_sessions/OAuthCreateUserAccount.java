/*
 * A ServiceCall subtype that adds nothing and passes its URI, body, response mapper and auth flag
 * straight to ServiceCall.
 */
package com.norrebex.vo.framework.service.oauth_sessions;

import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.service.ServiceCallResponseMapper;

public class OAuthCreateUserAccount extends ServiceCall {
    public OAuthCreateUserAccount(String uri, String body, ServiceCallResponseMapper mapper, boolean needsAuth) {
        super(uri, body, mapper, needsAuth);
    }
}
