/*
 * Mutable holder for a single maintenance schedule string, whose toString prints that value in
 * brackets.
 */
package com.norrebex.vo.framework.model.vehicles;

public class MaintenanceSchedule
{
	private String maintenance_schedule;

	public String getMaintenance_schedule() {
		return maintenance_schedule;
	}

	public void setMaintenance_schedule(String maintenance_schedule) {
		this.maintenance_schedule = maintenance_schedule;
	}
	
	
	@Override
	public String toString()
	{
		return "MaintenanceSchedule [maintenance_schedule = " + maintenance_schedule + "]" ;
	}
}
