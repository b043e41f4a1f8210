/* Stand-in for Firebase Cloud Messaging, which no registry serves. See README. */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.UUID;

/** Hands out this device's registration token, made on the device once per process. */
public final class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private final String token = UUID.randomUUID().toString();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    /**
     * Never fails here, unlike real FCM.
     */
    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
