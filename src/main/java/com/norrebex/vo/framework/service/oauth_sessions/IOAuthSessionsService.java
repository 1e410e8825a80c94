/*
 * Declares the contract for turning an OAuth session into a login service call.
 */
package com.norrebex.vo.framework.service.oauth_sessions;

import com.norrebex.vo.framework.model.oauth_sessions.OAuthSessions;

public interface IOAuthSessionsService {
    public OAuthCreateUserAccount login(OAuthSessions oAuthSession) throws Exception;
}
