/*
 * Parses a reply holding a "slots" array and returns an AppointmentProposalSlots. The result wraps
 * one AppointmentProposalSlot per element, in array order, each built by the single-slot mapper.
 */
package com.norrebex.vo.framework.service.users;

import com.norrebex.vo.framework.model.users.AppointmentProposalSlot;
import com.norrebex.vo.framework.model.users.AppointmentProposalSlots;
import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppointmentProposalSlotsJSONMapper extends NorrebexJSONMapper
{
	private static AppointmentProposalSlotsJSONMapper _instance = new AppointmentProposalSlotsJSONMapper();

	public static AppointmentProposalSlotsJSONMapper instance()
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
		ArrayList<AppointmentProposalSlot> slots = new ArrayList<AppointmentProposalSlot>();
		JSONObject res = new JSONObject(json.toString());
		JSONArray slotsJson = safeJSONArray(res, "slots");

		// An empty array yields a wrapper holding an empty list.
		for (int i = 0; i < slotsJson.length(); i++)
		{
			JSONObject slot = slotsJson.getJSONObject(i);
			// Each element is turned back into text because the single-slot mapper casts its input
			// to String. Passing the JSONObject itself would raise ClassCastException.
			AppointmentProposalSlot proposalSlot = (AppointmentProposalSlot) AppointmentProposalSlotJSONMapper.instance()._map(slot.toString());
			slots.add(proposalSlot);
		}

		AppointmentProposalSlots result = new AppointmentProposalSlots();
		result.setAppointmentProposalSlots(slots);
		return result;
	}
}
