// Stand-in for Firebase Analytics: keeps logged events and the user id in memory (for tests and
// the device console: getLoggedEvents(), getUserId()) and writes each to android.util.Log.
// Event names follow the real rules (1-40 letters, digits or '_', starting with a letter, no
// "firebase_"/"google_"/"ga_" prefix); other names are dropped with a log line.
// Written for this project from its callers; not the vendor's code.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics(stand-in)";
    private static FirebaseAnalytics sInstance;

    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;
        public final String userId;
        public final long timeMillis;

        LoggedEvent(String name, Bundle params, String userId, long timeMillis) {
            this.name = name;
            this.params = params;
            this.userId = userId;
            this.timeMillis = timeMillis;
        }

        @Override
        public String toString() {
            return name + (params != null ? " " + params : "") + (userId != null ? " user=" + userId : "");
        }
    }

    private final List<LoggedEvent> events = new ArrayList<>();
    private String userId;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        if (!isValidName(name)) {
            Log.w(TAG, "event dropped, invalid name: " + name);
            return;
        }
        LoggedEvent event = new LoggedEvent(name, params != null ? new Bundle(params) : null, userId, System.currentTimeMillis());
        synchronized (events) {
            events.add(event);
        }
        Log.i(TAG, "logEvent " + event);
    }

    public void setUserId(String id) {
        this.userId = id;
        Log.i(TAG, "setUserId " + id);
    }

    public String getUserId() {
        return userId;
    }

    public List<LoggedEvent> getLoggedEvents() {
        synchronized (events) {
            return Collections.unmodifiableList(new ArrayList<>(events));
        }
    }

    private static boolean isValidName(String name) {
        if (name == null || name.isEmpty() || name.length() > 40) {
            return false;
        }
        if (!Character.isLetter(name.charAt(0))) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!(Character.isLetterOrDigit(c) || c == '_')) {
                return false;
            }
        }
        return !(name.startsWith("firebase_") || name.startsWith("google_") || name.startsWith("ga_"));
    }
}
