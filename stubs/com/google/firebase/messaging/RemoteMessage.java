// Stand-in for Firebase's RemoteMessage (only what this app calls), read from the message extras.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle extras;

    public RemoteMessage(Bundle extras) { this.extras = extras; }

    public String getFrom() { return extras.getString("from"); }

    /** Data payload: every extra but the sender and the gcm./google. keys. */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            if (!key.equals("from") && !key.startsWith("gcm.") && !key.startsWith("google.")) data.put(key, String.valueOf(extras.get(key)));
        }
        return data;
    }

    /** The notification payload, or null. */
    public Notification getNotification() {
        for (String key : extras.keySet()) {
            if (key.startsWith("gcm.notification.")) return new Notification(extras);
        }
        return null;
    }

    public static class Notification {
        private final Bundle extras;

        Notification(Bundle extras) { this.extras = extras; }

        public String getBody() { return extras.getString("gcm.notification.body"); }

        public String getChannelId() { return extras.getString("gcm.notification.android_channel_id"); }
    }
}
