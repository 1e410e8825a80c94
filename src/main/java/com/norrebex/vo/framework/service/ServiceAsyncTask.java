/*
 * Runs HttpRequest.postData off the main thread and reports on the main thread. A non-null body is
 * mapped into the ServiceCall result when a mapper is set, then serviceCallFinished is called with
 * a null error. A null body means postData threw, and the saved exception goes to
 * serviceCallFailed.
 */
package com.norrebex.vo.framework.service;

import android.os.AsyncTask;

public class ServiceAsyncTask extends AsyncTask<HttpRequest, Integer, String> {

	HttpRequest request;
	private Exception exception;
	
	/**
	 * HttpRequest.postData sends this as the request Content-Type.
	 */
	public static final String CONTENT_TYPE_JSON = "application/json; charset=utf-8";
	public static final String CONTENT_TYPE_SOAP = "application/soap+xml; charset=utf-8";
	@Override
	protected String doInBackground(HttpRequest... data) {
		request = data[0];
		try {
			return request.postData();	
		}
		catch (Exception e) {			
			e.printStackTrace();			
			exception = e;			
		}		
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {		
	}

	@Override
	protected void onPostExecute(String result) {
		
		// A mapper exception is reported as a failure instead of a finish.
		try {
			if (result != null) {
				if (request.serviceCall.getMapper() != null) {
					request.serviceCall.setResult(request.serviceCall.getMapper().mapResponse(result));
				}
				if (this.request.serviceManagerCallback != null) {
					this.request.serviceManagerCallback.serviceCallFinished(this.request.serviceCall, null);
				}
			}
			else {			
				if (request.serviceManagerCallback != null) {
					request.serviceManagerCallback.serviceCallFailed(request.serviceCall, this.exception);
				}
			}	
		}
		catch (Exception e) {
			if (request.serviceManagerCallback != null) {
				request.serviceManagerCallback.serviceCallFailed(request.serviceCall, e);
			}
		}			
		
	}
	
}
