/*
 * Sends analytics to Segment, building the tracker with a debug or production write key chosen by
 * isDebug and recording application lifecycle events. initialize must run first: it builds the
 * tracker and registers it as the Segment singleton, which trackEvent reaches through
 * Analytics.with(context); until then mTracker is null and the tracking methods do nothing.
 * Sign-up and sign-in events also identify the user from their attributes, sign-up aliases the
 * user first, and both are recorded under different event names. Other screens and events carry
 * the current user's tracked type as a "description" property.
 */
package com.norrebex.vo.application.analytics;

import android.app.Application;
import android.content.Context;

import com.norrebex.vo.application.AnalyticsManager;
import com.norrebex.vo.framework.model.users.UserProfile;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.segment.analytics.Traits;

import java.util.Map;

public class SegmentAnalyticsProvider implements AnalyticsManager.AnalyticsProvider {

    public static final String SEGMENT_PROD_WRITE_KEY = "YOUR_SEGMENT_PROD_WRITE_KEY";
    public static final String SEGMENT_DEBUG_WRITE_KEY = "YOUR_SEGMENT_DEBUG_WRITE_KEY";

    private Analytics mTracker;

    private Context context;

    /**
     * Rebuilt on every screen or event call, so no properties carry over from one call to the
     * next.
     */
    private Properties properties;

    @Override
    public void initialize(Application application, boolean isDebug) {
        context = application.getApplicationContext();

        if (isDebug) {
            mTracker = new Analytics.Builder(context, SEGMENT_DEBUG_WRITE_KEY).trackApplicationLifecycleEvents().build();
        } else {
            mTracker = new Analytics.Builder(context, SEGMENT_PROD_WRITE_KEY).trackApplicationLifecycleEvents().build();
        }

        Analytics.setSingletonInstance(mTracker);
    }

    @Override
    public void trackUser(String name, String description) {}

    @Override
    public void trackSignOut() {
        if(mTracker != null) {
            trackEvent(AnalyticsManager.EVENT.SIGN_OUT, null, null, null);
        }
    }

    @Override
    public void trackScreen(AnalyticsManager.SCREEN screen, Map<String, String> attributes) {
        if (mTracker != null) {
            properties = new Properties();

            if(currentUserType() != null)
                properties.put("description", currentUserType());

            if(attributes != null)
                properties.putAll(attributes);

            mTracker.screen(screen.toString(), properties);
        }
    }

    @Override
    public void trackEvent(AnalyticsManager.EVENT event, String label, Long value, Map<String, String> attributes) {
        if (mTracker != null) {
            properties = new Properties();

            if(attributes != null)
                properties.putAll(attributes);

            // Sign-up aliases before identifying, so the alias call is made while the tracker
            // still holds the earlier identity; the event is then recorded as
            // GUEST_REGISTRATION_SUCCEEDED, without the description property.
            if(event == AnalyticsManager.EVENT.SIGN_UP) {
                aliasUser(attributes);
                identifyUserWithData(attributes, label);
                Analytics.with(context).track(AnalyticsManager.EVENT.GUEST_REGISTRATION_SUCCEEDED.toString(), properties);
            } else if(event == AnalyticsManager.EVENT.SIGN_IN) {
                identifyUserWithData(attributes, label);
                Analytics.with(context).track(AnalyticsManager.EVENT.SIGN_IN_FORM_SUCCEEDED.toString(), properties);
            } else {
                if(currentUserType() != null)
                    properties.put("description", currentUserType());

                Analytics.with(context).track(event.toString(), properties);
            }
        }
    }

    @Override
    public void trackCaughtException(Throwable e, Map<String, String> attributes) {
    }

    /**
     * The "norrebex_id" attribute becomes the Segment user id, and the label becomes the
     * description trait. flush sends the identify call right away.
     */
    private void identifyUserWithData(Map<String, String> attributes, String description) {
        String userId = "";
        if (attributes != null && attributes.get("norrebex_id") != null) { userId = attributes.get("norrebex_id"); }

        Integer userLyftId = 0;
        // The "user" attribute becomes the "id" trait, or 0 when absent; e.g. "42" gives 42, while
        // a non-numeric value throws NumberFormatException out of trackEvent.
        if (attributes != null && attributes.get("user") != null) { userLyftId = Integer.parseInt(attributes.get("user")); }

        Traits traits = new Traits();
        traits.putValue("id", userLyftId);
        traits.putDescription(description);

        mTracker.identify(userId, traits, null);
        mTracker.flush();
    }

    /**
     * Aliases to the same id attribute that identifyUserWithData uses as the user id, falling back
     * to an empty string, and flushes at once.
     */
    private void aliasUser(Map<String, String> attributes) {
        String value = "";
        if(attributes != null && attributes.get("norrebex_id") != null) { value = attributes.get("norrebex_id"); }

        if(value != null) {
            mTracker.alias(value);
            mTracker.flush();
        }
    }

    /**
     * Returns the TrackedUserType label for UserProfile.currentUser(), or an empty string when
     * there is no current profile.
     */
    private String currentUserType() {
        String type = "";

        UserProfile profile = UserProfile.currentUser();
        if(profile != null) {
            type = TrackedUserType.trackedUsertypeFromProfile(profile).toString();
        }

        return type;
    }
}
