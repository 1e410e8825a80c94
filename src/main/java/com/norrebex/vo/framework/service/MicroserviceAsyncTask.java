/*
 * Runs HttpRequest.microServicesPostData off the main thread. On the main thread it then maps the
 * body with the call's mapper into the ServiceCall result and reports to the request's callback. A
 * null result means the request threw, and the caught exception is kept for serviceCallFailed.
 */
package com.norrebex.vo.framework.service;

import android.os.AsyncTask;

public class MicroserviceAsyncTask extends AsyncTask<HttpRequest, Integer, String> {

	HttpRequest request;
	private Exception exception;

	@Override
	protected String doInBackground(HttpRequest... data) {
		request = data[0];
		try {
			return request.microServicesPostData();
		} catch (Exception e) {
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

			try {
				if (result != null) {
					if (this.request.serviceCall.getMapper() != null) {
						this.request.serviceCall.setResult(this.request.serviceCall.getMapper().mapResponse(result));
					}
					if (this.request.serviceManagerCallback != null) {
						this.request.serviceManagerCallback.serviceCallFinished(this.request.serviceCall, null);
					}
				} else {
					if (this.request.serviceManagerCallback != null) {
						this.request.serviceManagerCallback.serviceCallFailed(this.request.serviceCall, this.exception);
					}
				}
			} catch (Exception e) {
				if (this.request.serviceManagerCallback != null) {
					this.request.serviceManagerCallback.serviceCallFailed(this.request.serviceCall, e);
				}
			}

	}

}
