/*
 * A ServiceCall subclass that adds no behaviour of its own; its constructor passes the URL,
 * request body, response mapper and XML flag straight to ServiceCall.
 */
package com.norrebex.vo.framework.service.service_providers;

import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.service.ServiceCallResponseMapper;

public class GetServiceProviders extends ServiceCall {
	public GetServiceProviders(String callUrl, String postData,
                               ServiceCallResponseMapper responseMapper, boolean acceptXML) {
		super(callUrl, postData, responseMapper, acceptXML);
	}
}
