package com.norrebex.vo.framework.service.zipcode;

/**
 * One place returned by the zip code services: a zip code with its city and state.
 */
public class LocationSearchResult {

	public String zipcode;
	public String city;
	public String state;

	public LocationSearchResult() {
	}

	public LocationSearchResult(String zipcode, String city, String state) {
		this.zipcode = zipcode;
		this.city = city;
		this.state = state;
	}

	/**
	 * Display text such as "Springfield, IL 62701". The zip is the only number in it, so a screen
	 * can recover the zip by keeping the digits. Missing parts are left out.
	 */
	public String formattedLocation() {
		StringBuilder text = new StringBuilder();
		if (city != null && city.length() > 0) {
			text.append(city);
		}
		if (state != null && state.length() > 0) {
			if (text.length() > 0) {
				text.append(", ");
			}
			text.append(state);
		}
		if (zipcode != null && zipcode.length() > 0) {
			if (text.length() > 0) {
				text.append(" ");
			}
			text.append(zipcode);
		}
		return text.toString();
	}

	@Override
	public String toString() {
		return formattedLocation();
	}
}
