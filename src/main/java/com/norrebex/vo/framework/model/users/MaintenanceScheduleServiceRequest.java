/*
 * Carries one service request as mutable state: text for notes, timing, urgency, reason and
 * mileage, a Vehicle, arrays of requested services, services, amenities and offers, and an
 * AppointmentStatus. Every accessor just reads or writes its field with no checks, so any field
 * may be null and values are taken as given. toString gathers all fields into one line and prints
 * arrays element by element.
 */
package com.norrebex.vo.framework.model.users;

import java.util.Arrays;

import com.norrebex.vo.framework.model.vehicles.Vehicle;

public class MaintenanceScheduleServiceRequest {
	private String id;
	private String notes;
	private String request_data_type;
	private String requested_at;
	/**
	 * The array fields are stored by reference. Each setter keeps the caller's array and each
	 * getter hands out that same array, so later changes to it show up here.
	 */
	private String requested_amenities[];
	private String standardized_status;
	private String urgency;
	private String reason;
	private String reason_description;
	private Vehicle owned_vehicle;
	private RequestedService requested_services[];
	private String appointment_is_early_drop_off;
	/**
	 * Exposed through getServices and setServices, while toString prints it under the field name
	 * service.
	 */
	private Service service[];
	private String mileage;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getRequest_data_type() {
		return request_data_type;
	}

	public void setRequest_data_type(String request_data_type) {
		this.request_data_type = request_data_type;
	}

	public String getRequested_at() {
		return requested_at;
	}

	public void setRequested_at(String requested_at) {
		this.requested_at = requested_at;
	}

	public String[] getRequested_amenities() {
		return requested_amenities;
	}

	public void setRequested_amenities(String[] requested_amenities) {
		this.requested_amenities = requested_amenities;
	}

	/**
	 * Callers must spell these two methods with a lowercase s after get and set, unlike the
	 * capitalized accessors around them.
	 */
	public String getstandardized_status() {
		return standardized_status;
	}

	public void setstandardized_status(String standardized_status) {
		this.standardized_status = standardized_status;
	}

	public String getUrgency() {
		return urgency;
	}

	public void setUrgency(String urgency) {
		this.urgency = urgency;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getReason_description() {
		return reason_description;
	}

	public void setReason_description(String reason_description) {
		this.reason_description = reason_description;
	}

	public RequestedService[] getRequested_services() {
		return requested_services;
	}

	public void setRequested_services(RequestedService[] requested_services) {
		this.requested_services = requested_services;
	}

	public Vehicle getOwned_vehicle() {
		return owned_vehicle;
	}

	public void setOwned_vehicle(Vehicle owned_vehicle) {
		this.owned_vehicle = owned_vehicle;
	}

	public String getAppointment_is_early_drop_off() {
		return appointment_is_early_drop_off;
	}

	public void setAppointment_is_early_drop_off(String appointment_is_early_drop_off) {
		this.appointment_is_early_drop_off = appointment_is_early_drop_off;
	}

	public Service[] getServices() {
		return service;
	}

	public void setServices(Service[] service) {
		this.service = service;
	}

	/**
	 * Mileage is held as text, so no numeric range or format is enforced here.
	 */
	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String[] getOffers() {
		return offers;
	}

	public void setOffers(String[] offers) {
		this.offers = offers;
	}

	public String getAppointment_at() {
		return appointment_at;
	}

	public void setAppointment_at(String appointment_at) {
		this.appointment_at = appointment_at;
	}

	public AppointmentStatus getAppointment_status() {
		return appointment_status;
	}

	public void setAppointment_status(AppointmentStatus appointment_status) {
		this.appointment_status = appointment_status;
	}

	public String getAdditional_messaging() {
		return additional_messaging;
	}

	public void setAdditional_messaging(String additional_messaging) {
		this.additional_messaging = additional_messaging;
	}

	public String getVehicle_maintenance_service_request_name() {
		return vehicle_maintenance_service_request_name;
	}

	public void setVehicle_maintenance_service_request_name(String vehicle_maintenance_service_request_name) {
		this.vehicle_maintenance_service_request_name = vehicle_maintenance_service_request_name;
	}

	/**
	 * These fields are declared below the accessors that use them. Java resolves fields anywhere
	 * in the class body, so the order has no effect, and they start as null like the rest.
	 */
	private String offers[];
	private String appointment_at;
	private AppointmentStatus appointment_status;
	private String additional_messaging;
	private String vehicle_maintenance_service_request_name;

	@Override
	public String toString() {
		// Arrays.toString prints each element through its own toString and prints null for an
		// unset array. For example, unset offers give "offers = null" and a two-entry array gives
		// "offers = [a, b]". Other fields use plain concatenation, so owned_vehicle and
		// appointment_status appear through their own toString.
		return "MaintenanceScheduleServiceRequest [id = " + id + ", notes = " + notes + ", request_data_type = " + request_data_type + ", requested_at = "
				+ requested_at + ", requested_amenities = " + Arrays.toString(requested_amenities) + ", standardized_status = " + standardized_status + ", urgency = " + urgency
				+ ", reason = " + reason + ", reason_description = " + reason_description + ", requested_services = " + Arrays.toString(requested_services)
				+ ", owned_vehicle = " + owned_vehicle + ",        appointment_is_early_drop_off = " + appointment_is_early_drop_off + ", service = "
				+ Arrays.toString(service) + ", mileage = " + mileage + ", offers = " + Arrays.toString(offers) + ", appointment_at = " + appointment_at + ", appointment_status = "
				+ appointment_status + ", additional_messaging = " + additional_messaging + ", vehicle_maintenance_service_request_name = "
				+ vehicle_maintenance_service_request_name + " ]";
	}

}
