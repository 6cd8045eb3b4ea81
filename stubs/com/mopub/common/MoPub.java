package com.mopub.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the MoPub SDK entry point (an ad service, not served here). Initialisation always
 * finishes; the activity given to onCreate is the one rewarded videos are shown on.
 */
public class MoPub {
    private static WeakReference<Activity> activity = new WeakReference<>(null);

    public static void initializeSdk(Context context, SdkConfiguration configuration,
                                     final SdkInitializationListener listener) {
        if (listener != null) {
            // This stub ignores the context and configuration, whereas the MoPub SDK initializes
            // from them.
            new Handler(Looper.getMainLooper()).post(listener::onInitializationFinished);
        }
    }

    public static void onCreate(Activity activity) {
        MoPub.activity = new WeakReference<>(activity);
    }

    /** The activity last passed to onCreate, or null once it is gone. */
    public static Activity getActivity() {
        return activity.get();
    }
}
