package com.norrebex.vo.framework.service.zipcode;

import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import org.json.JSONObject;

/**
 * Maps one zip code object {"zipcode","city","state"} into a LocationSearchResult. Used for the
 * validate call, which fails on an unknown zip through the HTTP error status.
 */
public class LocationSearchResultJSONMapper extends NorrebexJSONMapper {

	private static LocationSearchResultJSONMapper _instance = new LocationSearchResultJSONMapper();

	public static LocationSearchResultJSONMapper instance() {
		return _instance;
	}

	@Override
	public Object mapResponse(Object response) throws Exception {
		return _map(response);
	}

	@Override
	protected Object _map(Object response) throws Exception {
		// Accepts JSON text or a JSONObject, like the other mappers.
		JSONObject obj = new JSONObject(response.toString());
		return new LocationSearchResult(
				safeString(obj, "zipcode"),
				safeString(obj, "city"),
				safeString(obj, "state"));
	}
}
