/*
 * A thin ServiceCall subclass that passes its URL, body, response mapper and flag straight to the
 * ServiceCall constructor. The service classes here return it as their request type.
 */
package com.norrebex.vo.framework.service.sessions;

import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.service.ServiceCallResponseMapper;

public class ValidateUser extends ServiceCall
{
	public ValidateUser(String pathToUse, String bodyToUse, ServiceCallResponseMapper mapperToUse, boolean sessionTokenRequired)
	{
		super(pathToUse, bodyToUse, mapperToUse, sessionTokenRequired);
	}
}
