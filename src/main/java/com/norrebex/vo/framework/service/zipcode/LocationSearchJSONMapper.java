package com.norrebex.vo.framework.service.zipcode;

import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Maps the top-level array of the location search into a List of LocationSearchResult, in server
 * order. NorrebexServiceManager.searchByLocationSync relies on the List type.
 */
public class LocationSearchJSONMapper extends NorrebexJSONMapper {

	private static LocationSearchJSONMapper _instance = new LocationSearchJSONMapper();

	public static LocationSearchJSONMapper instance() {
		return _instance;
	}

	@Override
	public Object mapResponse(Object response) throws Exception {
		return _map(response);
	}

	@Override
	protected Object _map(Object response) throws Exception {
		JSONArray array = new JSONArray(response.toString());
		ArrayList<LocationSearchResult> results = new ArrayList<LocationSearchResult>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = safeJSONObject(array, i);
			// Entries that are not objects are skipped.
			if (obj != null) {
				results.add((LocationSearchResult) LocationSearchResultJSONMapper.instance().map(obj));
			}
		}
		return results;
	}
}
