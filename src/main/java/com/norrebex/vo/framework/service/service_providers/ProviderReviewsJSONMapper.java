/*
 * Parses a provider-reviews JSON body into a ProviderReviewsResponse with three lists: the site's
 * own reviews under "reviews", and third-party reviews under "yelp_reviews" and "google_reviews".
 * mapResponse hands the raw response to _map. _map reads each array with safeJSONArray and
 * converts it through the matching review model's fromJsonArray.
 */
package com.norrebex.vo.framework.service.service_providers;

import com.norrebex.vo.framework.model.reviews.NorrebexReview;
import com.norrebex.vo.framework.model.reviews.ThirdPartyReview;
import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProviderReviewsJSONMapper extends NorrebexJSONMapper {
	private static ProviderReviewsJSONMapper _instance; 
	public static ProviderReviewsJSONMapper instance() {
		// Creates the shared mapper on first use and returns that same one on every later call.
		if (_instance == null) _instance = new ProviderReviewsJSONMapper();
		return _instance;
	}
    protected Object _map(Object json) throws Exception {
        // The response is parsed from its toString() form, so a body that is not a JSON object
        // makes the JSONObject constructor throw.
        JSONObject result = new JSONObject(json.toString());
        
        ProviderReviewsResponse response = new ProviderReviewsResponse();

        JSONArray obReviewsJSONArray = this.safeJSONArray(result, "reviews");
        // When safeJSONArray gives null, the setter is skipped and the response keeps its initial
        // empty list for that source.
        if (obReviewsJSONArray != null) {
        	ArrayList<NorrebexReview> obReviews = NorrebexReview.fromJsonArray(obReviewsJSONArray);
        	response.setNorrebexReviews(obReviews);
        }
        
        JSONArray yelpReviewsJSONArray = this.safeJSONArray(result, "yelp_reviews");
        if (yelpReviewsJSONArray != null) {
    		ArrayList<ThirdPartyReview> yelpReviews =  ThirdPartyReview.fromJsonArray(yelpReviewsJSONArray);
    		response.setYelpReviews(yelpReviews);
        }
        
        JSONArray googleReviewsJSONArray = this.safeJSONArray(result, "google_reviews");
        if (googleReviewsJSONArray != null) {
        	ArrayList<ThirdPartyReview> googleReviews = ThirdPartyReview.fromJsonArray(googleReviewsJSONArray);
        	response.setGoogleReviews(googleReviews);
        }

		return response;
	}
	
    public Object mapResponse(Object response) throws Exception {
        return _map(response);
    }
}
