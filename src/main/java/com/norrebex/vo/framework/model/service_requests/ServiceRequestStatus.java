/*
 * Names the three states a service request can be shown in.
 */
package com.norrebex.vo.framework.model.service_requests;

public enum ServiceRequestStatus {
	SERVICE_PENDING,
	SERVICE_CONFIRMED,
	SERVICE_SCHEDULE
}
