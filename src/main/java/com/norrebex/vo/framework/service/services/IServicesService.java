/*
 * Declares the builder for the call that fetches the service categories.
 */
package com.norrebex.vo.framework.service.services;

public interface IServicesService {
	public GetServices getServices() throws Exception;
}
