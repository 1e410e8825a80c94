package com.norrebex.vo.framework.model.vehicles;

/**
 * One trim of a vehicle: its id (which identifies the exact vehicle) and its display name.
 */
public class Trim {

	private String id;
	private String trim;

	public Trim(String id, String trim) {
		this.id = id;
		this.trim = trim;
	}

	public String getId() {
		return id;
	}

	public String getTrim() {
		return trim;
	}

	/**
	 * The display name, so a Trim can be printed or shown in a list directly.
	 */
	@Override
	public String toString() {
		return trim;
	}
}
