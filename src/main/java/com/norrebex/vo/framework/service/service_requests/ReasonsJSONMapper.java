/*
 * Turns a reasons response into a Reasons model. The response is a JSON object whose "reasons"
 * array holds the values, and the model carries them as strings. One instance is created eagerly
 * and shared.
 */
package com.norrebex.vo.framework.service.service_requests;

import com.norrebex.vo.framework.model.service_requests.Reasons;
import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReasonsJSONMapper extends NorrebexJSONMapper {
	private static ReasonsJSONMapper _instance = new ReasonsJSONMapper();
	public static ReasonsJSONMapper instance(){
		return _instance;
	}
	
	public Object mapResponse(Object serviceResponse) throws Exception{
		return _map(serviceResponse);
	}
	
	protected Object _map(Object serviceResponse) throws Exception {
		
		// The response must be a String; any other type fails this cast with ClassCastException.
		JSONObject responseJSONObject = new JSONObject((String) serviceResponse);
		JSONArray reasonJSONObject = safeJSONArray(responseJSONObject, "reasons");
		ArrayList<String> reasons = new ArrayList<String>();
		// A missing "reasons" key gives a Reasons with an empty list. Each element is stored
		// through toString, so a number 3 becomes "3".
		if (reasonJSONObject != null) {
			for (int i = 0, size = reasonJSONObject.length(); i < size; i++)
			{
				String model = reasonJSONObject.get(i).toString();
				reasons.add(model);
			}
		}
		
		Reasons item = new Reasons();
		item.setReasons(reasons);
		
	    return item;	
	} 
}
