/*
 * Gathers a vehicle, the requested services and a contact name and email, and turns them into the
 * JSON body for a manual estimate.
 */
package com.norrebex.vo.framework.model.estimates;

import com.norrebex.vo.framework.model.users.RequestedService;
import com.norrebex.vo.framework.model.vehicles.Vehicle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManualEstimate {
	
	private Vehicle vehicle;
	public Vehicle getVehicle() { return vehicle; }
	
	private ArrayList<RequestedService> services;
	private String name;
	private String email;
	
	public ManualEstimate(Vehicle vehicle, ArrayList<RequestedService> services, String name, String email) {
		this.vehicle = vehicle;
		this.services = services;
		this.name = name;
		this.email = email;
	}
	
	
	/**
	 * Services are sent by name only. A new vehicle is sent as vehicle_sha plus zipcode; an owned
	 * one is sent only by owned_vehicle_id. A null vehicle or services list throws
	 * NullPointerException.
	 */
	public String toJSONString() throws Exception {
		JSONObject serialized = new JSONObject();
		
		serialized.put("email", this.email);
		serialized.put("first_name", this.name);
		
		JSONArray servicesArray = new JSONArray();
		
		for(RequestedService service : this.services) {
			servicesArray.put(service.getServiceName());
		}
		
		serialized.put("services", servicesArray);
		
		if(this.vehicle.isNewVehicle()) {
			serialized.put("vehicle_sha", this.vehicle.getVehicleId());
			serialized.put("zipcode", this.vehicle.getZipCode());
		}
		else {
			serialized.put("owned_vehicle_id", this.vehicle.getId());
		}
		
		return serialized.toString();
	}
}
