package com.norrebex.vo.framework.service.service_requests;

import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Like UrgencyJSONMapper, this returns a bare ArrayList<String> of amenity names.
 */
public class AmenitiesJSONMapper extends NorrebexJSONMapper {
	private static AmenitiesJSONMapper _instance = new AmenitiesJSONMapper();
	public static AmenitiesJSONMapper instance(){
		return _instance;
	}

	public Object mapResponse(Object serviceResponse) throws Exception{
		return _map(serviceResponse);
	}

	protected Object _map(Object serviceResponse) throws Exception {
		// The response must be a top-level JSON array of amenity names.
		JSONArray amenitiesJSONArray = new JSONArray(serviceResponse.toString());
		ArrayList<String> items = new ArrayList<String>();

		for (int i = 0, size = amenitiesJSONArray.length(); i < size; i++)
		{
			items.add(amenitiesJSONArray.get(i).toString());
		}

		return items;
	}
}
