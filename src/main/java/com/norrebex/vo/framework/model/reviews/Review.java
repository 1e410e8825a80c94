package com.norrebex.vo.framework.model.reviews;

import com.norrebex.vo.framework.service.JSONMapper;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields shared by every kind of review: author, body, rating and creation time. Subclasses read
 * their own keys after super(json), so their setters win over the defaults read here.
 */
public abstract class Review {

	private String authorName;
	private String body;
	private Number rating;
	private String createdAt;

	public Review() {
	}

	/**
	 * Reads the default keys author_name, body, rating and created_at.
	 */
	public Review(JSONObject json) throws JSONException {
		authorName = JSONMapper.safeString(json, "author_name");
		body = JSONMapper.safeString(json, "body");
		rating = JSONMapper.safeNumber(json, "rating");
		createdAt = JSONMapper.safeString(json, "created_at");
	}

	/**
	 * Newest first, by created_at ("yyyy-MM-dd'T'HH:mm:ss.SSSZ"). Reviews whose date is missing or
	 * does not parse go last.
	 */
	public static Comparator<Review> dateComparator() {
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
		return new Comparator<Review>() {
			@Override
			public int compare(Review lhs, Review rhs) {
				Date lhsDate = parse(lhs.getCreatedAt());
				Date rhsDate = parse(rhs.getCreatedAt());
				if (lhsDate == null) {
					return rhsDate == null ? 0 : 1;
				}
				if (rhsDate == null) {
					return -1;
				}
				return rhsDate.compareTo(lhsDate);
			}

			private Date parse(String value) {
				try {
					return format.parse(value);
				} catch (Exception e) {
					return null;
				}
			}
		};
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public Number getRating() {
		return rating;
	}

	public void setRating(Number rating) {
		this.rating = rating;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}
}
