/*
 * Maps a sign-in reply, given as JSON text, onto a UsersResponse holding the session token and the
 * new-user flag. One shared instance is created when the class loads.
 */
package com.norrebex.vo.framework.service.sessions;

import com.norrebex.vo.framework.service.NorrebexJSONMapper;
import com.norrebex.vo.framework.service.users.UsersResponse;

import org.json.JSONObject;

public class ValidateResponseJSONMapper extends NorrebexJSONMapper
{
	private static ValidateResponseJSONMapper _instance = new ValidateResponseJSONMapper();

	public static ValidateResponseJSONMapper instance()
	{
		return _instance;
	}

	@Override
	public Object mapResponse(Object response) throws Exception
	{
		return _map(response);
	}

	protected Object _map(Object json) throws Exception
	{
		// The cast means the response must arrive as a String; any other type throws
		// ClassCastException.
		JSONObject res = new JSONObject((String) json);
		UsersResponse resp = new UsersResponse();
		resp.setSessionToken(safeString(res, "sessionToken"));
		resp.setNewUser(safeBoolean(res, "newUser"));
		return resp;
	}
}
