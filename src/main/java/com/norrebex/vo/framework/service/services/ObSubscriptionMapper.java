/*
 * Reads the first entry of a subscription response's "data" array into two public fields: its
 * programPlanId, which _map also returns, and the nested program's name. The shared instance keeps
 * the last parsed values for callers to read.
 */
package com.norrebex.vo.framework.service.services;

import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import org.json.JSONArray;
import org.json.JSONObject;

public class ObSubscriptionMapper extends NorrebexJSONMapper {
	private static ObSubscriptionMapper _instance = new ObSubscriptionMapper();
	public static ObSubscriptionMapper instance(){
		return _instance;
	}
	
	public Object mapResponse(Object serviceResponse) throws Exception{
		return _map(serviceResponse);
	}
	
	protected Object _map(Object serviceResponse) throws Exception{
		JSONObject responseJSONObject = new JSONObject((String) serviceResponse);
		

		// Reset first so that values from an earlier response never linger in the shared instance.
		programPlanId = null;
		programName = null;
		JSONArray involvedProgramsJSONArray = safeJSONArray(responseJSONObject, "data");
		
		// Only index 0 is read; a missing or empty array leaves both fields null.
		if (involvedProgramsJSONArray != null && involvedProgramsJSONArray.length() > 0) {
			JSONObject involvedProgramsJSONObject = involvedProgramsJSONArray.getJSONObject(0);
			if (involvedProgramsJSONObject != null) {
				programPlanId = safeNumber(involvedProgramsJSONObject, "programPlanId");
				
				JSONObject programJSONObject = safeJSONObject(involvedProgramsJSONObject, "program");
				
				if (programJSONObject != null) {
					programName = safeString(programJSONObject, "name");
				}
			}
		}
		
		return programPlanId;
	}
	
	public Number programPlanId;
	public String programName;
}
