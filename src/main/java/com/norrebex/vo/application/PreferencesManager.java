/*
 * Keeps two values in the private shared-preferences file "gcm_manager_prefs": a boolean flag for
 * whether the token is registered, and a long last-notification value. Setters use apply, so the
 * write to disk happens asynchronously, while later reads in the same process already see the new
 * value. Getters fall back to false and 0 when a key was never written.
 */
package com.norrebex.vo.application;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <p>
 * Application default preferences manager
 * </p>
 */

public class PreferencesManager {

    private static final String PREFS_NAME = "gcm_manager_prefs";

    private static final String PREFS_GENERIC = "user_default_prefs";

    private static final String PREFS_REGISTERED_TOKEN_KEY = "registered_token_key";
    private static final String PREFS_LAST_NOTIFICATION = "last_notification_key";

    /**
     * The long is stored as given; the code gives it no unit or epoch.
     */
    public static void setLastNotificationDate(Context context, long value) {
        final SharedPreferences prefs = getGcmPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(PREFS_LAST_NOTIFICATION, value);
        editor.apply();
    }

    private static SharedPreferences getGcmPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getGenericPreferences(Context context) {
        return context.getSharedPreferences(PREFS_GENERIC, Context.MODE_PRIVATE);
    }

    /**
     * The value is unboxed for putBoolean, so a null value throws NullPointerException.
     */
    public static void setTokenRegistrationStatus(Context context, Boolean value) {
        final SharedPreferences prefs = getGcmPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREFS_REGISTERED_TOKEN_KEY, value);
        editor.apply();
    }


    public static Boolean getTokenRegistrationStatus(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        Boolean status = prefs.getBoolean(PREFS_REGISTERED_TOKEN_KEY, false);
        return status;
    }
    /**
     * Returns 0 until setLastNotificationDate has been called at least once.
     */
    public static long getLastNotificationDate(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        long result = prefs.getLong(PREFS_LAST_NOTIFICATION, 0);
        return result;
    }
}
