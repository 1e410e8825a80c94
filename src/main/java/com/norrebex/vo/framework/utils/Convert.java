package com.norrebex.vo.framework.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Conversions for values that arrive in service responses.
 */
public final class Convert {

	/**
	 * A "decorated" JSON date such as "/Date(1234567890000)/" or "/Date(1234567890000-0500)/". The
	 * optional offset is ignored, since the number is already UTC milliseconds.
	 */
	private static final Pattern DECORATED_DATE = Pattern.compile("^\\\\?/Date\\((-?\\d+)([+-]\\d{4})?\\)\\\\?/$");

	private Convert() {
		throw new UnsupportedOperationException("Cannot construct an utility class");
	}

	/**
	 * @return the milliseconds inside a decorated date, or null when the string is not one
	 */
	public static Long getDateNumber(String embeddedDate) {
		if (embeddedDate == null) {
			return null;
		}
		Matcher matcher = DECORATED_DATE.matcher(embeddedDate.trim());
		if (!matcher.matches()) {
			return null;
		}
		try {
			return Long.valueOf(matcher.group(1));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
