package com.norrebex.vo.framework.service.services;

import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import org.json.JSONObject;

/**
 * Pulls a token from data.attributes.data. The value is also stored on the shared instance.
 */
public class MicroservicesJSONMapper extends NorrebexJSONMapper {
	private static MicroservicesJSONMapper _instance = new MicroservicesJSONMapper();
	public static MicroservicesJSONMapper instance(){
		return _instance;
	}
	
	public Object mapResponse(Object serviceResponse) throws Exception{
		return _map(serviceResponse);
	}
	
	protected Object _map(Object serviceResponse) throws Exception{
		JSONObject responseJSONObject = new JSONObject((String) serviceResponse);
		
		token = null;
		// Either level may be absent; the token is then null.
		JSONObject dataJSONObject = safeJSONObject(responseJSONObject, "data");
		if (dataJSONObject != null) {
			JSONObject attributesJSONObject = this.safeJSONObject(dataJSONObject, "attributes");
			if (attributesJSONObject != null) {
				token = safeString(attributesJSONObject, "data");
			}
		}
		// Returns the field: the token from this response, or null.
		return token;
	}
	
	public String token;

}
