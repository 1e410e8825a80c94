/*
 * Maps one service JSON text to a Service by reading id, notes, name and category_name and passing
 * them to the Service constructor.
 */
package com.norrebex.vo.framework.service.users;

import com.norrebex.vo.framework.model.users.Service;
import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import org.json.JSONObject;

public class ServiceJSONMapper extends NorrebexJSONMapper{

	private static ServiceJSONMapper _instance =	new ServiceJSONMapper();
	
	public static ServiceJSONMapper instance(){
		return _instance;
	}
	
	@Override
	public Object mapResponse(Object response) throws Exception {

		return _map(response);
		
	}

	@Override
	protected Object _map(Object response) throws Exception {
		
			JSONObject serviceObject = new JSONObject(response.toString());
			String categoryName = safeString(serviceObject, "category_name");
			String notes = safeString(serviceObject, "notes");
			Number id = safeNumber(serviceObject, "id");
			String name = safeString(serviceObject, "name");
			// The arguments go in as id, notes, name, then category name. All three strings share
			// one type, so reordering them would still compile but would put values in the wrong
			// fields.
			Service service = new Service(id, notes, name, categoryName);
			
		return service;
	}

}
