/*
 * Converts a JSON array of years into a Years model holding each element as a string, in array
 * order.
 */
package com.norrebex.vo.framework.service.vehicles;

import com.norrebex.vo.framework.model.vehicles.Years;
import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import java.util.ArrayList;

import org.json.JSONArray;

public class YearsJSONMapper extends NorrebexJSONMapper {
	
	private static YearsJSONMapper _instance = new YearsJSONMapper();	
	
	public static YearsJSONMapper instance() {
		return _instance;
	}	

	@Override
	public Object mapResponse(Object response) throws Exception {
		return _map(response);
	}

	@Override
	protected Object _map(Object response) throws Exception {
		JSONArray arr = new JSONArray(response.toString());		
		ArrayList<String> list=new ArrayList<String>();				
		int count = arr.length();		
		for (int i=0; i<count; i++) {
			// Numbers are converted with toString, so an entry 2015 is stored as the string
			// "2015".
			list.add(arr.get(i).toString());
		}		
		Years years = new Years();
		years.setYears(list);		
		return years;
	} 
	
}
