/*
 * Two kinds of ServiceRequestIntent: Regular and Textpopup.
 */
package com.norrebex.vo.android.servicerequest;

public enum ServiceRequestIntentType {
	Regular, Textpopup
}
