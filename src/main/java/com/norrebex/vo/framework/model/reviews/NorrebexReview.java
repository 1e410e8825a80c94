/*
 * Builds a review from a server JSON object, filling the shared Review fields through setters
 * after the superclass constructor runs and keeping its own numeric id and service-request id.
 * fromJsonArray turns a whole array into a list in array order.
 */
package com.norrebex.vo.framework.model.reviews;

import com.norrebex.vo.framework.service.JSONMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is for displaying Norrebex users reviews. For reviews submitted by norrebex users,
 * {@link com.norrebex.vo.framework.model.reviews.UserReview} instead.
 */
public class NorrebexReview extends Review {
	private Number id;
	private Number serviceRequestId;

	public NorrebexReview(JSONObject json) throws JSONException {
		super(json);
		setAuthorName(JSONMapper.safeString(json, "author_name"));
		setBody(JSONMapper.safeString(json, "body"));
		setRating(JSONMapper.safeNumber(json, "rating"));
		setCreatedAt(JSONMapper.safeString(json, "created_at"));
		// Both ids are kept as Number, so whatever type JSONMapper.safeNumber yields is stored as
		// is, with no conversion.
		id               = JSONMapper.safeNumber(json, "id");
		serviceRequestId = JSONMapper.safeNumber(json, "service_request_id");
	}

	/** Builds a new list of reviews from a json array. */
	public static ArrayList<NorrebexReview> fromJsonArray(JSONArray array) throws JSONException {
		ArrayList<NorrebexReview> reviews = new ArrayList<NorrebexReview>();
		for (int i = 0; i < array.length(); i++) {
			// getJSONObject throws JSONException when an element is not an object, which aborts
			// the whole list rather than skipping that entry.
			JSONObject json = array.getJSONObject(i);
			NorrebexReview review = new NorrebexReview(json);	
			reviews.add(review);
		}
		return reviews;
	}


	public Number getId() {
		return id;
	}

	public void setId(Number id) {
		this.id = id;
	}

	public Number getServiceRequestId() {
		return serviceRequestId;
	}

	public void setServiceRequestId(Number serviceRequestId) {
		this.serviceRequestId = serviceRequestId;
	}

}
