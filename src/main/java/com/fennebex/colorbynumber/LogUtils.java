/*
 * Thin wrappers over Android error logging that accept any object; String.valueOf turns a null
 * message into the text "null" instead of failing.
 */
package com.fennebex.colorbynumber;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "Voxel";

    public static void Loge(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
