/*
 * Maps a password-reset reply onto a ForgotPasswordResponse holding its message string, after
 * refusing empty input.
 */
package com.norrebex.vo.framework.service.users;

import com.norrebex.vo.framework.service.NorrebexJSONMapper;
import com.norrebex.vo.framework.service.ServiceException;
import com.norrebex.vo.framework.utils.StringUtil;

import org.json.JSONObject;

public class ForgotPasswordJSONMapper extends NorrebexJSONMapper
{
	private static ForgotPasswordJSONMapper _instance = new ForgotPasswordJSONMapper();

	public static ForgotPasswordJSONMapper instance()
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
		// An empty reply body raises ServiceException with a readable message, instead of letting
		// the JSONObject constructor fail on empty text.
		if (StringUtil.isEmpty(json.toString())) throw new ServiceException("Could not find email id to reset password.");
		JSONObject res = new JSONObject(json.toString());
		ForgotPasswordResponse resp = new ForgotPasswordResponse();
		resp.message = safeString(res, "message");
		return resp;
	}
}
