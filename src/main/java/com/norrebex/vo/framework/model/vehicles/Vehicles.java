package com.norrebex.vo.framework.model.vehicles;

import java.util.ArrayList;

/**
 * The user's vehicles, in server order; the list stays null until the setter runs.
 */
public class Vehicles {

	private ArrayList<Vehicle> vehicles;

	public Vehicles() {
	}

	public ArrayList<Vehicle> getVehicles() {
		return vehicles;
	}

	public void setVehicles(ArrayList<Vehicle> vehicles) {
		this.vehicles = vehicles;
	}
}
