package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Firebase Cloud Messaging message (a Google service that cannot run here): its
 * data payload and, when it has one, the body of its notification payload.
 */
public class RemoteMessage {
    private final Map<String, String> data;
    private final Notification notification;

    /**
     * A null body means the message has no notification payload.
     */
    public RemoteMessage(Map<String, String> data, String body) {
        this.data = data != null ? data : new HashMap<String, String>();
        this.notification = body != null ? new Notification(body) : null;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
