/*
 * Checks whether the device has an active network that is actually connected.
 */
package com.fennebex.colorbynumber.Ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AdsUtils {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline instead of throwing.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network also reads as offline, and so does a network that exists but is
        // not yet connected.
        return info != null && info.isConnected();
    }
}
