/*
 * Builds the GET call for the services list at <server>/v1/services.json, parsed by
 * ServicesJSONMapper, which also stores the categories locally.
 */
package com.norrebex.vo.framework.service.services;

import com.norrebex.vo.framework.service.HTTPRequestMethod;
import com.norrebex.vo.framework.service.NorrebexJSONService;

public class ServicesService extends NorrebexJSONService implements IServicesService {
	/**
	 * /v1/services.json
	 */
	public GetServices getServices() throws Exception {
		GetServices operation = new GetServices(_servicesServiceURI("/services.json"), "", 
				ServicesJSONMapper.instance(), false);
		operation.setMethod(HTTPRequestMethod.GET);
		return operation;
	}
	
	protected String _servicesServiceURI(String path) {
		// Only "/v1" is added here, so callers pass the full resource path with its leading slash.
		return _server() + "/v1" + path;
	}

}
