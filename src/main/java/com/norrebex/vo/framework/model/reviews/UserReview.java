/*
 * Represents a review both as read from the server and as written by the user. The JSON
 * constructor fills the shared Review fields plus ids, location text and responses. The
 * no-argument constructor starts a fresh review whose ids hold NorrebexApplication.NOT_SET_NUMBER,
 * and toJSONString then sends only the rating, the body and a known service-request id.
 */
package com.norrebex.vo.framework.model.reviews;

import com.norrebex.vo.application.NorrebexApplication;
import com.norrebex.vo.framework.service.JSONMapper;

import org.json.JSONException;
import org.json.JSONObject;

public class UserReview extends Review {

    private Number id;
	private String author_city_state;
    private Number service_request_id;
    private Number location_id;
	private String responses;

	/**
	 * Both ids start at -999L rather than null. toJSONString leaves service_request_id out while
	 * it holds that value.
	 */
	public UserReview() {
		service_request_id = NorrebexApplication.NOT_SET_NUMBER;
		location_id = NorrebexApplication.NOT_SET_NUMBER;
	}

	public UserReview(JSONObject json) throws JSONException {
        super(json);
		setAuthorName(            JSONMapper.safeString(json, "author_name"));
		setBody(                  JSONMapper.safeString(json, "body"));
		setRating(                JSONMapper.safeNumber(json, "rating"));
        setCreatedAt(             JSONMapper.safeString(json, "created_at"));
        id                      = JSONMapper.safeNumber(json, "id");
		author_city_state       = JSONMapper.safeString(json, "author_city_state");
        // This constructor does not start from the sentinel, so a missing key leaves whatever
        // safeNumber returns in these fields.
        service_request_id      = JSONMapper.safeNumber(json, "service_request_id");
        location_id             = JSONMapper.safeNumber(json, "location_id");
		responses               = JSONMapper.safeString(json, "responses");
	}

	/**
	 * Expose a stringified json representation that the web service will know how to map
	 * into a review.
	 */
	public String toJSONString() throws JSONException {
		// Outgoing keys differ from incoming ones: the body goes out as "review", and id,
		// location_id, author_city_state and responses are never sent. With rating 4, body "Great"
		// and an unset service request, the result is {"rating":4,"review":"Great"}.
		JSONObject json = new JSONObject();
		// A null rating or body is left out, since JSONObject.put with a null value removes the
		// key.
		json.put("rating", getRating());
		json.put("review", getBody());
		// The null check comes first so longValue is never called on a missing id.
		if (getService_request_id()!=null && getService_request_id().longValue() != NorrebexApplication.NOT_SET_NUMBER) {
			json.put("service_request_id", getService_request_id());
		}
		return json.toString();
	}

	public Number getId() { return id; }

    public void setId(Number id) {
        this.id = id;
    }

    public String getAuthor_city_state() {
        return author_city_state;
    }

    public void setAuthor_city_state(String author_city_state) {
        this.author_city_state = author_city_state;
    }

    public Number getService_request_id() {
        return service_request_id;
    }

    public void setService_request_id(Number service_request_id) {
        this.service_request_id = service_request_id;
    }

    public Number getLocation_id() { return location_id; }

    public void setLocation_id(Number location_id) { this.location_id = location_id; }

	public String getResponses() {
		return responses;
	}
	public void setResponses(String responses) {
		this.responses = responses;
	}
}
