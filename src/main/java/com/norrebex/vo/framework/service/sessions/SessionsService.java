/*
 * Creates the ValidateUser request objects for sign-in, sign-out, the Cognito identity, the
 * microservice token refresh and the web sign-in link. Each method builds a versioned URL under
 * the sessions server and picks a JSON body and a response mapper, or none. It then sets the HTTP
 * method and returns the object without sending it.
 */
package com.norrebex.vo.framework.service.sessions;

import com.norrebex.vo.application.NorrebexApplication;
import com.norrebex.vo.framework.push_notifications.GcmManager;
import com.norrebex.vo.framework.service.HTTPRequestMethod;
import com.norrebex.vo.framework.service.NorrebexJSONService;
import com.norrebex.vo.framework.service.ServiceException;
import com.norrebex.vo.framework.service.services.MicroservicesJSONMapper;
import com.norrebex.vo.framework.service.services.ObWebSignInLinkMapper;
import com.norrebex.vo.framework.utils.StringUtil;

import org.json.JSONObject;

import java.util.Locale;

public class SessionsService extends NorrebexJSONService implements ISessionsService
{
	protected String _sessionsServiceURI(String path)
	{
		return _sessionsServiceURI(1, path);
	}

	protected String _sessionsServiceURI(int version, String path)
	{
		// Yields server + "/v" + version + path, so version 3 with "/sessions/refresh.json" gives
		// <server>/v3/sessions/refresh.json. Locale.US keeps the %d digits ASCII whatever the
		// device locale.
		return String.format(Locale.US, "%s/v%d%s", _server(), version, path);
	}

	@Override
	public ValidateUser validateUser(String email, String password) throws Exception
	{
		// An empty email or password is rejected before anything is built, so blank credentials
		// never produce a request.
		if (StringUtil.isEmpty(email) || StringUtil.isEmpty(password)) throw new ServiceException("Empty username or password");
		JSONObject json = new JSONObject();
		json.put("email", email);
		json.put("password", password);
		ValidateUser resp = new ValidateUser(_sessionsServiceURI("/sessions.json"), json.toString(), ValidateResponseJSONMapper.instance(), false);
		resp.setMethod(HTTPRequestMethod.POST);
		return resp;
	}

	@Override
	public ValidateUser logout() throws Exception
	{
		// With a non-empty token such as abc, the URL becomes
		// <server>/v1/sessions.json?android_token=abc. An empty token leaves the bare path.
		String registrationToken = GcmManager.getRegistrationToken(NorrebexApplication.getContext());
		String uri = "/sessions.json";
		if (!registrationToken.isEmpty())
			uri += String.format("?android_token=%s", registrationToken);
		ValidateUser resp = new ValidateUser(_sessionsServiceURI(uri), "", null, true);
		resp.setMethod(HTTPRequestMethod.DELETE);
		return resp;
	}

	@Override
	public ValidateUser getCognitoIdentity() throws Exception
	{
		// Uses version 2 of the API and passes no mapper, with the last constructor flag set to
		// true.
		ValidateUser resp = new ValidateUser(_sessionsServiceURI(2, "/tokens/cognito_identity.json"), "", null, true);
		resp.setMethod(HTTPRequestMethod.GET);
		return resp;
	}

	public ValidateUser getMicroserviceToken() throws Exception
	{
		// The version 3 refresh reply is decoded by MicroservicesJSONMapper.
		ValidateUser resp = new ValidateUser(_sessionsServiceURI(3, "/sessions/refresh.json"), "", MicroservicesJSONMapper.instance(), false);
		resp.setMethod(HTTPRequestMethod.GET);
		return resp;
	}

	public ValidateUser getSigninURL() throws Exception
	{
		ValidateUser resp = new ValidateUser(_sessionsServiceURI(1, "/sessions/sign-in-link"), "", ObWebSignInLinkMapper.instance(), true);
		resp.setMethod(HTTPRequestMethod.GET);
		return resp;
	}
}
