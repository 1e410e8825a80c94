/*
 * Copies invite_code and invite_message from a JSON text reply into an InviteCodeResponse. Because
 * of the String cast, any other input type throws ClassCastException.
 */
package com.norrebex.vo.framework.service.users;

import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import org.json.JSONObject;

public class InviteCodeJSONMapper extends NorrebexJSONMapper
{
	private static InviteCodeJSONMapper _instance = new InviteCodeJSONMapper();

	public static InviteCodeJSONMapper instance()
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
		JSONObject res = new JSONObject((String) json);
		InviteCodeResponse resp = new InviteCodeResponse();
		resp.invite_code = safeString(res, "invite_code");
		resp.invite_message = safeString(res, "invite_message");
		return resp;
	}
}
