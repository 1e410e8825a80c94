/*
 * Flattens three review lists into one list of display rows and groups them under sticky headers
 * by source. refreshWithReviews appends each source's reviews, sorted by date, in the fixed order
 * Norrebex, Yelp, Google. It records in the three header-position fields the index where each
 * non-empty source begins, and a source with no reviews keeps null. getHeaderId turns any row
 * index into a section id from those starts, and onBindHeaderViewHolder maps the id back to its
 * start so the title and icon lookups, which match only exact starts, can resolve it. ModelHolder
 * turns each Review into the strings and number a row binds.
 */
package com.norrebex.vo.android.provider;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrebex.vo.R;
import com.norrebex.vo.framework.model.reviews.Review;
import com.norrebex.vo.framework.service.service_providers.ProviderReviewsResponse;
import com.norrebex.vo.framework.utils.StringUtil;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ProviderReviewsAdapter
extends RecyclerView.Adapter<ProviderReviewsAdapter.ViewHolder>
implements StickyRecyclerHeadersAdapter<ProviderReviewsAdapter.HeaderViewHolder> {

	/**
	 * Class.toString() puts "class " before the class name, so log lines carry that prefix.
	 */
	private static final String TAG = ProviderReviewsAdapter.class.toString();

	/**
	 * Holds one entry per review row; headers take no index here and are placed from getHeaderId.
	 */
	private ArrayList<ModelHolder> mReviews = new ArrayList<ModelHolder>();
	private Context mContext;
	/**
	 * Index of the first row of each source, or null when that source had no reviews; all three
	 * are reset together in clear and set only in refreshWithReviews.
	 */
	private Integer mNorrebexReviewsHeaderPosition;
	private Integer mYelpReviewsHeaderPosition;
	private Integer mGoogleReviewsHeaderPosition;

	public ProviderReviewsAdapter(Context context) {
		mContext = context;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		public TextView mReviewDateTextView;
		public TextView mReviewerNameTextView;
		public TextView mReviewBodyTextView;
		public RatingBar mReviewRatingBar;

		public ViewHolder(View itemView) {
			super(itemView);
			resolveViews(itemView);
		}

		private void resolveViews(View itemView) {

			mReviewDateTextView = (TextView)itemView.findViewById(R.id.review_date_textview);
			mReviewerNameTextView = (TextView)itemView.findViewById(R.id.reviewer_name_textview);
			mReviewBodyTextView = (TextView)itemView.findViewById(R.id.review_body_textview);
			mReviewRatingBar = (RatingBar)itemView.findViewById(R.id.review_ratingbar);
		}
	}

	public static class HeaderViewHolder extends RecyclerView.ViewHolder {

		public TextView mTitleTextView;
		public ImageView mIconImageView;

		public HeaderViewHolder(View itemView) {
			super(itemView);
			resolveViews(itemView);
		}

		private void resolveViews(View itemView) {

			mTitleTextView = (TextView)itemView.findViewById(R.id.title_textview);
			mIconImageView = (ImageView)itemView.findViewById(R.id.icon_imageview);
		}
	}

	public void refreshWithReviews(ProviderReviewsResponse reviewsResponse) {

		// Clears without notifying, because the single notifyDataSetChanged at the end covers both
		// the removal and the new rows.
		clear(false);
		if (!reviewsResponse.getNorrebexReviews().isEmpty()) {
			// Norrebex reviews go first into an empty list, so their section, when present, always
			// starts at 0.
			mNorrebexReviewsHeaderPosition = 0;
		}
		sortAndAddReviews(reviewsResponse.getNorrebexReviews(), mReviews);
		if (!reviewsResponse.getYelpReviews().isEmpty()) {
			// The position is taken before this source's reviews are added, so it is the index of
			// its first review. For example, 3 Norrebex reviews put the Yelp start at 3.
			mYelpReviewsHeaderPosition = mReviews.size();
		}
		sortAndAddReviews(reviewsResponse.getYelpReviews(), mReviews);
		if (!reviewsResponse.getGoogleReviews().isEmpty()) {
			// For example, 3 Norrebex and 2 Yelp reviews put the Google start at 5; with no Yelp
			// reviews it would be 3.
			mGoogleReviewsHeaderPosition = mReviews.size();
		}
		sortAndAddReviews(reviewsResponse.getGoogleReviews(), mReviews);
		notifyDataSetChanged();
	}

	protected void sortAndAddReviews(List<? extends Review> reviews, List<ModelHolder> reviewsHolders) {

		// Collections.sort reorders the passed list in place, so the response's own lists end up
		// sorted as well.
		Collections.sort(reviews, Review.dateComparator());
		for (Review review : reviews) {
			reviewsHolders.add(new ModelHolder(review));
		}
	}

	public void clear(boolean notify) {

		mReviews.clear();
		// With every start null, getHeaderId returns -1 for any index until the next refresh.
		mNorrebexReviewsHeaderPosition = null;
		mYelpReviewsHeaderPosition = null;
		mGoogleReviewsHeaderPosition = null;
		if (notify) {
			notifyDataSetChanged();
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext())
				               .inflate(R.layout.list_row_provider_review, parent, false);
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {

		ModelHolder review = mReviews.get(position);

		holder.mReviewDateTextView.setText(review.date);
		holder.mReviewerNameTextView.setText(review.name);
		holder.mReviewBodyTextView.setText(review.body);
		holder.mReviewRatingBar.setRating(review.rating.floatValue());
		// Holders are recycled, so visibility is set on every bind in both directions; a row
		// without body text hides the body view instead of leaving an empty gap.
		int bodyTextViewVisibility = StringUtil.isEmpty(review.body) ? View.GONE : View.VISIBLE;
		holder.mReviewBodyTextView.setVisibility(bodyTextViewVisibility);
	}

	@Override
	public int getItemCount() {
		return mReviews.size();
	}

	@Override
	public long getHeaderId(int position) {
		// Starts grow in the order Norrebex, Yelp, Google, so checking from the last source back
		// finds the section a position belongs to. Example: starts 0, 3, 5 and position 4 fail the
		// Google test (4 < 5) and pass Yelp (4 >= 3), giving 2. The first non-empty source always
		// starts at 0, so -1 comes back only when no start is set.
		if (positionIsInSection(position, mGoogleReviewsHeaderPosition)) {
			return 3;
		} else if (positionIsInSection(position, mYelpReviewsHeaderPosition)) {
			return 2;
		} else if (positionIsInSection(position, mNorrebexReviewsHeaderPosition)) {
			return 1;
		} else {
			return -1;
		}
	}

	@Override
	public HeaderViewHolder onCreateHeaderViewHolder(final ViewGroup parent) {
		View v = LayoutInflater.from(parent.getContext())
				               .inflate(R.layout.list_header_provider_review, parent, false);
		HeaderViewHolder vh = new HeaderViewHolder(v);
		return vh;
	}

	@Override
	public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
		long headerId = getHeaderId(position);
		// The lookups below compare exact starts, so the id is first mapped back to its section's
		// start; an id of 1 to 3 is returned only when that start is non-null, so the unboxed
		// Integer is never null here, and -1 passes the raw position through.
		int sectionStart = headerId == 3 ? mGoogleReviewsHeaderPosition
				: headerId == 2 ? mYelpReviewsHeaderPosition
				: headerId == 1 ? mNorrebexReviewsHeaderPosition : position;
		holder.mTitleTextView.setText(mContext.getString(headerStringResourceForPosition(sectionStart)));
		holder.mIconImageView.setImageResource(headerIconResourceForPosition(sectionStart));
	}

	/**
	 * Matches only a section's exact start position. Any other position falls back to the Norrebex
	 * string here and to icon 0 below.
	 */
	public int headerStringResourceForPosition(int position) {
		int stringResource = R.string.norrebex_review;
		if (positionIsHeader(position, mNorrebexReviewsHeaderPosition)) {
			stringResource = R.string.norrebex_review;
		} else if (positionIsHeader(position, mYelpReviewsHeaderPosition)) {
			stringResource = R.string.yelp_review;
		} else if (positionIsHeader(position, mGoogleReviewsHeaderPosition)) {
			stringResource = R.string.google_review;
		}
		return stringResource;
	}

	public int headerIconResourceForPosition(int position) {
		// Zero stands for no drawable and is kept only when the position matches no start.
		int iconResource = 0;
		if (positionIsHeader(position, mNorrebexReviewsHeaderPosition)) {
			iconResource = R.drawable.review_norrebex;
		} else if (positionIsHeader(position, mYelpReviewsHeaderPosition)) {
			iconResource = R.drawable.review_yelp;
		} else if (positionIsHeader(position, mGoogleReviewsHeaderPosition)) {
			iconResource = R.drawable.review_google;
		}
		return iconResource;
	}

	private boolean positionIsHeader(int position, Integer headerPosition) {
		return headerPosition != null && position == headerPosition;
	}

	private boolean positionIsInSection(int position, Integer headerPosition) {
		// A null start means the source had no reviews, so no position can fall in its section.
		return headerPosition != null && position >= headerPosition;
	}

	public static class ModelHolder {

		/**
		 * Both formats are static and shared by every holder; input is an ISO-style timestamp with
		 * milliseconds and a numeric zone offset, output is month, two-digit day and two-digit
		 * year.
		 */
		private final static SimpleDateFormat humanReadableFormat = new SimpleDateFormat("M/dd/yy", Locale.US);
		private final static SimpleDateFormat existingFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);

		public String name;
		public String body;
		public String date;
		public Number rating;

		public ModelHolder(Review review) {
			name = review.getAuthorName();
			body = review.getBody();
			rating = review.getRating();
			// Any exception from parsing or formatting only logs a warning, leaving date null
			// while name, body and rating are already set.
			try {
				Date reviewDate = existingFormat.parse(review.getCreatedAt());
				date = humanReadableFormat.format(reviewDate);
			} catch (Exception e) {
				Log.w(TAG, "Review date could not be parsed");
			}
		}
	}
}
