/*
 * Maps a JSON array of vehicle objects to a Vehicles wrapper, handing each element to the shared
 * VehicleJSONMapper and keeping array order. An empty array yields a Vehicles holding an empty
 * list.
 */
package com.norrebex.vo.framework.service.users;

import com.norrebex.vo.framework.model.vehicles.Vehicle;
import com.norrebex.vo.framework.model.vehicles.Vehicles;
import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VehiclesJSONMapper extends NorrebexJSONMapper {

	private static VehiclesJSONMapper _instance = new VehiclesJSONMapper();
	
	public static VehiclesJSONMapper instance(){
		return _instance;
	}

	@Override
	public Object mapResponse(Object response) throws Exception {
		return _map(response);
	}

	@Override
	protected Object _map(Object response) throws Exception {
		
		ArrayList<Vehicle> vlist = new ArrayList<Vehicle>();
		JSONArray jsonArray = new JSONArray(response.toString());

	    for (int i = 0; i < jsonArray.length(); i++) {

	        // getJSONObject throws if an element is not an object, which aborts the whole mapping.
	        JSONObject currentObject = jsonArray.getJSONObject(i);
	        // _map calls toString on the element and parses it again, so passing a JSONObject here
	        // works.
	        Vehicle vehicle = (Vehicle)VehicleJSONMapper.instance()._map(currentObject);
	        
	        vlist.add(vehicle);
	    }
	    
		Vehicles vehicles = new Vehicles();
		vehicles.setVehicles(vlist);
	    
		return vehicles;
	} 

}
