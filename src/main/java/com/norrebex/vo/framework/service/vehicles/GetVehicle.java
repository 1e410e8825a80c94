/*
 * Call type returned by the vehicle service; it passes the URL, body, response mapper and secure
 * flag straight to ServiceCall.
 */
package com.norrebex.vo.framework.service.vehicles;

import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.service.ServiceCallResponseMapper;

public class GetVehicle extends ServiceCall{

	public GetVehicle(String callURL, String postData, ServiceCallResponseMapper mapper, boolean secure) {
		super(callURL, postData, mapper, secure);
		
	}

	

}
