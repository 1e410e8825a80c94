/*
 * Parses a review reply, a JSON object string, into one UserReview through its JSONObject
 * constructor; one eagerly created instance is shared and mapResponse delegates to _map.
 */
package com.norrebex.vo.framework.service.reviews;

import com.norrebex.vo.framework.model.reviews.UserReview;
import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import org.json.JSONObject;

public class ReviewsJSONMapper extends NorrebexJSONMapper {
    private static ReviewsJSONMapper _instance = new ReviewsJSONMapper();

    public static ReviewsJSONMapper instance() {
        return _instance;
    }

    @Override
    public Object mapResponse(Object aMappable) throws Exception {
        return _map(aMappable);
    }

    @Override
    protected Object _map(Object aMappable) throws  Exception {
        JSONObject jsonUserReview = new JSONObject((String)aMappable);
        return new UserReview(jsonUserReview);
    }
}
