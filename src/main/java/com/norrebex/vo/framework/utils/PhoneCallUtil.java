/*
 * Places a phone call to an offer's location and records it. When the location's number is valid,
 * an ACTION_CALL intent is started with the stripped number. Only after that succeeds is the call
 * tracked, first as an analytics event and then as a server click-to-call event. A failure in
 * starting the call or in the analytics step is reported as a caught exception tagged with the
 * location id.
 */
package com.norrebex.vo.framework.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norrebex.vo.application.AnalyticsManager;
import com.norrebex.vo.framework.model.service_providers.Location;
import com.norrebex.vo.framework.model.users.Offer;
import com.norrebex.vo.framework.model.users.UserProfile;
import com.norrebex.vo.framework.service.NorrebexServiceManager;

import java.util.HashMap;
import java.util.Map;

public class PhoneCallUtil {

    public static void callLocationForOffer(Offer offer, Context context) {
        Location location = offer.getLocation();
        // An invalid number does nothing: no intent and no tracking.
        if (location.isPhoneNumberValid()) {
            try {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + location.strippedPhoneNumber()));
                context.startActivity(callIntent);

                // Tracking runs inside the same try, so an analytics exception is reported here
                // too.
                PhoneCallUtil.trackPhoneCallForOffer(offer);
            } catch (Exception e) {
                // Only the location id is attached to the exception report.
                Map<String,String> exceptionInfo = new HashMap<String,String>();
                exceptionInfo.put("sp_identifier", location.getId().toString());

                AnalyticsManager.trackCaughtException(e, exceptionInfo);
            }
        }
    }

    private static void trackPhoneCallForOffer(Offer offer) {
        Location location = offer.getLocation();

        Map<String,String> keysAndValues = new HashMap<String,String>();
        keysAndValues.put("sp_identifier", location.getId().toString());
        keysAndValues.put("sp_name", location.getName());
        keysAndValues.put("sp_number", location.strippedPhoneNumber());
        // Requires a current user; its id is sent with the location's id, name and number.
        keysAndValues.put("vo_identifier", UserProfile.currentUser().getId().toString());

        AnalyticsManager.trackEvent(AnalyticsManager.EVENT.CALL_NOW, null, keysAndValues);

        // Send a call to our server for tracking
        try {
            // Server tracking failures are printed and do not affect the call or the analytics
            // event.
            NorrebexServiceManager serviceManager = new NorrebexServiceManager();
            serviceManager.sendClickToCallEvent(offer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
