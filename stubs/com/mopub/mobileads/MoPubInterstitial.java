package com.mopub.mobileads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.mopub.network.ImpressionData;
import com.mopub.network.ImpressionsEmitter;

/**
 * Stand-in for MoPub's interstitial (an ad service, not served here). A load always succeeds;
 * show puts a full-screen "Ad" dialog on the activity, and its close button dismisses it. Events
 * arrive on the main looper.
 */
public class MoPubInterstitial {
    private final Activity activity;
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean ready;

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        /**
         * This stub never reports a click, while MoPub calls this when the user taps the ad.
         */
        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(() -> {
            ready = true;
            if (listener != null) {
                listener.onInterstitialLoaded(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Drops the listener and the loaded ad: a destroyed interstitial reports nothing more. */
    public void destroy() {
        listener = null;
        ready = false;
    }

    /** Does nothing unless an ad is loaded and the activity is still there. */
    public void show() {
        if (!ready || activity.isFinishing()) {
            return;
        }
        ready = false;
        Dialog dialog = FullscreenAdDialog.create(activity, "Ad", Color.rgb(96, 40, 120),
                () -> handler.post(() -> {
                    if (listener != null) {
                        listener.onInterstitialDismissed(this);
                    }
                }));
        dialog.show();
        handler.post(() -> {
            if (listener != null) {
                listener.onInterstitialShown(this);
            }
            ImpressionsEmitter.send(adUnitId, new ImpressionData(adUnitId, "Interstitial"));
        });
    }
}
