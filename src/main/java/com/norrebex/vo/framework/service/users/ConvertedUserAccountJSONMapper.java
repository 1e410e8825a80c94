/*
 * Maps a JSON reply onto a ConvertedUserAccount with its success and sessionToken strings.
 * ConvertedUserAccountService attaches this mapper to its warp request.
 */
package com.norrebex.vo.framework.service.users;

import com.norrebex.vo.framework.model.users.ConvertedUserAccount;
import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import org.json.JSONObject;

public class ConvertedUserAccountJSONMapper extends NorrebexJSONMapper
{
	private static ConvertedUserAccountJSONMapper _instance = new ConvertedUserAccountJSONMapper();

	public static ConvertedUserAccountJSONMapper instance()
	{
		return _instance;
	}

	@Override
	public Object mapResponse(Object response) throws Exception
	{
		return _map(response);
	}

	@Override
	protected Object _map(Object json) throws Exception
	{
		// Uses toString rather than a cast, so a JSONObject, or any other object whose text is
		// JSON, is accepted as well as a String.
		JSONObject res = new JSONObject(json.toString());
		ConvertedUserAccount resp = new ConvertedUserAccount();
		resp.setSuccess(safeString(res, "success"));
		resp.setSessionToken(safeString(res, "sessionToken"));
		return resp;
	}
}
