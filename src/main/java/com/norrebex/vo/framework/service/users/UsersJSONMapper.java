/*
 * Reads the session token and new-user flag from JSON object text into a UsersResponse using the
 * inherited safe readers.
 */
package com.norrebex.vo.framework.service.users;

import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import org.json.JSONObject;

public class UsersJSONMapper extends NorrebexJSONMapper
{
	private static UsersJSONMapper _instance = new UsersJSONMapper();

	public static UsersJSONMapper instance()
	{
		return _instance;
	}

	@Override
	public Object mapResponse(Object response) throws Exception
	{
		return _map(response);
	}

	@Override
	protected Object _map(Object inObject) throws Exception
	{
		JSONObject obj = new JSONObject(inObject.toString());

		UsersResponse usersResponse = new UsersResponse();
		// These keys are camelCase, unlike the snake_case keys the other mappers read.
		usersResponse.setSessionToken(safeString(obj, "sessionToken"));
		usersResponse.setNewUser(safeBoolean(obj, "newUser"));

		return usersResponse;
	}
}
