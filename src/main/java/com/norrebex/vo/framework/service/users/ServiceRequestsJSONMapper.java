/*
 * Maps a JSON array of full service requests into a ServiceRequests holder, converting each
 * element with ServiceRequestJSONMapper.
 */
package com.norrebex.vo.framework.service.users;

import com.norrebex.vo.framework.model.users.ServiceRequests;
import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceRequestsJSONMapper extends NorrebexJSONMapper
{
	private static ServiceRequestsJSONMapper _instance = new ServiceRequestsJSONMapper();

	public static ServiceRequestsJSONMapper instance()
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
		ArrayList<ServiceRequestResponse> serviceRequestsList = new ArrayList<ServiceRequestResponse>();

		// Input must already be a String: any other type throws ClassCastException, and empty text
		// makes the JSONArray constructor throw, unlike the summaries mapper.
		JSONArray arr = new JSONArray((String) inObject);

		for (int i = 0; i < arr.length(); i++)
		{
			JSONObject obj = arr.getJSONObject(i);
			// Each element is cast to ServiceRequestResponse, so the request mapper must return
			// that subclass.
			ServiceRequestResponse serviceRequest = (ServiceRequestResponse) ServiceRequestJSONMapper.instance()._map(obj);
			serviceRequestsList.add(serviceRequest);
		}

		ServiceRequests serviceRequests = new ServiceRequests();
		serviceRequests.setServiceRequests(serviceRequestsList);

		return serviceRequests;
	}
}
