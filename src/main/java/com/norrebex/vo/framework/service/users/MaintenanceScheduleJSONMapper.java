/*
 * Reads id, maintainance_schedule and mileageInterval as strings from a JSON text reply into a
 * MaintenanceScheduleResponse. mileageInterval stays a string rather than a number, and the input
 * must be a String because of the cast.
 */
package com.norrebex.vo.framework.service.users;

import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import org.json.JSONObject;

public class MaintenanceScheduleJSONMapper extends NorrebexJSONMapper
{
	private static MaintenanceScheduleJSONMapper _instance = new MaintenanceScheduleJSONMapper();

	public static MaintenanceScheduleJSONMapper instance()
	{
		return _instance;
	}

	@Override
	public Object mapResponse(Object response) throws Exception
	{
		return _map(response);
	}

	@Override
	protected Object _map(Object json) throws Exception
	{
		JSONObject res = new JSONObject((String) json);
		MaintenanceScheduleResponse resp = new MaintenanceScheduleResponse();
		resp.id = safeString(res, "id");
		resp.maintainance_schedule = safeString(res, "maintainance_schedule");
		resp.mileageInterval = safeString(res, "mileageInterval");
		return resp;
	}
}
