/*
 * Builds a Location from one JSON object. Scalar fields go through the safe* helpers, and ratings
 * is kept as the text of its object. Hours and warranty highlights become LocationHours and
 * Warranty objects when present. The address, certifications and amenities arrays are copied into
 * string lists.
 */
package com.norrebex.vo.framework.service.users;

import com.norrebex.vo.framework.model.service_providers.Location;
import com.norrebex.vo.framework.model.service_providers.LocationHours;
import com.norrebex.vo.framework.model.service_providers.Warranty;
import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationJSONMapper extends NorrebexJSONMapper
{
	private static LocationJSONMapper _instance = new LocationJSONMapper();

	public static LocationJSONMapper instance()
	{
		return _instance;
	}

	@Override
	public Object mapResponse(Object response) throws Exception
	{
		return _map(response);
	}

	@Override
	protected Object _map(Object json) throws Exception
	{
		JSONObject jsonObj = new JSONObject(json.toString());

		Location location = new Location();
		location.setId(safeNumber(jsonObj, "id"));
		location.setName(safeString(jsonObj, "name"));
		location.setPhone_number(safeString(jsonObj, "phone_number"));
		location.setAbout(safeString(jsonObj, "about"));
		// ratings is stored as its JSON text rather than parsed into fields.
		location.setRatings(safeObject(jsonObj, "ratings").toString());
		location.setUrl(safeString(jsonObj, "url"));
		location.setOther_certifications(safeString(jsonObj, "other_certifications"));
		location.setOther_services(safeString(jsonObj, "other_services"));
		location.setOther_amenities(safeString(jsonObj, "other_amenities"));
		location.setLat(safeNumber(jsonObj, "lat"));
		location.setLon(safeNumber(jsonObj, "lon"));
		location.setDoes_house_calls(safeBoolean(jsonObj, "does_house_calls"));
		location.setIsNorrebexRecommended(safeBoolean(jsonObj, "norrebex_recommended"));
		location.setHasAutoschedule(safeBoolean(jsonObj, "autoschedule_enabled"));
		JSONObject hours = safeJSONObject(jsonObj, "hours");
		// When safeJSONObject yields null, setHours is not called, so the Location keeps whatever
		// hours it had on construction.
		if (hours != null) location.setHours(new LocationHours(hours));
		JSONArray wh = safeJSONArray(jsonObj, "warranty_highlights");
		// The same guard applies to warranty_highlights: a null array skips setWarranties.
		if (wh != null) location.setWarranties(Warranty.fromJsonArray(wh));
		JSONArray address = safeJSONArray(jsonObj, "address");
		ArrayList<String> addressList = new ArrayList<String>();
		// The null test in the loop condition turns a null array into an empty list, so setAddress
		// always receives a list. An array ["a","b"] gives a two-element list in the same order.
		for (int i = 0; address != null && i < address.length(); i++)
		{
			String s = address.getString(i);
			addressList.add(s);
		}
		location.setAddress(addressList);
		JSONArray certifications = safeJSONArray(jsonObj, "certifications");
		ArrayList<String> certificationList = new ArrayList<String>();
		// Certifications and amenities follow the same null-tolerant copy, each ending in a list
		// that is never null.
		for (int i = 0; certifications != null && i < certifications.length(); i++)
		{
			String s = certifications.getString(i);
			certificationList.add(s);
		}
		location.setCertifications(certificationList);
		JSONArray amenities = safeJSONArray(jsonObj, "amenities");
		ArrayList<String> amenitiesList = new ArrayList<String>();
		for (int i = 0; amenities != null && i < amenities.length(); i++)
		{
			String s = amenities.getString(i);
			amenitiesList.add(s);
		}
		location.setAmenities(amenitiesList);

		return location;
	}
}
