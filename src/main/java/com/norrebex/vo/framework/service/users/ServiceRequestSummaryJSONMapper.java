/*
 * Builds one ServiceRequestSummary from a JSON object, accepting any input whose toString() is
 * JSON object text. Scalar fields are copied through the inherited safe readers; the
 * requested_services and active_thread_ids arrays become lists that are empty, not null, when the
 * key is missing. A nested owned_vehicle is mapped by VehicleJSONMapper and then has nick_name,
 * make and model overwritten from the same nested object.
 */
package com.norrebex.vo.framework.service.users;

import com.norrebex.vo.framework.model.users.ServiceRequestSummary;
import com.norrebex.vo.framework.model.vehicles.Vehicle;
import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceRequestSummaryJSONMapper extends NorrebexJSONMapper
{
	private static ServiceRequestSummaryJSONMapper _instance = new ServiceRequestSummaryJSONMapper();

	public static ServiceRequestSummaryJSONMapper instance()
	{
		return _instance;
	}

	@Override
	public Object mapResponse(Object response) throws Exception
	{
		return _map(response);
	}

	@Override
	protected Object _map(Object inObject) throws Exception
	{
		JSONObject obj = new JSONObject(inObject.toString());
		ServiceRequestSummary serviceRequestSummary = new ServiceRequestSummary();
		serviceRequestSummary.setId(safeNumber(obj, "id"));
		serviceRequestSummary.setStandardizedStatus(safeString(obj, "standardized_status"));

		JSONArray requestedServicesArr = safeJSONArray(obj, "requested_services");

		ArrayList<String> requestedServicesArrList = new ArrayList<String>();

		// The null test sits in the loop condition, so a missing array runs zero iterations and
		// the summary still gets an empty list.
		for (int i = 0; requestedServicesArr != null && i < requestedServicesArr.length(); i++)
		{
			requestedServicesArrList.add(requestedServicesArr.getString(i));
		}
		serviceRequestSummary.setRequested_services(requestedServicesArrList);

		serviceRequestSummary.setAppointment_at(safeString(obj, "appointment_at"));
		serviceRequestSummary.setSettledAt(safeString(obj, "settled_at"));
		serviceRequestSummary.setAppointment_status(safeString(obj, "appointment_status"));
		serviceRequestSummary.setOffers_count(safeNumber(obj, "offers_count"));
		serviceRequestSummary.setReviewed(safeBoolean(obj, "reviewed"));
		serviceRequestSummary.setMileage(safeNumber(obj, "mileage"));
		serviceRequestSummary.setAcceptedThreadId(safeNumber(obj, "accepted_thread_id"));
		serviceRequestSummary.setUnread_messages(safeNumber(obj, "unread_messages"));
		serviceRequestSummary.setMessage_count(safeNumber(obj, "message_count"));
		serviceRequestSummary.setService_provider_name(safeString(obj, "service_provider_name"));
		serviceRequestSummary.setTotal_price_at_booking(safeString(obj, "total_price_at_booking"));
		serviceRequestSummary.setHidden_on_web(safeBoolean(obj, "hidden_on_web"));
		serviceRequestSummary.setVehicle_maintenance_service_request_name(safeString(obj, "vehicle_maintenance_service_request_name"));
		serviceRequestSummary.setZipcode(safeString(obj, "zipcode"));

		JSONObject ovObject = safeJSONObject(obj, "owned_vehicle");

		// Without an owned_vehicle object the summary's vehicle is never set.
		if (ovObject != null)
		{
			// The vehicle mapper receives the nested object as text; the three setters below then
			// take those fields directly from the nested JSON, replacing whatever the vehicle
			// mapper stored for them.
			Vehicle vehicle = (Vehicle) VehicleJSONMapper.instance().map(ovObject.toString());
			vehicle.setNick_name(safeString(ovObject, "nick_name"));
			vehicle.setMake(safeString(ovObject, "make"));
			vehicle.setModel(safeString(ovObject, "model"));
			serviceRequestSummary.setOwned_vehicle(vehicle);
		}

		JSONArray threadIdsArray = safeJSONArray(obj, "active_thread_ids");

		ArrayList<Number> activeThreadIds = new ArrayList<Number>();

		// A missing active_thread_ids key leaves the list empty rather than null.
		if (threadIdsArray != null)
		{
			for (int x = 0; x < threadIdsArray.length(); x++)
			{
				// Each element is cast to Number, so a string id such as "12" throws
				// ClassCastException and fails the whole mapping.
				activeThreadIds.add((Number) threadIdsArray.get(x));
			}
		}

		serviceRequestSummary.setActiveThreadIds(activeThreadIds);

		return serviceRequestSummary;
	}
}
