package com.norrebex.vo.framework.service;

/**
 * Raised before or after a request when a call cannot be made or its response is unusable, e.g. an
 * empty argument or a missing session token. HTTP errors use ServiceResponseException instead.
 */
public class ServiceException extends Exception {
	private static final long serialVersionUID = 1L;

	public ServiceException(String message) {
		super(message);
	}
}
