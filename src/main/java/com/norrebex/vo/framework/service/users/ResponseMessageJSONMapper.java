/*
 * Maps a JSON text to a ResponseMessage that carries only the message key's string; any other keys
 * in the object are ignored.
 */
package com.norrebex.vo.framework.service.users;

import com.norrebex.vo.framework.model.users.ResponseMessage;
import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import org.json.JSONObject;

public class ResponseMessageJSONMapper extends NorrebexJSONMapper{

	private static ResponseMessageJSONMapper _instance = 
			new ResponseMessageJSONMapper();
	
	public static ResponseMessageJSONMapper instance(){
		return _instance;
	}
	
	
	@Override
	public Object mapResponse(Object response) throws Exception {
		return _map(response);
		
	}
	
	
	@Override
	protected Object _map(Object response) throws Exception {
	
			JSONObject object = new JSONObject(response.toString());
		
			ResponseMessage message  = new ResponseMessage();
			message.setMessage(safeString(object, "message"));
		
			return message;

	}
	
}
