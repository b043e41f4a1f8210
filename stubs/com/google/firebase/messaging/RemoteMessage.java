/* Stand-in for Firebase Cloud Messaging, which no registry serves. See README. */
package com.google.firebase.messaging;

import android.os.Bundle;

/** A message whose notification, if it has one, is given by the "notification.title" and "notification.body" keys. */
public final class RemoteMessage {
    public static final String TITLE = "notification.title";
    public static final String BODY = "notification.body";

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    /** Null for a data-only message. */
    public Notification getNotification() {
        if (!bundle.containsKey(TITLE) && !bundle.containsKey(BODY)) return null;
        return new Notification(bundle.getString(TITLE), bundle.getString(BODY));
    }

    public static class Notification {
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
}
