/*
 * Maps a JSON text reply onto an AppointmentStatus carrying its status and description strings,
 * both read with safeString. mapResponse simply delegates to _map through one instance built at
 * class load.
 */
package com.norrebex.vo.framework.service.users;

import com.norrebex.vo.framework.model.users.AppointmentStatus;
import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import org.json.JSONObject;

public class AppointmentStatusJSONMapper extends NorrebexJSONMapper
{
	private static AppointmentStatusJSONMapper _instance = new AppointmentStatusJSONMapper();

	public static AppointmentStatusJSONMapper instance()
	{
		return _instance;
	}

	@Override
	public Object mapResponse(Object response) throws Exception
	{
		return _map(response);
	}

	protected Object _map(Object json) throws Exception
	{
		// The input must be a String because of the cast.
		JSONObject o = new JSONObject((String) json);
		AppointmentStatus appointmentStatus = new AppointmentStatus();
		appointmentStatus.setStatus(safeString(o, "status"));
		appointmentStatus.setDescription(safeString(o, "description"));
		return appointmentStatus;
	}
}
