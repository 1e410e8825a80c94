/*
 * Holds five public string constants, each equal to its own name in capitals.
 */
package com.norrebex.vo.android.servicerequest;

public class VehicleServiceStatusButtonTag {

    public static final String DETAILS = "DETAILS";

    public static final String REVIEW = "REVIEW";

    public static final String MESSAGES = "MESSAGES";

    public static final String OFFERS = "OFFERS";

    public static final String REACTIVATE = "REACTIVATE";

}
