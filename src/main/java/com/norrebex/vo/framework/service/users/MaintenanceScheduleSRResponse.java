/*
 * Plain holder filled by MaintenanceScheduleSRJSONMapper: each field is public and String-typed,
 * and the mapper assigns it directly by key without conversion.
 */
package com.norrebex.vo.framework.service.users;

public class MaintenanceScheduleSRResponse{
	public String id;
	public String notes;
	public String request_data_type;
	public String requested_at;
	public String requested_amenities;
	public String standardized_status;
	public String urgency;
	public String reason;
	public String reason_description;
	public String requested_services;
	public String owned_vehicle;
	public String appointment_is_early_drop_off;
	public String services;
	public String mileage;
	public String offers;
	public String appointment_at;
	public String appointment_status;
	public String additional_messaging;
	public String vehicle_maintenance_service_request_name;

	/**
	 * The no-argument constructor leaves every field null until the mapper assigns it.
	 */
	public MaintenanceScheduleSRResponse(){
		
	}
	
}
