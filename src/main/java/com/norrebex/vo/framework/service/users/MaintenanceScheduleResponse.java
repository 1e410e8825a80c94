/*
 * Holds the three strings set by MaintenanceScheduleJSONMapper.
 */
package com.norrebex.vo.framework.service.users;

public class MaintenanceScheduleResponse
{
	public String id;
	public String maintainance_schedule;
	public String mileageInterval;
}
