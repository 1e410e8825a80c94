package com.norrebex.vo.framework.model.vehicles;

import java.util.ArrayList;

/**
 * Trims for one year, make, model and engine, in server order.
 */
public class Trims {

	private ArrayList<Trim> trims;

	public Trims(ArrayList<Trim> trims) {
		this.trims = trims;
	}

	public ArrayList<Trim> getTrims() {
		return trims;
	}
}
