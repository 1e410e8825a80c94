/*
 * Builds GET ServiceCall objects for service-provider endpoints under /v2/service_providers on the
 * configured server; it only configures and returns each call and does not send it. Each builder
 * rejects a null id with ServiceException, then pairs the URL with the mapper that will parse the
 * reply.
 */
package com.norrebex.vo.framework.service.service_providers;

import com.norrebex.vo.framework.service.HTTPRequestMethod;
import com.norrebex.vo.framework.service.NorrebexJSONService;
import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.service.ServiceException;
import com.norrebex.vo.framework.service.users.LocationJSONMapper;

public class ServiceProvidersService extends NorrebexJSONService {

	protected String _serviceProvidersServiceURI(String path) {
		return _server() + "/v1/service_providers" + path;
	}
	
	protected String _serviceProvidersServiceV2URI(String path) {
		return _server() + "/v2/service_providers" + path;
	}

	public GetServiceProviders getServiceProviderDetail(Number providerId) throws Exception {
		if (providerId == null) throw new ServiceException("Empty providerId");
		
		// For providerId 42 the URL is <server>/v2/service_providers/42.json, and
		// LocationJSONMapper parses the reply.
		GetServiceProviders operation = 
				new GetServiceProviders(_serviceProvidersServiceV2URI("/" + providerId + ".json"), "", 
						LocationJSONMapper.instance(), false);
		operation.setMethod(HTTPRequestMethod.GET);
		return operation;
	}

	public ServiceCall getServiceProviderReviews(Number providerId) throws Exception {
		if (providerId == null) throw new ServiceException("Null provider ID");
		String path = "/" + providerId.toString() + "/reviews.json";

		// Uses a plain ServiceCall with a null body, where the detail call passes an empty string.
		// The shared ProviderReviewsJSONMapper parses the reply, so the mapped result is a
		// ProviderReviewsResponse.
		ServiceCall  operation = new  ServiceCall(
				_serviceProvidersServiceV2URI(path), null, 
				ProviderReviewsJSONMapper.instance(), false);
		operation.setMethod(HTTPRequestMethod.GET);
		return operation;
	}
	
}
