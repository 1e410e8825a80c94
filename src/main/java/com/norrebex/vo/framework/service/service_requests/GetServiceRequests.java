/*
 * ServiceCall subclass with no added behaviour, used as the type of the service-request lookups;
 * its constructor forwards every argument to ServiceCall.
 */
package com.norrebex.vo.framework.service.service_requests;

import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.service.ServiceCallResponseMapper;

public class GetServiceRequests extends ServiceCall {

	public GetServiceRequests(String callUrl, String postData,
			ServiceCallResponseMapper responseMapper, boolean acceptXML) {
		super(callUrl, postData, responseMapper, acceptXML);
	}

}
