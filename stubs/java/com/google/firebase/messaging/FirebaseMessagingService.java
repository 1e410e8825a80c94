// Stand-in for Firebase Cloud Messaging: a Service that hands messages to onMessageReceived.
// Started with an intent (e.g. by the device console), it builds a RemoteMessage from the
// intent's string extras (extras "gcm.notification.title"/"gcm.notification.body" become the
// notification part, "google.message_id" the id, every other string extra the data) and calls
// onMessageReceived on the main thread before stopping. A test may instead call
// onMessageReceived directly with a RemoteMessage it built.
// Written for this project from its callers; not the vendor's code.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    public static final String EXTRA_TITLE = "gcm.notification.title";
    public static final String EXTRA_BODY = "gcm.notification.body";
    public static final String EXTRA_MESSAGE_ID = "google.message_id";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            Map<String, String> data = new HashMap<>();
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String && !key.equals(EXTRA_TITLE) && !key.equals(EXTRA_BODY) && !key.equals(EXTRA_MESSAGE_ID)) {
                    data.put(key, (String) value);
                }
            }
            onMessageReceived(new RemoteMessage(extras.getString(EXTRA_MESSAGE_ID), data,
                    extras.getString(EXTRA_TITLE), extras.getString(EXTRA_BODY)));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
