/*
 * A ServiceCall subclass that adds no behaviour, passing URL, method, response mapper and cache
 * flag straight to ServiceCall.
 */
package com.norrebex.vo.framework.service.users;

import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.service.ServiceCallResponseMapper;

public class UserAccount extends ServiceCall
{
	public UserAccount(String url, String method, ServiceCallResponseMapper serviceResponseMapper, boolean addCache)
	{
		super(url, method, serviceResponseMapper, addCache);
	}
}
