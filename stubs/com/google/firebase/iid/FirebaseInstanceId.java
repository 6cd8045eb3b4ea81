package com.google.firebase.iid;

import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for Firebase instance id (a Google service that cannot run here): the push token is
 * made here once and kept for the life of the process (there is no context to store it with);
 * each request for it is logged under the tag "FirebaseInstanceId".
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * This stub never returns null, while Firebase's getToken returns null until a token has been
     * generated.
     */
    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        Log.i("FirebaseInstanceId", "getToken() -> " + token);
        return token;
    }
}
