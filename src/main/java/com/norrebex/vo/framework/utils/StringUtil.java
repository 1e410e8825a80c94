package com.norrebex.vo.framework.utils;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Static string helpers shared by the services and screens.
 */
public final class StringUtil {

	/**
	 * Local part, "@", then a domain with at least one dot and a top-level part of two or more
	 * letters.
	 */
	private static final Pattern EMAIL_PATTERN = Pattern.compile(
			"^[A-Za-z0-9._%+'-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	private StringUtil() {
		throw new UnsupportedOperationException("Cannot construct an utility class");
	}

	/**
	 * True for null or "". Whitespace counts as content.
	 */
	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * Syntax check only; surrounding spaces are trimmed first. Callers check for null separately,
	 * but null gives false here too.
	 */
	public static boolean isValidEmail(String email) {
		if (email == null) {
			return false;
		}
		return EMAIL_PATTERN.matcher(email.trim()).matches();
	}

	/**
	 * Null shows as "", anything else unchanged.
	 */
	public static String displayNull(String value) {
		return value == null ? "" : value;
	}

	/**
	 * US dollars with two decimals and thousands separators, e.g. 12.34 gives "$12.34" and 1234.5
	 * gives "$1,234.50".
	 */
	public static String formatUSD(double amount) {
		return NumberFormat.getCurrencyInstance(Locale.US).format(amount);
	}

	/**
	 * Thousands separators, no forced decimals: 12345 gives "12,345". Null gives "".
	 */
	public static String formatIncludeCommas(Number value) {
		if (value == null) {
			return "";
		}
		return NumberFormat.getNumberInstance(Locale.US).format(value);
	}
}
