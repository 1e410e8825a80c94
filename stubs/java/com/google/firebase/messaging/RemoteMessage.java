// Stand-in for Firebase Cloud Messaging: a received message. A test or the device console makes
// one with the public constructors (data, optional notification title/body); a message without a
// title or body has no notification part (getNotification() is null).
// Written for this project from its callers; not the vendor's code.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class RemoteMessage {

    public static final class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    private final String messageId;
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(Map<String, String> data) {
        this(null, data, null, null);
    }

    public RemoteMessage(Map<String, String> data, String notificationTitle, String notificationBody) {
        this(null, data, notificationTitle, notificationBody);
    }

    /** A null messageId gets a fresh one. */
    public RemoteMessage(String messageId, Map<String, String> data, String notificationTitle, String notificationBody) {
        this.messageId = messageId != null ? messageId : "0:" + System.currentTimeMillis() + "%" + UUID.randomUUID().toString().substring(0, 8);
        this.data = Collections.unmodifiableMap(data != null ? new HashMap<>(data) : new HashMap<String, String>());
        this.notification = (notificationTitle != null || notificationBody != null)
                ? new Notification(notificationTitle, notificationBody) : null;
    }

    public String getMessageId() {
        return messageId;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    @Override
    public String toString() {
        return "RemoteMessage{" + messageId + ", data=" + data
                + (notification != null ? ", notification=" + notification.getTitle() + "/" + notification.getBody() : "") + "}";
    }
}
