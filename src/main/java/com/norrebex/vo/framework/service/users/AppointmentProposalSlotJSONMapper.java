/*
 * Turns one slot's JSON text into an AppointmentProposalSlot, copying the day, key, proposed time,
 * title and slot number. It then parses the day string into a Date with a shared yyyy-MM-dd
 * formatter. The plural slots mapper calls _map on the shared instance for each array element.
 */
package com.norrebex.vo.framework.service.users;

import com.norrebex.vo.framework.model.users.AppointmentProposalSlot;
import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class AppointmentProposalSlotJSONMapper extends NorrebexJSONMapper
{
	public final static SimpleDateFormat existingDayFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static AppointmentProposalSlotJSONMapper _instance = null;

	static
	{
		_instance = new AppointmentProposalSlotJSONMapper();
	}

	public static AppointmentProposalSlotJSONMapper instance()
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
		JSONObject o = new JSONObject((String) json);
		AppointmentProposalSlot proposalSlot = new AppointmentProposalSlot();
		proposalSlot.setDay(safeString(o, "day"));
		proposalSlot.setKey(safeString(o, "key"));
		proposalSlot.setProposedTime(safeDate(o, "proposed_time"));
		proposalSlot.setSlot_title(safeString(o, "slot_title"));
		proposalSlot.setSlotNumber(safeNumber(o, "slot"));
		// This relies on setDay having run first. A day that does not match yyyy-MM-dd makes parse
		// throw ParseException, which escapes through the throws clause.
		proposalSlot.setActualDayDate(existingDayFormat.parse(proposalSlot.getDay()));
		return proposalSlot;
	}
}
