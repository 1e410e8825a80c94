package com.norrebex.vo.framework.model.vehicles;

import java.util.ArrayList;

/**
 * Model years offered for adding a vehicle, in server order; the list stays null until the setter runs.
 */
public class Years {

	private ArrayList<String> years;

	public Years() {
	}

	public ArrayList<String> getYears() {
		return years;
	}

	public void setYears(ArrayList<String> years) {
		this.years = years;
	}
}
