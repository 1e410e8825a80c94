/*
 * Sends one HTTPS request described by a ServiceCall and returns the response body as a string,
 * for the async tasks in this package. postData targets the main API: it adds the session token
 * when the call needs authentication, plus an API key and a JSON content type with charset.
 * microServicesPostData sends a Bearer token instead, when one is stored. Both follow the same
 * steps: check connectivity, open and configure the connection, write any body, read the success
 * or error stream, record the round trip on the ServiceCall, then disconnect and optionally log in
 * finally. responseCode is instance state that the logger reads.
 */
package com.norrebex.vo.framework.service;

import android.util.Log;

import com.norrebex.framework.base.IConstants;
import com.norrebex.vo.application.NorrebexApplication;
import com.norrebex.vo.application.NorrebexBuildConfig;
import com.norrebex.vo.framework.utils.AndroidUtil;
import com.norrebex.vo.framework.utils.StringUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

public class HttpRequest {
	/**
	 * ServiceAsyncTask and MicroserviceAsyncTask read this after the request to report the
	 * outcome; when it is null they skip reporting.
	 */
	public INorrebexServiceManagerCallBack serviceManagerCallback;
	/**
	 * Supplies the URL, method, body and mapper, and receives the measured round trip.
	 */
	public ServiceCall serviceCall;

	// service
	protected static final int _DEFAULT_SOCKET_CONNECT_TIMEOUT = 10000;
	protected static final int _DEFAULT_SOCKET_READ_TIMEOUT = 20000;
	public static final String HTTP_USER_AGENT = "Mozilla/5.0 (Linux; U; Android 0.1; en)";
    private static final String LOG_TAG = "OB-NETWORK";
    /**
     * While this is false, LogRequestResponseIfEnabled writes nothing.
     */
    private static final boolean LOG_NETWORK_REQUESTS_TO_CONSOLE = false;

    /**
     * Status of the last response; it is 0 until getResponseCode sets it on this object, and the
     * logger uses that to omit the status line.
     */
    private int responseCode;
	
	public HttpRequest(INorrebexServiceManagerCallBack callback, ServiceCall call) {
		serviceManagerCallback = callback;
		serviceCall = call;
	}
	
	/**
	 * Returns the body of a 200 or 201 response, with lines joined without separators. Any other
	 * status below 400 returns an empty string. A status of 400 or above throws
	 * ServiceResponseException with the server's message, or the status when there is no body. Being offline throws
	 * NoConnectivityException.
	 */
	public String postData() throws Exception {
        String responseContent = "";
        HttpsURLConnection connection = null;

        try {
        	// Connectivity is checked first, so an offline device throws NoConnectivityException
        	// before any connection object exists, and finally neither disconnects nor logs.
        	if (AndroidUtil.isNetworkAvailable()) {        		
        		URL url = new URL(this.serviceCall.getUrl());
        		
	        	connection = (HttpsURLConnection) url.openConnection();
	            //Create connection
	            connection.setConnectTimeout(IConstants.ServiceTimeOut);
	            
	            if (this.serviceCall.doesNeedAuthentication()) {
	            	// Without a stored session token, an authenticated call fails here with
	            	// ServiceException; no request is sent, but finally still disconnects the
	            	// opened connection.
	            	if (!StringUtil.isEmpty(NorrebexApplication.getContext().getSessionToken())) {
	            		connection.setRequestProperty("sessionToken", NorrebexApplication.getContext().getSessionToken());
	            	}
	            	else {
	            		throw new ServiceException("Trying to access a service which needs authentication");
	            	}
	            }	            
	            connection.setReadTimeout(_DEFAULT_SOCKET_READ_TIMEOUT);
	            // This is applied after the IConstants timeout, so the 10000 ms value is the one
	            // in force.
	            connection.setConnectTimeout(_DEFAULT_SOCKET_CONNECT_TIMEOUT);
	            connection.setRequestMethod(this.serviceCall.getMethod().toString());
	            connection.setRequestProperty("User-Agent", HTTP_USER_AGENT);
	            connection.setRequestProperty("x-api-key", NorrebexBuildConfig.norrebexAPIKey());
	            connection.setRequestProperty("X-Norrebex-Platform", "android");

	            
	            // POST and PUT enable both sending and reading, DELETE enables only sending so a
	            // body can be written, and GET keeps the defaults.
	            if (this.serviceCall.getMethod() != HTTPRequestMethod.GET) {
		            if (this.serviceCall.getMethod() == HTTPRequestMethod.POST) {
		            	connection.setDoOutput(true);
		                connection.setDoInput(true);
		            }
		            else if (this.serviceCall.getMethod() == HTTPRequestMethod.PUT) {
		            	connection.setDoOutput(true);
		                connection.setDoInput(true);
		            } else if (this.serviceCall.getMethod() == HTTPRequestMethod.DELETE) {
		            	connection.setDoOutput(true);
		            }
	            }
	            
	            connection.setRequestProperty( "Content-Type", ServiceAsyncTask.CONTENT_TYPE_JSON );   		            
	            // Writing a body needs doOutput, which is enabled above for POST, PUT and DELETE.
	            if (!StringUtil.isEmpty(this.serviceCall.getRequestBody())) {
	            	BufferedWriter requestWriter = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
	            	requestWriter.write(this.serviceCall.getRequestBody());
	            	requestWriter.flush(); 
	            	requestWriter.close();
	            }
	            // Unlike the response logging in finally, this request log is not gated by
	            // LOG_NETWORK_REQUESTS_TO_CONSOLE.
	            Log.d("Request",String.format("Request: %s", connection.getURL()));
	            
	            // The round trip runs from here to the end of reading, so the body write above is
	            // not included; starting at 1000 ms and completing at 1350 ms gives 350.
	            Date startedAt = new Date();
	            connection.connect();
	            responseCode = connection.getResponseCode();
	            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {	            
		            String line;
		            BufferedReader buffer = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		            while ((line = buffer.readLine()) != null) {
		            	responseContent += line;		                
		            }
		            Date completedAt = new Date();
		            this.serviceCall.setRoundTrip(completedAt.getTime() - startedAt.getTime());
	            }
	            else if (responseCode >= 400) {
	            	String line;
		            // A JSON error body's message becomes the exception text; with no body, the HTTP
		            // status does.
		            InputStream errorStream = connection.getErrorStream();
		            // getErrorStream returns null when the server sent no error body, which leaves
		            // responseContent empty so the status text is used.
		            if (errorStream != null) {
		            BufferedReader buffer = new BufferedReader(new InputStreamReader(errorStream));
		           
		            while ((line = buffer.readLine()) != null) {
		            	responseContent += line;		                
		            }
		            }
		            Date completedAt = new Date();
		            // Error responses also record their round trip before throwing, so the
		            // ServiceCall carries timing even on failure.
		            this.serviceCall.setRoundTrip(completedAt.getTime() - startedAt.getTime());
		            
		            ServiceResponseError error = StringUtil.isEmpty(responseContent) ? null : (ServiceResponseError) ServiceResponseErrorJSONMapper.instance().mapResponse(responseContent);
		            throw new ServiceResponseException(error != null ? error.getMessage() : "HTTP " + responseCode);
	            }
        	} else {
        		throw new NoConnectivityException("No internet connection!");
        	}
        }
        finally {
        	// This runs on success and on every exception after the connection was opened; logging
        	// sees whatever body was read, which is empty when the failure came before reading.
        	if (connection != null) {
        		 
				connection.disconnect();
        		LogRequestResponseIfEnabled(responseContent);
        	}
        }
        // The result is never null: it starts empty and only grows, so callers can treat a null
        // result as failure.
        return responseContent;
	}

	/**
	 * Follows the same flow as postData for the microservice API, with these differences: no
	 * session-token check, no API key, a Bearer Authorization header only when a microservices
	 * token is stored, a Content-Type without charset, and output enabled only for POST and PUT.
	 */
	public String microServicesPostData() throws Exception {
		String responseContent = "";
		HttpsURLConnection connection = null;

		try {
			if (AndroidUtil.isNetworkAvailable()) {
				URL url = new URL(this.serviceCall.getUrl());

				connection = (HttpsURLConnection) url.openConnection();
				//Create connection
				connection.setConnectTimeout(IConstants.ServiceTimeOut);

				connection.setReadTimeout(_DEFAULT_SOCKET_READ_TIMEOUT);
				connection.setConnectTimeout(_DEFAULT_SOCKET_CONNECT_TIMEOUT);
				connection.setRequestMethod(this.serviceCall.getMethod().toString());
				connection.setRequestProperty("User-Agent", HTTP_USER_AGENT);
				String microservicesToken =  NorrebexApplication.getContext().getMicroservicesToken();
				// A null token sends the request with no Authorization header rather than failing.
				if (microservicesToken != null){
					connection.setRequestProperty ("Authorization", String.format("Bearer %s", microservicesToken ));
				}

				connection.setRequestProperty("X-Norrebex-Platform", "android");

				if (this.serviceCall.getMethod() ==  HTTPRequestMethod.POST) {
					connection.setDoOutput(true);
					connection.setDoInput(true);
				}
				else if (this.serviceCall.getMethod() == HTTPRequestMethod.PUT) {
					connection.setDoOutput(true);
					connection.setDoInput(true);
				}

				connection.setRequestProperty( "Content-Type", "application/json" );
				// With no body, getOutputStream is never called, so connect() below is what opens
				// the connection.
				if (!StringUtil.isEmpty(this.serviceCall.getRequestBody())) {
					BufferedWriter requestWriter = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
					requestWriter.write(this.serviceCall.getRequestBody());
					requestWriter.flush();
					requestWriter.close();
				}
				Date startedAt = new Date();
				connection.connect();
				// getResponseCode blocks until the status line arrives or the 20000 ms read
				// timeout expires.
				responseCode = connection.getResponseCode();

				if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
					String line;
					BufferedReader buffer = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					while ((line = buffer.readLine()) != null) {
						responseContent += line;
					}
					Date completedAt = new Date();
					this.serviceCall.setRoundTrip(completedAt.getTime() - startedAt.getTime());
				}
				else if (responseCode >= 400) {
					String line;
					InputStream errorStream = connection.getErrorStream();
					if (errorStream != null) {
					BufferedReader buffer = new BufferedReader(new InputStreamReader(errorStream));

					while ((line = buffer.readLine()) != null) {
						responseContent += line;
					}
					}
					Date completedAt = new Date();
					this.serviceCall.setRoundTrip(completedAt.getTime() - startedAt.getTime());

					ServiceResponseError error = StringUtil.isEmpty(responseContent) ? null : (ServiceResponseError) ServiceResponseErrorJSONMapper.instance().mapResponse(responseContent);
					// As in postData, a status of 400 or above always ends in
					// ServiceResponseException, carrying the mapped message or the HTTP code.
					throw new ServiceResponseException(error != null ? error.getMessage() : "HTTP " + responseCode);
				}
			} else {
				throw new NoConnectivityException("No internet connection!");
			}
		}
		finally {
			if (connection != null) {
				connection.disconnect();
				// Logging happens after disconnect and uses the body text already held in memory.
				LogRequestResponseIfEnabled(responseContent);
			}
		}
		return responseContent;
	}

	/**
	 * Writes to logcat under LOG_TAG: the URL, the request body for POST and PUT (the word null
	 * when it is empty), the status when known, and the response.
	 */
	private void LogRequestResponseIfEnabled(String responseContent){
		if(LOG_NETWORK_REQUESTS_TO_CONSOLE){
			Log.d(LOG_TAG ,"URL: " + this.serviceCall.getUrl());
			switch (this.serviceCall.getMethod()){
				case GET:
					break;
				case POST:
				case PUT:
					String requestBody = "null";
					if (!StringUtil.isEmpty(this.serviceCall.getRequestBody()))
						requestBody = this.serviceCall.getRequestBody();
					Log.d(LOG_TAG ,"Body: " + requestBody);
					break;
				default:
					break;
			}
			// Zero means getResponseCode has not yet set a status on this object.
			if (responseCode != 0){
				Log.d(LOG_TAG ,"Status code: " + String.valueOf(responseCode));
			}
			Log.d(LOG_TAG , "Response: " + responseContent);
		}
	}
}
