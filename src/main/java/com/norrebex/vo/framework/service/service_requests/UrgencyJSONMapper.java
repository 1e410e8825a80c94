/*
 * Parses an urgency response, which is a top-level JSON array, into an ArrayList of the elements'
 * string forms, through one shared mapper instance.
 */
package com.norrebex.vo.framework.service.service_requests;

import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import java.util.ArrayList;

import org.json.JSONArray;

public class UrgencyJSONMapper extends NorrebexJSONMapper {
	private static UrgencyJSONMapper _instance = new UrgencyJSONMapper();
	public static UrgencyJSONMapper instance(){
		return _instance;
	}
	
	public Object mapResponse(Object serviceResponse) throws Exception{
		return _map(serviceResponse);
	}
	
	protected Object _map(Object serviceResponse) throws Exception {
		// The body must be an array, so a JSON object here makes the JSONArray constructor throw;
		// an empty array gives an empty list.
		JSONArray urgencyJSONArray = new JSONArray(serviceResponse.toString());
		ArrayList<String> items = new ArrayList<String> ();
		 
	
		for (int i = 0, size = urgencyJSONArray.length(); i < size; i++)
		{
			String item = urgencyJSONArray.get(i).toString();
			items.add(item);
		}
		
		return items;	
	} 
}
