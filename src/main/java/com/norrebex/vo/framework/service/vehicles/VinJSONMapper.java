/*
 * Maps a VIN lookup response to a Vehicle with the same layout PlateStateJSONMapper reads: catalog
 * fields come from the nested "vehicle" object and the VIN from the top level.
 */
package com.norrebex.vo.framework.service.vehicles;

import com.norrebex.vo.framework.model.vehicles.Vehicle;
import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import org.json.JSONObject;

public class VinJSONMapper extends NorrebexJSONMapper {

	private static VinJSONMapper _instance = new VinJSONMapper();
	
	public static VinJSONMapper instance(){
		return _instance;
	}

	@Override
	public Object mapResponse(Object response) throws Exception {
		return _map(response);
	}

	@Override
	protected Object _map(Object response) throws Exception {
		// The response must be a String for this cast, and a missing "vehicle" object makes
		// getJSONObject throw JSONException.
		JSONObject json = new JSONObject((String)response);
		JSONObject json_vehicle = json.getJSONObject("vehicle");
		
		Vehicle vehicle = new Vehicle();
		vehicle.setYear(safeNumber(json_vehicle, "year"));
		vehicle.setMake(safeString(json_vehicle, "make"));
		vehicle.setModel(safeString(json_vehicle, "model"));
		vehicle.setTrim(safeString(json_vehicle, "trim"));
		vehicle.setVehicleId(safeString(json_vehicle, "id"));

		// The VIN is taken from the outer object, beside "vehicle" and not inside it.
		vehicle.setVin(safeString(json, "vin"));
		
		return vehicle;
	}

}
