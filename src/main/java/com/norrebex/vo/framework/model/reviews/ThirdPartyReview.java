/*
 * Maps a review from another source onto the shared Review fields, taking the author from the
 * "name" key instead of "author_name". It keeps the service request and owned vehicle as plain
 * strings, and fromJsonArray builds the list in array order.
 */
package com.norrebex.vo.framework.model.reviews;

import com.norrebex.vo.framework.service.JSONMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyReview extends Review {

	private String serviceRequest;
	private String ownedVehicle;


	public ThirdPartyReview(JSONObject json) throws JSONException {
		super(json);
		setAuthorName(      JSONMapper.safeString(json, "name"));
		setBody(            JSONMapper.safeString(json, "body"));
		setRating(          JSONMapper.safeNumber(json, "rating"));
        setCreatedAt(       JSONMapper.safeString(json, "created_at"));
		// Unlike the other review types, the service request is read as a string rather than a
		// numeric id.
		serviceRequest    = JSONMapper.safeString(json, "service_request");
		ownedVehicle      = JSONMapper.safeString(json, "owned_vehicle");
	}

	/** Builds a new list of reviews from a json array. */
	public static ArrayList<ThirdPartyReview> fromJsonArray(JSONArray array) throws JSONException {
		ArrayList<ThirdPartyReview> reviews = new ArrayList<ThirdPartyReview>();
		for (int i = 0; i < array.length(); i++) {
			// A non-object element makes getJSONObject throw JSONException, so one bad entry fails
			// the whole array.
			JSONObject json = array.getJSONObject(i);
			ThirdPartyReview review = new ThirdPartyReview(json);	
			reviews.add(review);
		}
		return reviews;
	}
	
	public String getServiceRequest() {
		return serviceRequest;
	}
	public void setServiceRequest(String serviceRequest) {
		this.serviceRequest = serviceRequest;
	}

	public String getOwnedVehicle() {
		return ownedVehicle;
	}
	public void setOwnedVehicle(String ownedVehicle) {
		this.ownedVehicle = ownedVehicle;
	}
}
