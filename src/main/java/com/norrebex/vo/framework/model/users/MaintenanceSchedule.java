package com.norrebex.vo.framework.model.users;

/**
 * Wraps one MaintenanceScheduleSlots with an id and a mileage interval. Both longs start at 0, and
 * toString shows only the wrapped schedule.
 */
public class MaintenanceSchedule {
	private MaintenanceScheduleSlots maintainance_schedule;
	private long id;
	private long mileageInterval;

	public MaintenanceScheduleSlots getMaintainance_schedule() {
		return maintainance_schedule;
	}

	public void setMaintanance_schedule(MaintenanceScheduleSlots maintainance_schedule) {
		this.maintainance_schedule = maintainance_schedule;
	}

	@Override
	public String toString() {
		return "MaintenanceSchedule [maintainance_schedule = " + maintainance_schedule + "]";
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getMileageInterval() {
		return mileageInterval;
	}

	public void setMileageInterval(long mileageInterval) {
		this.mileageInterval = mileageInterval;
	}

	public String toJSONString() {
		return null;
	}
}
