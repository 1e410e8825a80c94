/*
 * Parses a JSON text reply and stores its success1 value, read through safeString, in a
 * ChangePasswordResponse. The single instance is created at class load, and mapResponse just
 * forwards to _map.
 */
package com.norrebex.vo.framework.service.users;

import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import org.json.JSONObject;

public class ChangePasswordJSONMapper extends NorrebexJSONMapper
{
	private static ChangePasswordJSONMapper _instance = new ChangePasswordJSONMapper();

	public static ChangePasswordJSONMapper instance()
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
		JSONObject res = new JSONObject((String) json);
		ChangePasswordResponse resp = new ChangePasswordResponse();
		resp.success1 = safeString(res, "success1");
		return resp;
	}
}
