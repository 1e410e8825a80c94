package com.norrebex.vo.framework.service.services;

import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import org.json.JSONObject;

public class ObWebSignInLinkMapper extends NorrebexJSONMapper {
	private static ObWebSignInLinkMapper _instance = new ObWebSignInLinkMapper();
	public static ObWebSignInLinkMapper instance(){
		return _instance;
	}
	
	public Object mapResponse(Object serviceResponse) throws Exception{
		return _map(serviceResponse);
	}
	
	/**
	 * Rewrites the response into JSON text before parsing. Example: {:auto_sign_in_url=>"u"}
	 * becomes {"auto_sign_in_url":"u"}.
	 */
	protected Object _map(Object serviceResponse) throws Exception{
		
		String responseString = (String) serviceResponse;
		
		// The order matters: the first ':' opens the key quote, then the first '=>' closes it and
		// becomes the colon.
		responseString = responseString.replaceFirst(":", "\"").replaceFirst("=>", "\":");
		
		JSONObject jso = new JSONObject(responseString);
		
		autoSignInURL = safeString(jso, "auto_sign_in_url");

		return this.autoSignInURL;
	}
	
	public String autoSignInURL;

}
