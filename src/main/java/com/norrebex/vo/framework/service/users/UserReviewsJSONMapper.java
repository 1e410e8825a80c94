/*
 * Wraps an already-parsed JSONObject in a UserReview. Unlike the other mappers it casts instead of
 * parsing text, so a String input throws ClassCastException.
 */
package com.norrebex.vo.framework.service.users;

import com.norrebex.vo.framework.model.reviews.UserReview;
import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import org.json.JSONObject;

public class UserReviewsJSONMapper extends NorrebexJSONMapper
{
	private static UserReviewsJSONMapper _instance = new UserReviewsJSONMapper();

	public static UserReviewsJSONMapper instance()
	{
		return _instance;
	}

	@Override
	public Object mapResponse(Object response) throws Exception
	{
		return _map(response);
	}

	@Override
	protected Object _map(Object inObject) throws Exception
	{
		JSONObject obj = (JSONObject) inObject;

		return new UserReview(obj);
	}
}
