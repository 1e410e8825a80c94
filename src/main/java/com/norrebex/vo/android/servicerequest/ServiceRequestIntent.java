/*
 * Pairs an Intent with a ServiceRequestIntentType and an optional popup message, with plain
 * getters and setters for each.
 */
package com.norrebex.vo.android.servicerequest;

import android.content.Intent;

public class ServiceRequestIntent {

	private Intent intent;
	private ServiceRequestIntentType serviceRequestIntentType;
	/**
	 * Not set by the constructor, so it stays null until setPopupMessage is called.
	 */
	private String popupMessage;

	public ServiceRequestIntent(Intent intent, ServiceRequestIntentType serviceRequestIntentType) {
		setIntent(intent);
		setIntentType(serviceRequestIntentType);
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public ServiceRequestIntentType getIntentType() {
		return serviceRequestIntentType;
	}

	public void setIntentType(ServiceRequestIntentType serviceRequestIntentType) {
		this.serviceRequestIntentType = serviceRequestIntentType;
	}

	public String getPopupMessage() {
		return popupMessage;
	}

	public void setPopupMessage(String popupMessage) {
		this.popupMessage = popupMessage;
	}
}
