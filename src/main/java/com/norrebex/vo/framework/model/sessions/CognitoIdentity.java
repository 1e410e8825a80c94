package com.norrebex.vo.framework.model.sessions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Cognito identity id and OpenID token the backend issues for the signed-in user, read from
 * {"identity_id", "token"}.
 */
public class CognitoIdentity {

	private String identityId;
	private String token;

	/**
	 * Both keys are required; a missing one throws JSONException.
	 */
	public CognitoIdentity(JSONObject json) throws JSONException {
		this.identityId = json.getString("identity_id");
		this.token = json.getString("token");
	}

	public String getIdentityId() {
		return identityId;
	}

	public String getToken() {
		return token;
	}
}
