/*
 * Turns a JSON array text of service request summaries into a ServiceRequestSummaries holder,
 * handing each element to ServiceRequestSummaryJSONMapper. Input is read through toString(), and
 * text that StringUtil.isEmpty reports as empty yields a holder with an empty list instead of an
 * error.
 */
package com.norrebex.vo.framework.service.users;

import com.norrebex.vo.framework.model.users.ServiceRequestSummaries;
import com.norrebex.vo.framework.model.users.ServiceRequestSummary;
import com.norrebex.vo.framework.service.NorrebexJSONMapper;
import com.norrebex.vo.framework.utils.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceRequestSummariesJSONMapper extends NorrebexJSONMapper
{
	private static ServiceRequestSummariesJSONMapper _instance = new ServiceRequestSummariesJSONMapper();

	public static ServiceRequestSummariesJSONMapper instance()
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
		ArrayList<ServiceRequestSummary> serviceRequestSummariesList = new ArrayList<ServiceRequestSummary>();

		// Skipping parsing here is what lets an empty response produce an empty list; new
		// JSONArray would otherwise throw.
		if (!StringUtil.isEmpty(inObject.toString()))
		{
			JSONArray arr = new JSONArray(inObject.toString());

			for (int i = 0; i < arr.length(); i++)
			{
				JSONObject obj = arr.getJSONObject(i);
				// The element is passed as a JSONObject; the summary mapper converts it back to
				// text with toString() and parses it again.
				ServiceRequestSummary serviceRequestSummary = (ServiceRequestSummary) ServiceRequestSummaryJSONMapper.instance()._map(obj);
				serviceRequestSummariesList.add(serviceRequestSummary);
			}
		}

		ServiceRequestSummaries serviceRequestSummaries = new ServiceRequestSummaries();
		serviceRequestSummaries.setServiceRequestSummaries(serviceRequestSummariesList);

		return serviceRequestSummaries;
	}
}
