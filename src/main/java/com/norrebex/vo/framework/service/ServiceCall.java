/*
 * Holds one request's inputs (URL, body, method, authentication flag, mapper) and the outputs
 * written back after it runs: the mapped result and the round-trip time in milliseconds.
 * HttpRequest reads the inputs and sets roundTrip, and the async tasks set result on the main
 * thread.
 */
package com.norrebex.vo.framework.service;

public class ServiceCall {
	
	@SuppressWarnings("unused")
    private static final String TAG = "ServiceCall";

    private ServiceCallResponseMapper mapper;
	private String url;
	private String requestBody;
	private Object data;
	private boolean needsAuthentication;
	private Object result;
	private HTTPRequestMethod method;
	/**
	 * Stays 0 unless the response status was 200, 201, or 400 and above.
	 */
	private long roundTrip;

	
	/**
	 * The method starts as GET; to send another method, setMethod must run before the request is
	 * executed.
	 */
	public ServiceCall(String url, String requestBody, ServiceCallResponseMapper mapper, boolean needsAuthentication) {
		this.mapper = mapper;
		this.url = url;
		this.requestBody = requestBody;
		this.needsAuthentication = needsAuthentication;
		this.method = HTTPRequestMethod.GET;
	}
	
	/**
	 * @return the mapper
	 */
	public ServiceCallResponseMapper getMapper() {
		return mapper;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @return the requestBody
	 */
	public String getRequestBody() {
		return requestBody;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}
	
	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public boolean doesNeedAuthentication() {
		return needsAuthentication;
	}
	
	public void setNeedsAuthentication(boolean needsAuthentication) {
		this.needsAuthentication = needsAuthentication;
	}

	public HTTPRequestMethod getMethod() {
		return method;
	}

	public void setMethod(HTTPRequestMethod method) {
		this.method = method;
	}

	public long getRoundTrip() {
		return roundTrip;
	}

	public void setRoundTrip(long roundTrip) {
		this.roundTrip = roundTrip;
	}
}
