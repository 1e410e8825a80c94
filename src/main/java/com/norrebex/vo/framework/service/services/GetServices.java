/*
 * ServiceCall subclass with no added behaviour, used as the type of the services call; its
 * constructor passes all four arguments straight to ServiceCall.
 */
package com.norrebex.vo.framework.service.services;

import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.service.ServiceCallResponseMapper;

public class GetServices extends ServiceCall {

	public GetServices(String callUrl, String postData,
			ServiceCallResponseMapper responseMapper, boolean acceptXML) {
		super(callUrl, postData, responseMapper, acceptXML);
	}

}
