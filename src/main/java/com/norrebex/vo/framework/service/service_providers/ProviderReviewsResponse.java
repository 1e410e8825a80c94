/*
 * Holds the three review lists that ProviderReviewsJSONMapper builds: the site's own reviews, and
 * the Google and Yelp third-party reviews. Each list starts empty, so a getter returns null only
 * after a setter was given null.
 */
package com.norrebex.vo.framework.service.service_providers;

import com.norrebex.vo.framework.model.reviews.NorrebexReview;
import com.norrebex.vo.framework.model.reviews.ThirdPartyReview;

import java.util.ArrayList;

public class ProviderReviewsResponse {
	private ArrayList<NorrebexReview> mNorrebexReviews = new ArrayList<NorrebexReview>();
	private ArrayList<ThirdPartyReview> mGoogleReviews = new ArrayList<ThirdPartyReview>();
	private ArrayList<ThirdPartyReview> mYelpReviews = new ArrayList<ThirdPartyReview>();
	public ProviderReviewsResponse() {
		
	}
	public ArrayList<NorrebexReview> getNorrebexReviews() {
		return mNorrebexReviews;
	}
	/**
	 * Setters replace the list reference and do not copy into it, so later changes to the passed
	 * list show through the getter.
	 */
	public void setNorrebexReviews(ArrayList<NorrebexReview> norrebexReviews) {
		mNorrebexReviews = norrebexReviews;
	}
	public ArrayList<ThirdPartyReview> getGoogleReviews() {
		return mGoogleReviews;
	}
	public void setGoogleReviews(ArrayList<ThirdPartyReview> googleReviews) {
		mGoogleReviews = googleReviews;
	}
	public ArrayList<ThirdPartyReview> getYelpReviews() {
		return mYelpReviews;
	}
	public void setYelpReviews(ArrayList<ThirdPartyReview> yelpReviews) {
		mYelpReviews = yelpReviews;
	};
}
