/*
 * Builds request objects against the microservices host, whose base URL comes from the build
 * configuration. getUserSubscriptions joins that base with a fixed path and sets up a GET whose
 * reply is mapped through ObSubscriptionMapper.
 */
package com.norrebex.vo.framework.service.sessions;

import com.norrebex.vo.application.NorrebexBuildConfig;
import com.norrebex.vo.framework.service.HTTPRequestMethod;
import com.norrebex.vo.framework.service.NorrebexJSONService;
import com.norrebex.vo.framework.service.services.ObSubscriptionMapper;

public class Microservices extends NorrebexJSONService
{
	@Override
	protected String _defaultServer()
	{
		return NorrebexBuildConfig.microServicesServerURL();

	}

	protected String _microServicesURI(String path)
	{
		// The path is appended with no separator, so it must begin with a slash.
		return String.format("%s%s", _server(), path);
	}

	public ValidateUser getUserSubscriptions() throws Exception
	{
		String uri = _microServicesURI("/subscriptions/v1/my-subscriptions");
		ValidateUser service = new ValidateUser(uri, "", ObSubscriptionMapper.instance(), false);
		service.setMethod(HTTPRequestMethod.GET);

		return service;
	}
}
