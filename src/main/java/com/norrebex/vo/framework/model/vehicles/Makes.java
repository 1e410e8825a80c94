package com.norrebex.vo.framework.model.vehicles;

import java.util.ArrayList;

/**
 * Vehicle makes for one model year, in server order; the list stays null until the setter runs.
 */
public class Makes {

	private ArrayList<String> makes;

	public Makes() {
	}

	public ArrayList<String> getMakes() {
		return makes;
	}

	public void setMakes(ArrayList<String> makes) {
		this.makes = makes;
	}
}
