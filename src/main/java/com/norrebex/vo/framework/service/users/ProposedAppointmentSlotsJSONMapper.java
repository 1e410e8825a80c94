/*
 * Reads the appointments array from a JSON object and wraps the mapped slots in a
 * ProposedAppointments. Each element is sent as text to ProposedAppointmentSlotJSONMapper, and the
 * list keeps the array's order.
 */
package com.norrebex.vo.framework.service.users;

import com.norrebex.vo.framework.model.users.ProposedAppointment;
import com.norrebex.vo.framework.model.users.ProposedAppointments;
import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProposedAppointmentSlotsJSONMapper extends NorrebexJSONMapper{

	private static ProposedAppointmentSlotsJSONMapper _instance = 
			new ProposedAppointmentSlotsJSONMapper();
	
	public static ProposedAppointmentSlotsJSONMapper instance(){
		return _instance;
	}
	
	
	@Override
	public Object mapResponse(Object response) throws Exception {

		return _map(response);
		
	}

	@Override
	protected Object _map(Object response) throws Exception {

		ArrayList<ProposedAppointment> appointments = new ArrayList<ProposedAppointment>();
	
		JSONObject jsonResponse = new JSONObject(response.toString());
		JSONArray proposedAppointmentSlots = safeJSONArray(jsonResponse, "appointments");
		
		for(int ii=0; ii<proposedAppointmentSlots.length(); ii++){
			// If an element is not a JSON object, getJSONObject throws, which ends the whole
			// mapping rather than skipping that slot.
			JSONObject proposedAppointmentSlotsObj = proposedAppointmentSlots.getJSONObject(ii);
			
			// _map is protected but reachable here because both mappers are in the same package.
			// The element is passed as a String because the slot mapper casts its input to String.
			Object sr = ProposedAppointmentSlotJSONMapper.instance()._map(proposedAppointmentSlotsObj.toString());
			appointments.add((ProposedAppointment) sr);
		}
		
		ProposedAppointments proposedAppointments = new ProposedAppointments();
		proposedAppointments.setAppointmentSlots(appointments);
		
		return proposedAppointments;
	}

	
}
