/*
 * Parses the body as a JSON object and hands its "maintenance_schedule" object to
 * MaintenanceScheduleResponse, which splits it into intervals and services.
 */
package com.norrebex.vo.framework.service.vehicles;

import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import org.json.JSONObject;

public class MaintenanceScheduleJSONMapper extends NorrebexJSONMapper {

	private static MaintenanceScheduleJSONMapper _instance = new MaintenanceScheduleJSONMapper();
	
	public static MaintenanceScheduleJSONMapper instance(){
		return _instance;
	}

	@Override
	public Object mapResponse(Object response) throws Exception {	
		return _map(response);
	}

	@Override
	protected Object _map(Object response) throws Exception {

		// The response must be a String for this cast, and getJSONObject throws JSONException when
		// "maintenance_schedule" is missing or is not an object.
		JSONObject json = new JSONObject((String)response);
		return new MaintenanceScheduleResponse(json.getJSONObject("maintenance_schedule"));
		
	}

}
