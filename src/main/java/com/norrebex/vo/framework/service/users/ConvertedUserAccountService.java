/*
 * Builds a POST request that carries the email and password as a JSON body to
 * <server>/v1/users/warp.json. It returns this as a UserAccount call whose reply goes through
 * ConvertedUserAccountJSONMapper.
 */
package com.norrebex.vo.framework.service.users;

import com.norrebex.vo.framework.service.HTTPRequestMethod;
import com.norrebex.vo.framework.service.NorrebexJSONService;

import org.json.JSONObject;

public class ConvertedUserAccountService extends NorrebexJSONService
{
	protected String _convertedAccountServiceURI(String path)
	{
		// With the path "/warp.json" this gives server + "/v1/users/warp.json", so the path needs
		// its leading slash.
		return _server() + "/v1/users" + path;
	}

	public UserAccount warpUserProfile(String emailId, String password) throws Exception
	{
		JSONObject json = new JSONObject();
		json.put("email", emailId);
		json.put("password", password);
		UserAccount service = new UserAccount(_convertedAccountServiceURI("/warp.json"), json.toString(), ConvertedUserAccountJSONMapper.instance(), true);
		service.setMethod(HTTPRequestMethod.POST);
		return service;
	}
}
