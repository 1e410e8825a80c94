/*
 * Turns a JSON object describing one vehicle into a Vehicle model. Top-level fields are copied
 * through the inherited safe* helpers, then two optional nested objects, "tire_info" and
 * "vehicle", fill the tire and catalog fields. mapResponse simply delegates to _map. The single
 * shared instance is also reused by VehiclesJSONMapper for each array element.
 */
package com.norrebex.vo.framework.service.users;

import com.norrebex.vo.framework.model.vehicles.Vehicle;
import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import org.json.JSONObject;

public class VehicleJSONMapper extends NorrebexJSONMapper {

	private static VehicleJSONMapper _instance = new VehicleJSONMapper();
	
	public static VehicleJSONMapper instance(){
		return _instance;
	}

	@Override
	public Object mapResponse(Object response) throws Exception {
		return _map(response);
	}

	@Override
	protected Object _map(Object response) throws Exception {
		// The response is turned into text with toString and reparsed, so any object whose string
		// form is a JSON object works, a JSONObject included.
		JSONObject json = new JSONObject(response.toString());
		
		Vehicle vehicle = new Vehicle();
		vehicle.setCity(safeString(json, "city"));
		vehicle.setId(safeNumber(json, "id"));
		vehicle.setNick_name(safeString(json, "nick_name"));
		vehicle.setState(safeString(json, "state"));
		vehicle.setZipCode(safeString(json, "zipcode"));
		vehicle.setLat(safeNumber(json, "lat"));
		vehicle.setLon(safeNumber(json, "lon"));
		vehicle.setMileage(safeNumber(json, "mileage"));
		vehicle.setVin(safeString(json, "vin"));
		vehicle.setIn_target_market(safeBoolean(json, "in_target_market"));
		vehicle.setIn_coverage_area(safeBoolean(json, "in_coverage_area"));
		
		// When safeJSONObject returns null, the labelled block is left early and the tire info
		// stays unset instead of failing.
		null_safe_jsonobject_check:{
			JSONObject json_tireInfo = safeJSONObject(json, "tire_info");
			if (json_tireInfo == null)
				break null_safe_jsonobject_check;
			
			vehicle.setTire_info(safeString(json_tireInfo, "tires"));
		}
		
		// The nested "id" goes to vehicleId, while the top-level "id" above goes to id; the two
		// are kept in separate fields.
		null_safe_jsonobject_check:{
			JSONObject json_vehicle_info = safeJSONObject(json, "vehicle");
			if (json_vehicle_info == null)
				break null_safe_jsonobject_check;
			
			vehicle.setVehicleId(safeString(json_vehicle_info, "id"));
			vehicle.setYear(safeNumber(json_vehicle_info, "year"));
			vehicle.setMake(safeString(json_vehicle_info, "make"));
			vehicle.setModel(safeString(json_vehicle_info, "model"));
			vehicle.setTrim(safeString(json_vehicle_info, "trim"));
		}
		
		return vehicle;

	}

}
