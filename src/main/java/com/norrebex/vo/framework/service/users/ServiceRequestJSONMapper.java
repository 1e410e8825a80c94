/*
 * Builds a ServiceRequestResponse from a service request, given either a JSONObject or anything
 * whose string form is JSON object text. Scalar keys are copied with the safe* helpers. Nested
 * data is handed to other mappers: requested_services to RequestedServiceJSONMapper, owned_vehicle
 * to VehicleJSONMapper, services to ServiceJSONMapper, each offer to OfferJSONMapper and
 * appointment_status to AppointmentStatusJSONMapper. Each nested item is passed as text, so every
 * delegate parses its own JSONObject. Steps run in order, and an exception in any one aborts the
 * whole request.
 */
package com.norrebex.vo.framework.service.users;

import com.norrebex.vo.framework.model.users.AppointmentStatus;
import com.norrebex.vo.framework.model.users.Offer;
import com.norrebex.vo.framework.model.users.RequestedService;
import com.norrebex.vo.framework.model.users.Service;
import com.norrebex.vo.framework.model.vehicles.Vehicle;
import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceRequestJSONMapper extends NorrebexJSONMapper{

	private static ServiceRequestJSONMapper _instance =	new ServiceRequestJSONMapper();
	
	public static ServiceRequestJSONMapper instance(){
		return _instance;
	}
	
	@Override
	public Object mapResponse(Object response) throws Exception {

		return _map(response);
		
	}

	@Override
	protected Object _map(Object response) throws Exception {
		
		JSONObject requestresponse;
		// A JSONObject is used as is, which avoids turning it into text and parsing it again;
		// anything else is converted with toString() and parsed.
		if(response instanceof JSONObject){
			requestresponse = (JSONObject) response;	
		}else{
			requestresponse = new JSONObject(response.toString());
		}
		
			
			ServiceRequestResponse srResponse = new ServiceRequestResponse();
			 
			srResponse.setId(safeNumber(requestresponse,"id"));
			srResponse.setNotes(safeString(requestresponse,"notes"));
			srResponse.setRequest_data_type(safeString(requestresponse,"request_data_type"));
			srResponse.setRequested_at(safeString(requestresponse,"requested_at"));
			srResponse.setZipcode(safeString(requestresponse,"zipcode"));
			
			ArrayList<String> requstedAmenitiesList = null;
			// requested_amenities is read as an array of strings with getString at each index, so
			// ["a","b"] becomes a two-element list in the same order.
			JSONArray requstedAmenitiesArray =  safeJSONArray(requestresponse,"requested_amenities");
			requstedAmenitiesList = new ArrayList<String>();
			for(int ii=0; ii<requstedAmenitiesArray.length(); ii++){
				String requestedAmenities =  requstedAmenitiesArray.getString(ii);
				requstedAmenitiesList.add(requestedAmenities);
			}
			srResponse.setRequested_amenities(requstedAmenitiesList);
			srResponse.setStandardized_status(safeString(requestresponse,"standardized_status"));
			srResponse.setUrgency(safeString(requestresponse,"urgency"));
			srResponse.setReason(safeString(requestresponse,"reason"));
			srResponse.setReason_description(safeString(requestresponse,"reason_description"));
			
			ArrayList<RequestedService> requestserviceArray;
			JSONArray requestserviceObject = safeJSONArray(requestresponse, "requested_services");
			requestserviceArray = new ArrayList<RequestedService>();
			// Because the loop condition checks for null, a null array from safeJSONArray leaves
			// requested_services as an empty list.
			for(int i = 0; requestserviceObject != null && i < requestserviceObject.length(); i++){
				RequestedService requestItem = (RequestedService) RequestedServiceJSONMapper.instance().map(requestserviceObject.getJSONObject(i).toString());
				requestserviceArray.add(requestItem);
			}
			srResponse.setRequested_services(requestserviceArray);
			
			JSONObject ownedvehicleObject = safeJSONObject(requestresponse, "owned_vehicle");
			// The owned vehicle object is turned into text, mapped by VehicleJSONMapper, and the
			// result is cast to Vehicle.
			Vehicle ownedVehicle = (Vehicle) VehicleJSONMapper.instance().map(ownedvehicleObject.toString());
			srResponse.setOwned_vehicle(ownedVehicle);
			
			srResponse.setAppointment_is_early_drop_off(safeBoolean(requestresponse,"appointment_is_early_drop_off"));
			
			ArrayList<Service> serviceArray;
			JSONArray serviceObject = safeJSONArray(requestresponse, "services");
			serviceArray = new ArrayList<Service>();
			for(int i = 0; i < serviceObject.length(); i++){
				Service service = (Service) ServiceJSONMapper.instance().map(serviceObject.getJSONObject(i).toString());
				serviceArray.add(service);
			}
			srResponse.setServices(serviceArray);
			
			srResponse.setMileage(safeNumber(requestresponse,"mileage"));
			
			ArrayList<Offer> offerArray;
			JSONArray offerObject = safeJSONArray(requestresponse, "offers");
			offerArray = new ArrayList<Offer>();
			for(int i = 0; i < offerObject.length(); i++){
				// Each offer goes through the full OfferJSONMapper, so every offer also gets its
				// line items and location mapped.
				Offer offer = (Offer) OfferJSONMapper.instance().map(safeJSONObject(offerObject, i).toString());
				offerArray.add(offer);
			}
			srResponse.setOffers(offerArray);
			
			srResponse.setAppointment_at(safeString(requestresponse,"appointment_at"));
			
			// AppointmentStatusJSONMapper's _map is called directly with the object's text rather
			// than through its map method; this works because both mappers share the package.
			AppointmentStatus appointmentStatus = (AppointmentStatus) AppointmentStatusJSONMapper.instance()._map(safeJSONObject(requestresponse, "appointment_status").toString());
			srResponse.setAppointment_status(appointmentStatus);
			srResponse.setAdditional_messaging(safeString(requestresponse,"additional_messaging"));
			
			srResponse.setVehicle_maintenance_service_request_name(safeString(requestresponse,"vehicle_maintenance_service_request_name"));
			srResponse.setAccepted_at(safeString(requestresponse,"accepted_at"));
			// The JSON key named address is stored as the service address.
			srResponse.setServiceAddress(safeString(requestresponse,"address"));
	
		return srResponse;
	}
	
}
