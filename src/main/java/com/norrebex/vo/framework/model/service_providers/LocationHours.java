package com.norrebex.vo.framework.model.service_providers;

import com.norrebex.vo.framework.service.JSONMapper;

import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * Opening hours of a location, one display string per weekday, read from the "hours" object with
 * keys monday through sunday. Parceler carries it inside Location's Parcel.
 */
@Parcel
public class LocationHours {

	String monday;
	String tuesday;
	String wednesday;
	String thursday;
	String friday;
	String saturday;
	String sunday;

	public LocationHours() {
	}

	/**
	 * A missing day stays null.
	 */
	public LocationHours(JSONObject hoursObject) {
		this.monday = JSONMapper.safeString(hoursObject, "monday");
		this.tuesday = JSONMapper.safeString(hoursObject, "tuesday");
		this.wednesday = JSONMapper.safeString(hoursObject, "wednesday");
		this.thursday = JSONMapper.safeString(hoursObject, "thursday");
		this.friday = JSONMapper.safeString(hoursObject, "friday");
		this.saturday = JSONMapper.safeString(hoursObject, "saturday");
		this.sunday = JSONMapper.safeString(hoursObject, "sunday");
	}

	public String getMonday() {
		return monday;
	}

	public String getTuesday() {
		return tuesday;
	}

	public String getWednesday() {
		return wednesday;
	}

	public String getThursday() {
		return thursday;
	}

	public String getFriday() {
		return friday;
	}

	public String getSaturday() {
		return saturday;
	}

	public String getSunday() {
		return sunday;
	}
}
