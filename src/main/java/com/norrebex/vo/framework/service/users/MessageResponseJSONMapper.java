/*
 * Maps one message JSON text to a MessageResponse: it parses the text, then hands the JSONObject
 * to the MessageResponse constructor, which reads the fields.
 */
package com.norrebex.vo.framework.service.users;

import com.norrebex.vo.framework.model.users.MessageResponse;
import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import org.json.JSONObject;

public class MessageResponseJSONMapper extends NorrebexJSONMapper{

	private static MessageResponseJSONMapper _instance = 
			new MessageResponseJSONMapper();
	
	public static MessageResponseJSONMapper instance(){
		return _instance;
	}
	
	@Override
	public Object mapResponse(Object response) throws Exception {

		return _map(response);
		
	}

	@Override
	protected Object _map(Object response) throws Exception {
		
		// Uses toString() rather than a cast, so it accepts any object whose string form is JSON
		// object text.
		JSONObject messageResponse = new JSONObject(response.toString());
		MessageResponse message = new MessageResponse(messageResponse);
		return message;
	}
}
