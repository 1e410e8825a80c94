/*
 * Maps a JSON array of trim objects to a Trims model, building one Trim from each element's "id"
 * and "trim" values in array order.
 */
package com.norrebex.vo.framework.service.vehicles;

import com.norrebex.vo.framework.model.vehicles.Trim;
import com.norrebex.vo.framework.model.vehicles.Trims;
import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrimsJSONMapper extends NorrebexJSONMapper {
	
	private static TrimsJSONMapper _instance = new TrimsJSONMapper();	
	
	public static TrimsJSONMapper instance() {
		return _instance;
	}	

	@Override
	public Object mapResponse(Object response) throws Exception {
		return _map(response);
	}

	@Override
	protected Object _map(Object response) throws Exception {
		JSONArray arr = new JSONArray(response.toString());		
		ArrayList<Trim> list=new ArrayList<Trim>();				
		int count = arr.length();		
		for (int i=0; i<count; i++) {
			// Each element must be a JSON object; getJSONObject throws otherwise and no Trims is
			// returned.
			JSONObject row = arr.getJSONObject(i);
			list.add(new Trim(safeString(row, "id"), safeString(row, "trim")));
		}		
		Trims trims = new Trims(list);
		return trims;
	} 
	
}
