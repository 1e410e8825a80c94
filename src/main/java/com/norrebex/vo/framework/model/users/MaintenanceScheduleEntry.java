/*
 * Holds one service line as four text fields, with plain get/set pairs and a toString for logs.
 * Values such as units and cost per unit stay as Strings, so nothing is parsed or checked here.
 * Any text, empty or null, is kept as given.
 */
package com.norrebex.vo.framework.model.users;

public class MaintenanceScheduleEntry {
	private String part_units;
	private String part_cost_per_unit;
	private String labor_units;
	private String service_name;

	public String getPart_units() {
		return part_units;
	}

	public void setPart_units(String part_units) {
		this.part_units = part_units;
	}

	public String getPart_cost_per_unit() {
		return part_cost_per_unit;
	}

	public void setPart_cost_per_unit(String part_cost_per_unit) {
		this.part_cost_per_unit = part_cost_per_unit;
	}

	public String getLabor_units() {
		return labor_units;
	}

	public void setLabor_units(String labor_units) {
		this.labor_units = labor_units;
	}

	public String getService_name() {
		return service_name;
	}

	public void setService_name(String service_name) {
		this.service_name = service_name;
	}

	/**
	 * A null field shows as the word null, so an unset part_units gives "part_units = null".
	 */
	@Override
	public String toString() {
		return "MaintenanceScheduleEntry [part_units = " + part_units + ", part_cost_per_unit = " + part_cost_per_unit + ", labor_units = "
				+ labor_units + ", service_name = " + service_name + "]";
	}
}
