/*
 * Declares the review calls: fetching reviews and posting one user review for its location.
 */
package com.norrebex.vo.framework.service.reviews;

import com.norrebex.vo.framework.model.reviews.UserReview;

public interface IReviewsService {
    public GetReviews getReviews() throws Exception;
    public GetReviews postReviewForLocation(UserReview userReview) throws Exception;
}
