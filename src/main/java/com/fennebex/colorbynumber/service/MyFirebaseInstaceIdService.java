/*
 * Asks Firebase for the instance ID token whenever it is refreshed, and discards the returned
 * value.
 */
package com.fennebex.colorbynumber.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstaceIdService extends FirebaseInstanceIdService{
    @Override
    public void onTokenRefresh() {
        FirebaseInstanceId.getInstance().getToken();
    }
}
