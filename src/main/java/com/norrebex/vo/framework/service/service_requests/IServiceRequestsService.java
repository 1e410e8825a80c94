/*
 * Declares builders for the four service-request lookup calls: amenities, reasons, withdrawal
 * reasons and urgency.
 */
package com.norrebex.vo.framework.service.service_requests;

public interface IServiceRequestsService {
	
	public GetServiceRequests getAmenities() throws Exception;
	
	public GetServiceRequests getReasons() throws Exception;
	
	public GetServiceRequests getWithdrawalReasons() throws Exception;
	
	public GetServiceRequests getUrgency() throws Exception;
	
}
