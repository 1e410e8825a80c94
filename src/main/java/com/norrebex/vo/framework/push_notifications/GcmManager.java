/*
 * Turns incoming push payloads into system notifications and decides when the device token is sent
 * to the backend. Both onMessage overloads end in the Bundle version. It expects a "default" entry
 * holding JSON shaped as {"GCM":{"notification":{"title","body"},"data":{"type",...}}}. The data
 * type picks the notification id, and a tap goes to PushMessageAnalyticsReceiver. init and
 * sendRegistrationIdToBackend queue DeviceTokenRegistrationService, which calls back into
 * canAndShouldRegister. The saved registered flag in PreferencesManager is state shared with that
 * service, and shutdown clears it.
 */
package com.norrebex.vo.framework.push_notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.norrebex.vo.R;
import com.norrebex.vo.application.AnalyticsManager;
import com.norrebex.vo.application.NorrebexApplication;
import com.norrebex.vo.application.PreferencesManager;
import com.norrebex.vo.framework.utils.AndroidUtil;

import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmManager {
    private final static String TAG = "GcmManager";

    /**
     * Each of these fixed ids 1 to 3 lets its kind of notification replace its own earlier one.
     * Message threads use ids from 4 up.
     */
    private final static Integer NOTIFICATION_ID = 1;
    private final static Integer FIREBASE_NOTIFICATION_ID = 2;
    private final static Integer URL_NOTIFICATION_ID = 3;
    private final static String NOTIFICATION_CHANNEL_ID = "push_notifications";

    /**
     * In milliseconds, so ten seconds. A notification closer than this to the last sounded one is
     * shown silently.
     */
    private static final long NOTIFICATION_WINDOW = 10000;

    public static final String FIREBASE_MESSAGE_ID = "google.message_id";

    public enum NotificationType {
        Message("new_message"),
        NewQuote("new_offer"),
        ModifyQuote("modified_offer"),
        SettledQuote("settled_offer"),
        OpenUrl("open_url"),
        Firebase("firebase");

        /**
         * Matches the "type" string found in the message data.
         */
        public String rawValue;

        NotificationType(String rawValue) {
            this.rawValue = rawValue;
        }
    }

    public static void init(Context context) {
        // With no token yet there is nothing to register. Registration is not forced here, so a
        // token already marked registered is not sent again.
        if(getRegistrationToken(context) != null){
            startNorrebexRegistrationService(context, getRegistrationToken(context), false);
        }
    }

    public static void shutdown(Context context) {

        // Clearing the flag lets canAndShouldRegister allow the token to be sent again on the next
        // registration attempt.
        PreferencesManager.setTokenRegistrationStatus(context, false);
    }

    private static void startNorrebexRegistrationService(Context context, String gcmToken, Boolean force) {

        // Queue the token registration work.
        DeviceTokenRegistrationService.enqueueWork(context,
                DeviceTokenRegistrationService.newIntent(context, gcmToken, force, false));
    }

    public static void onMessage(Context context, String messageId, Bundle data) {
        Log.d(TAG, String.format("Message received: %s", messageId));

        try {
            // A missing key or malformed JSON throws and is caught below, so such a message is
            // neither shown nor tracked.
            JSONObject payload = new JSONObject(data.getString("default"));
            JSONObject notification = payload.getJSONObject("GCM").getJSONObject("notification");
            JSONObject messageData = payload.getJSONObject("GCM").getJSONObject("data");

            AnalyticsManager.trackEvent(AnalyticsManager.EVENT.PUSH_NOTIFICATION_RECEIVED, messageData.getString("type"), null);

            Intent intent = PushMessageAnalyticsReceiver.newIntent(messageData, false);

            showNotification(context, notification.getString("title"), notification.getString("body"), notificationIdForMessage(messageData), intent);
        } catch (Exception e) {
            Log.d(TAG, "Message JSON parsing error");
        }
    }

    public static void onMessage(Context context, String messageId, Map<String, String> data) {

        Bundle bundle = new Bundle();

        // Copies each string entry into a Bundle so both overloads share one parsing path.
        for (String key : data.keySet()) {
            bundle.putString(key, data.get(key));
        }

        onMessage(context, messageId, bundle);

    }

    public static void sendRegistrationIdToBackend(Context context, String gcmToken) {

        // Forced, so a new token is sent even when an earlier one was marked registered.
        startNorrebexRegistrationService(context, gcmToken, true);
    }

    private static void showNotification(Context context, String title, String text, int notificationId, Intent analyticsIntent) {
        // The intents differ only in extras, so the notification id as request code keeps one
        // PendingIntent for each notification; FLAG_UPDATE_CURRENT gives it the latest extras.
        PendingIntent intent = PendingIntent.getBroadcast(context, notificationId, analyticsIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Android treats creating an existing channel id as an update, so running this before
        // every notification keeps a single channel.
        NotificationManagerCompat.from(context).createNotificationChannel(new NotificationChannelCompat.Builder(NOTIFICATION_CHANNEL_ID,
                NotificationManagerCompat.IMPORTANCE_DEFAULT).setName(context.getString(R.string.push_notification_channel_name)).build());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.statusbar_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(intent)
                .setAutoCancel(true);

        // Sound, vibration and lights play at most once per NOTIFICATION_WINDOW, but the
        // notification itself is always shown.
        if (shouldPlaySoundForNotification(context))
            builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, builder.build());
    }

    private static int notificationIdForMessage(JSONObject messageData)  throws JSONException {
        String type = messageData.getString("type");

        // Thread ids are offset past the fixed ids, so thread 7 gives id 11. new_offer,
        // modified_offer and settled_offer all fall to id 1 and replace one another.
        if (type.equals(NotificationType.Message.rawValue))
            return 4 + messageData.getInt("thread"); // One notification per message thread
        else if (type.equals(NotificationType.OpenUrl.rawValue))
            return URL_NOTIFICATION_ID;
        else if (type.equals(NotificationType.Firebase.rawValue))
            return FIREBASE_NOTIFICATION_ID;
        else
            return NOTIFICATION_ID;
    }

    /**
     * The checks run in this order and the first failing one decides: a token exists, it is not
     * already registered, the user is logged in, and the network is up.
     */
    public static boolean canAndShouldRegister(Context context) {
        String deviceToken = GcmManager.getRegistrationToken(context);

        if (deviceToken == null) {

            Log.d(TAG, "Not registering device token with Norrebex because the token has not yet been registered with GCM");
            return false;
        }
        else if (PreferencesManager.getTokenRegistrationStatus(context)) {
            Log.d(TAG, "Not registering device token with Norrebex because it has already been registered");
            return false;
        }
        else if (!NorrebexApplication.getContext().isLoggedIn()) {

            Log.d(TAG, "Not registering device token with Norrebex because the user is not logged in");
            return false;
        }
        else if (!AndroidUtil.isNetworkAvailable()) {
            Log.d(TAG, "Not registering device token with Norrebex because the device is not online");
            return false;
        }
        return true;
    }

    private static boolean shouldPlaySoundForNotification(Context context) {
        Date now = new Date();
        long nowMilliseconds = now.getTime();

        // Example: the last sound was at 0, then messages arrive at 5000 and 12000 ms. 5000 is not
        // past 10000, so it is silent and the stored time stays 0. 12000 sounds and becomes the
        // new reference.
        boolean shouldPlaySound = nowMilliseconds > PreferencesManager.getLastNotificationDate(context) + NOTIFICATION_WINDOW ;

        // Only sounded notifications update the stored time, so silent ones do not extend the
        // window.
        if (shouldPlaySound)
            PreferencesManager.setLastNotificationDate(context, nowMilliseconds);

        return shouldPlaySound;
    }

    public static boolean isFirebaseMessage(Bundle bundle) {
        // A bundle holding the Firebase message id key counts as a Firebase message, and a null
        // bundle gives false.
        return bundle != null && bundle.containsKey(FIREBASE_MESSAGE_ID);
    }

    public static String getRegistrationToken(Context context) {
        // The context is not used. The token can be null before Firebase has issued one, which is
        // why callers check for null.
        return FirebaseInstanceId.getInstance().getToken();
    }
}
