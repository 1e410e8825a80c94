/*
 * Receives Firebase messages and passes their data map to GcmManager.onMessage. Payloads that
 * already have a "default" entry pass through unchanged. Others are rebuilt by getDataFromMessage
 * into the same "default" JSON shape, so one parser handles both.
 */
package com.norrebex.vo.framework.push_notifications;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NorrebexMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Map<String, String> payload = remoteMessage.getData();

        if (!payload.containsKey("default")) {
            //The payload has no "default" entry, so we're going to wrap it to use the same
            //payload standards.
            payload = getDataFromMessage(remoteMessage);
        }

        GcmManager.onMessage(getApplicationContext(), remoteMessage.getMessageId(), payload);
    }

    /**
     * Wraps the flat data as GCM.data and the notification's title and body as GCM.notification.
     * It then stores the whole object as a string under "default".
     */
    private Map<String, String> getDataFromMessage(RemoteMessage remoteMessage) {

        try {

            JSONObject data = new JSONObject(remoteMessage.getData());
            // Keeps the sender's type if present, otherwise "firebase", which gives notification
            // id 2 and a tap that opens StartupActivity.
            data.put("type", remoteMessage.getData().get("type") != null ? remoteMessage.getData().get("type") : GcmManager.NotificationType.Firebase.rawValue);

            JSONObject notification = new JSONObject();
            notification.put("title", getTitleForMessage(remoteMessage));
            notification.put("body", remoteMessage.getNotification().getBody());

            JSONObject gcm = new JSONObject();
            gcm.put("notification", notification);

            gcm.put("data", data);

            JSONObject defaultObject = new JSONObject();
            defaultObject.put("GCM", gcm);

            Map<String, String> returnValue = new HashMap<>();
            returnValue.put("default", defaultObject.toString());
            return returnValue;

        } catch (Exception e) {
            // A data-only message has no notification part, so getNotification() returns null and
            // this path returns the raw map. Without "default", GcmManager.onMessage then only
            // logs a parsing error.
            return remoteMessage.getData();
        }
    }

    private String getTitleForMessage(RemoteMessage remoteMessage) {
        // Falls back to the app's label when the message gives no title.
        String title = getApplicationContext().getApplicationInfo().loadLabel(getApplicationContext().getPackageManager()).toString();

        if (remoteMessage.getNotification().getTitle() != null) {
            //The message wants us to use a specific text for the title
            title = remoteMessage.getNotification().getTitle();
        }

        return title;
    }
}
