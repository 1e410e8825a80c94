/*
 * Builds review service calls under server + "/v1"; both are flagged as needing auth and neither
 * is sent here.
 */
package com.norrebex.vo.framework.service.reviews;

import com.norrebex.vo.framework.model.reviews.UserReview;
import com.norrebex.vo.framework.service.HTTPRequestMethod;
import com.norrebex.vo.framework.service.NorrebexJSONService;

public class ReviewsService extends NorrebexJSONService implements IReviewsService {
    protected String _reviewsServiceURI(String xPath) {
        // xPath must begin with "/" because no separator is added; "/reviews.json" gives server +
        // "/v1/reviews.json".
        String path = _server() + "/v1" + xPath;

        return path;
    }

    public GetReviews getReviews() throws Exception {
        GetReviews st = new GetReviews(_reviewsServiceURI("/reviews.json"), "", ReviewsJSONMapper.instance(),true);
        st.setMethod(HTTPRequestMethod.GET);
        return st;
    }

    public GetReviews postReviewForLocation(UserReview userReview) throws Exception {
        // A review without a location id is rejected before any call is built.
        if (userReview.getLocation_id() == null)
            throw new SecurityException("Location ID not set");

        // For location id 42 the URI is server + "/v1/reviews/42.json"; the review's JSON is the
        // body and no mapper is given for the reply.
        GetReviews st = new GetReviews(_reviewsServiceURI("/reviews/"+ userReview.getLocation_id() + ".json"), userReview.toJSONString(), null ,true);
        st.setMethod(HTTPRequestMethod.POST);
        return st;
    }
}
