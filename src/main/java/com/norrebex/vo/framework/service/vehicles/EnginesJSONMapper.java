/*
 * Maps a JSON array response to whatever Engine.fromJsonArray builds. The shared instance is
 * created on the first instance() call.
 */
package com.norrebex.vo.framework.service.vehicles;

import com.norrebex.vo.framework.model.vehicles.Engine;
import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import org.json.JSONArray;

public class EnginesJSONMapper extends NorrebexJSONMapper {

	private static EnginesJSONMapper _instance;
	
	public static EnginesJSONMapper instance(){
		if(_instance==null)
			_instance = new EnginesJSONMapper();
		return _instance;
	}


	
	

	@Override
	protected Object _map(Object response) throws Exception {
	
		// A body that is not a JSON array makes the JSONArray constructor throw before
		// fromJsonArray runs.
		return Engine.fromJsonArray((new JSONArray(response.toString())));

	} 

	@Override
	public Object mapResponse(Object response)throws Exception {
		return _map(response);
	}

}
