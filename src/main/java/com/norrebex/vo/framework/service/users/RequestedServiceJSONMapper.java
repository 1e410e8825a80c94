/*
 * Maps one requested service JSON text to a RequestedService. Timestamps and notes are copied as
 * strings, and the four ids are read with safeNumber. ServiceRequestJSONMapper calls it once for
 * each entry in requested_services.
 */
package com.norrebex.vo.framework.service.users;

import com.norrebex.vo.framework.model.users.Interview;
import com.norrebex.vo.framework.model.users.RequestedService;
import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestedServiceJSONMapper extends NorrebexJSONMapper{

	private static RequestedServiceJSONMapper _instance = 
			new RequestedServiceJSONMapper();
	
	public static RequestedServiceJSONMapper instance(){
		return _instance;
	}
	
	@Override
	public Object mapResponse(Object response) throws Exception {
		return _map(response);
		
	}

	@Override
	protected Object _map(Object response) throws Exception {
		
			JSONObject object = new JSONObject(response.toString());
		
			RequestedService requestService = new RequestedService();
			
			requestService.setCreated_at(safeString(object, "created_at"));
			requestService.setDestroyed_at(safeString(object, "destroyed_at"));
			requestService.setUpdated_at(safeString(object, "updated_at"));
			requestService.setNotes(safeString(object, "notes"));
			requestService.setService_id(safeNumber(object, "service_id"));
			requestService.setId(safeNumber(object, "id"));
			requestService.setService_request_id(safeNumber(object, "service_request_id"));
			requestService.setVehicle_maintenance_service_request_id(safeNumber(object, "vehicle_maintenance_service_request_id"));
	
			// interviews are parsed but not stored on the service
			ArrayList<Interview> interviewArray;
			JSONArray interviewObject = safeJSONArray(object, "interview");
			// When safeJSONArray gives null for the interview key, the loop is skipped. Otherwise
			// every entry must be a JSON object, and it is mapped through InterviewJSONMapper. A
			// failing entry throws, and the whole requested service fails with it.
			if(interviewObject != null){
				interviewArray = new ArrayList<Interview>();
				for(int i = 0; i < interviewObject.length(); i++){
					Interview interviewItem = (Interview) InterviewJSONMapper.instance().map(interviewObject.getJSONObject(i).toString());
					interviewArray.add(interviewItem);
				}
			}
	
		return requestService;
	}
	
}
