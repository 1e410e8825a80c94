package com.norrebex.vo.framework.service;

/**
 * Error text from a failed response, built by ServiceResponseErrorJSONMapper.
 */
public class ServiceResponseError {

	private String message;

	public ServiceResponseError() {
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
