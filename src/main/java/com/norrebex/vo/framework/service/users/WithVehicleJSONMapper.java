/*
 * Maps a JSON object carrying a session token and a new-user flag into a UsersResponse.
 */
package com.norrebex.vo.framework.service.users;

import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import org.json.JSONObject;

public class WithVehicleJSONMapper extends NorrebexJSONMapper {

	private static WithVehicleJSONMapper _instance = new WithVehicleJSONMapper();
	
	public static WithVehicleJSONMapper instance(){
		return _instance;
	}

	@Override
	public Object mapResponse(Object response) throws Exception {
		return _map(response);
	}

	@Override
	protected Object _map(Object response) throws Exception {
		JSONObject json = null;
		
		// The response must be a String; any other type fails this cast with ClassCastException,
		// unlike the mappers that call toString.
		json = new JSONObject((String)response);
		UsersResponse res = new UsersResponse();		
		res.setSessionToken(safeString(json, "sessionToken"));
		res.setNewUser(safeBoolean(json, "newUser"));
		
		return res;
	} 

}
