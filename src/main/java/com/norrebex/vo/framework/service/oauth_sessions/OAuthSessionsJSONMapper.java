/*
 * Parses an OAuth session login reply into an OAuthSessionResponse holding the session token and
 * whether the user is new. One eagerly created instance is shared, and mapResponse only delegates
 * to _map.
 */
package com.norrebex.vo.framework.service.oauth_sessions;

import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import org.json.JSONObject;

public class OAuthSessionsJSONMapper extends NorrebexJSONMapper {
    private static OAuthSessionsJSONMapper _instance = new OAuthSessionsJSONMapper();

    public static OAuthSessionsJSONMapper instance() {
        return _instance;
    }

    @Override
    public Object mapResponse(Object aMappable) throws Exception {
        return _map(aMappable);
    }

    @Override
    protected Object _map(Object aMappable) throws  Exception {
        // The mappable must be a String holding a JSON object; another type fails the cast and
        // malformed JSON makes JSONObject throw.
        JSONObject jsonUser = new JSONObject((String)aMappable);

        OAuthSessionResponse oauthSessionsResponse = new OAuthSessionResponse();
        oauthSessionsResponse.setSessionToken(safeString(jsonUser, "sessionToken"));
        oauthSessionsResponse.setNewUser(safeBoolean(jsonUser,"newUser"));
        return oauthSessionsResponse;
    }
}
