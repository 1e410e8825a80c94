/*
 * Builds a MessageThread from a JSON array of messages and, before returning it, saves the parsed
 * messages through ObDbWriter. The array is parsed once into MessageResponse models. That same
 * list is written in one batch and is also attached to the returned thread.
 */
package com.norrebex.vo.framework.service.users;

import com.norrebex.vo.framework.database.ObDbWriter;
import com.norrebex.vo.framework.model.users.MessageResponse;
import com.norrebex.vo.framework.model.users.MessageThread;
import com.norrebex.vo.framework.service.NorrebexJSONMapper;
import com.norrebex.vo.framework.syncing.ObContentProvider;

import java.util.ArrayList;

import org.json.JSONArray;

public class MessageThreadJSONMapper extends NorrebexJSONMapper{

	
	private static MessageThreadJSONMapper _instance = 
			new MessageThreadJSONMapper();
	
	public static MessageThreadJSONMapper instance(){
		return _instance;
	}

	@Override
	public Object mapResponse(Object response) throws Exception {
		return _map(response);
	}
	
	@Override
	protected Object _map(Object response) throws Exception {
		ArrayList<MessageResponse> messageResponses =  
				MessageResponse.fromJsonArray(new JSONArray(response.toString()));
		
		// The messages are saved to the base content URI with "messages" appended. The save runs
		// before the thread is built, so if it throws, no thread is returned.
		ObDbWriter.batchSaveModels(messageResponses, 
				ObContentProvider.withAppendedPath(
						ObDbWriter.CONTENT_URI_BASE, 
						"messages"));
		
		MessageThread thread = new MessageThread();
		thread.setMessageResponses(messageResponses);
		return thread;
	}
	
}
