/*
 * Builds, without sending, the POST call that logs a user in with an OAuth session, after checking
 * that the session is complete.
 */
package com.norrebex.vo.framework.service.oauth_sessions;

import com.norrebex.vo.application.NorrebexApplication;
import com.norrebex.vo.framework.model.oauth_sessions.OAuthSessions;
import com.norrebex.vo.framework.service.HTTPRequestMethod;
import com.norrebex.vo.framework.service.NorrebexJSONService;
import com.norrebex.vo.framework.service.ServiceException;
import com.norrebex.vo.framework.utils.StringUtil;

public class OAuthSessionsService extends NorrebexJSONService implements IOAuthSessionsService {

    protected String _oauthsessionsServiceURI(String xPath) {
        // No separator is added after "/v1/", so "oauth_sessions.json" gives server +
        // "/v1/oauth_sessions.json".
        String path = _server() + "/v1/" + xPath;

        return path;
    }

    public OAuthCreateUserAccount login(OAuthSessions oAuthSession) throws Exception {

        // Every text field must be non-empty and expires_at must differ from NOT_SET_NUMBER; any
        // gap is rejected before a call is built.
        if (StringUtil.isEmpty(oAuthSession.getFirstName()) || StringUtil.isEmpty(oAuthSession.getLastName()) || StringUtil.isEmpty(oAuthSession.getEmail())  || StringUtil.isEmpty(oAuthSession.getUid())
        || StringUtil.isEmpty(oAuthSession.getService()) || StringUtil.isEmpty(oAuthSession.getToken()) || oAuthSession.getExpires_at() == NorrebexApplication.NOT_SET_NUMBER) {
            throw new ServiceException("First, last name or email or others are empty");
        }

        // The session's JSON string is the body, the call is flagged as not needing auth, and
        // OAuthSessionsJSONMapper parses the reply.
        OAuthCreateUserAccount st = new OAuthCreateUserAccount(_oauthsessionsServiceURI("oauth_sessions.json"), oAuthSession.toJSONString(), OAuthSessionsJSONMapper.instance(),false);
        st.setMethod(HTTPRequestMethod.POST);
        return st;
    }
}
