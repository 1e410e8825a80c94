/*
 * Maps one appointment slot JSON text to a ProposedAppointment and also parses its day string into
 * a Date. The JSON key named text is stored as the slot's time.
 */
package com.norrebex.vo.framework.service.users;

import com.norrebex.vo.framework.model.users.ProposedAppointment;
import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class ProposedAppointmentSlotJSONMapper extends NorrebexJSONMapper{
	
	private static ProposedAppointmentSlotJSONMapper _instance =	new ProposedAppointmentSlotJSONMapper();
	
	public static ProposedAppointmentSlotJSONMapper instance(){
		return _instance;
	}
	
	@Override
	public Object mapResponse(Object response) throws Exception {

		return _map(response);
		
	}

	final static SimpleDateFormat existingDateFormat = 
			
			// month-day-year format of the "day" field
			new SimpleDateFormat("MM-dd-yy"); 
	

	@Override
	protected Object _map(Object response) throws Exception {
		
		// The input must be a String for this cast; ProposedAppointmentSlotsJSONMapper passes one.
		JSONObject docObj = new JSONObject((String)response);
		
		ProposedAppointment proposedAppointment = new ProposedAppointment();
		proposedAppointment.setDay(safeString(docObj,"day"));
		proposedAppointment.setTime(safeString(docObj, "text"));
		proposedAppointment.setSlot_key(safeString(docObj,"slot_key"));
		proposedAppointment.setHour(safeString(docObj,"hour"));
		// Parsing reads the day value stored just above, so it must come after setDay. The day
		// must be a two-digit month, day and year joined by hyphens. Anything SimpleDateFormat
		// cannot parse throws ParseException, and the whole slot fails.
		proposedAppointment.setActualDate(existingDateFormat.parse(proposedAppointment.getDay()));
		
		return proposedAppointment;
		
	}
}
