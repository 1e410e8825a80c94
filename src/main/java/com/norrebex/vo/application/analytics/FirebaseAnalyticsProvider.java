/*
 * Sends app analytics to Firebase in release builds only: initialize leaves the tracker null when
 * isDebug is true, and every tracking method then does nothing. Screens and events are logged as
 * Firebase events named by the enum's toString, with label, value and attribute strings packed
 * into a Bundle, and the user is identified by the description argument while name is ignored.
 */
package com.norrebex.vo.application.analytics;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.norrebex.vo.application.AnalyticsManager;

import java.util.Map;

public class FirebaseAnalyticsProvider implements AnalyticsManager.AnalyticsProvider {

    private FirebaseAnalytics mTracker;

    public FirebaseAnalyticsProvider() {
    }

    @Override
    public void initialize(Application application, boolean isDebug) {
        if (!isDebug) {
            mTracker = FirebaseAnalytics.getInstance(application);
        }
    }

    @Override
    public void trackUser(String name, String description) {
        if (mTracker != null) {
            mTracker.setUserId(description);
        }
    }

    @Override
    public void trackSignOut() {
        if(mTracker != null) {
            // Goes through trackEvent with no label or attributes, so the sign-out event is logged
            // with a null Bundle.
            trackEvent(AnalyticsManager.EVENT.SIGN_OUT, null, null, null);
        }
    }

    @Override
    public void trackScreen(AnalyticsManager.SCREEN screen, Map<String, String> attributes) {
        if (mTracker != null) {
            mTracker.logEvent(screen.toString(), convertMapToBundle(null, null, attributes));
        }
    }

    @Override
    public void trackEvent(AnalyticsManager.EVENT event, String label, Long value, Map<String, String> attributes) {
        if (mTracker != null) {
            mTracker.logEvent(event.toString(), convertMapToBundle(label, value, attributes));
        }
    }

    @Override
    public void trackCaughtException(Throwable e, Map<String, String> attributes) {
    }

    /**
     * Returns null when both attributes and label are null, even if value is set; otherwise
     * "label" and "value" are written first and attribute entries after them, so an attribute
     * keyed "label" wins, e.g. label "a" with {label: "b"} yields "b".
     */
    private Bundle convertMapToBundle(String label, Long value, Map<String, String> attributes) {
        if (attributes == null && label == null) return null;

        Bundle bundle = new Bundle();
        if (label != null) bundle.putString("label", label);
        if (value != null) bundle.putLong("value", value);

        if (attributes != null) {
            for (Map.Entry<String, String> entry : attributes.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }

        return bundle;
    }
}
