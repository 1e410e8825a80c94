/*
 * Turns a service request JSON text into a MaintenanceScheduleSRResponse whose nineteen fields are
 * all strings. Callers use the one shared instance from instance(). mapResponse passes the raw
 * response straight to _map, which parses it once and then copies each field by its key.
 */
package com.norrebex.vo.framework.service.users;

import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import org.json.JSONObject;

public class MaintenanceScheduleSRJSONMapper extends NorrebexJSONMapper{

	/**
	 * Built once when the class loads, and every instance() call returns this same object.
	 */
	private static MaintenanceScheduleSRJSONMapper _instance = 
			new MaintenanceScheduleSRJSONMapper();
	
	public static MaintenanceScheduleSRJSONMapper instance(){
		return _instance;
	}
	
	
	@Override
	public Object mapResponse(Object response) throws Exception {

		return _map(response);
		
	}

	@Override
	protected Object _map(Object response) throws Exception {
			// The response must be a String, because the cast fails with ClassCastException for
			// any other type; text that is not a JSON object makes the JSONObject constructor
			// throw.
			JSONObject servicerequest = new JSONObject((String) response);
			
			MaintenanceScheduleSRResponse srResponse = new MaintenanceScheduleSRResponse();
			 
			// Every key is read with safeString, including keys such as services and offers that
			// other mappers read as arrays, so this class keeps them as strings and builds no
			// nested models.
			srResponse.id = safeString(servicerequest,"id");
			srResponse.notes = safeString(servicerequest,"notes");
			srResponse.request_data_type = safeString(servicerequest,"request_data_type");
			srResponse.requested_at = safeString(servicerequest,"requested_at");
			srResponse.requested_amenities = safeString(servicerequest,"requested_amenities");
			srResponse.standardized_status = safeString(servicerequest,"standardized_status");
			srResponse.urgency = safeString(servicerequest,"urgency");
			srResponse.reason = safeString(servicerequest,"reason");
			srResponse.reason_description = safeString(servicerequest,"reason_description");
			srResponse.requested_services = safeString(servicerequest,"requested_services");
			srResponse.owned_vehicle = safeString(servicerequest,"owned_vehicle");
			srResponse.appointment_is_early_drop_off = safeString(servicerequest,"appointment_is_early_drop_off");
			srResponse.services = safeString(servicerequest,"services");
			srResponse.mileage = safeString(servicerequest,"mileage");
			srResponse.offers = safeString(servicerequest,"offers");
			srResponse.appointment_at = safeString(servicerequest,"appointment_at");
			srResponse.appointment_status = safeString(servicerequest,"appointment_status");
			srResponse.additional_messaging = safeString(servicerequest,"additional_messaging");
			srResponse.vehicle_maintenance_service_request_name = safeString(servicerequest,"vehicle_maintenance_service_request_name");
	
		return srResponse;
	}
	
	
}
