package com.norrebex.vo.framework.model.vehicles;

import java.util.ArrayList;

/**
 * Vehicle models for one year and make, in server order; the list stays null until the setter runs.
 */
public class Models {

	private ArrayList<String> models;

	public Models() {
	}

	public ArrayList<String> getModels() {
		return models;
	}

	public void setModels(ArrayList<String> models) {
		this.models = models;
	}
}
