package com.mopub.mobileads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.network.ImpressionData;
import com.mopub.network.ImpressionsEmitter;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for MoPub's rewarded videos (an ad service, not served here). A load always succeeds.
 * Showing plays the video on the activity given to MoPub.onCreate: a full-screen "Video ad" dialog
 * that completes after VIDEO_LENGTH_MS and then closes; its close button ends it early with no
 * completion. A shown video is used up until the next load. Events arrive on the main looper.
 */
public class MoPubRewardedVideos {
    static final long VIDEO_LENGTH_MS = 5000;

    private static final Set<String> loadedAdUnitIds = new HashSet<>();
    private static MoPubRewardedVideoListener listener;

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static void loadRewardedVideo(final String adUnitId) {
        post(() -> {
            loadedAdUnitIds.add(adUnitId);
            if (listener != null) {
                listener.onRewardedVideoLoadSuccess(adUnitId);
            }
        });
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return loadedAdUnitIds.contains(adUnitId);
    }

    public static void showRewardedVideo(final String adUnitId) {
        final Activity activity = MoPub.getActivity();
        if (!loadedAdUnitIds.contains(adUnitId) || activity == null || activity.isFinishing()) {
            post(() -> {
                if (listener != null) {
                    listener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_NOT_AVAILABLE);
                }
            });
            return;
        }
        loadedAdUnitIds.remove(adUnitId);

        final Handler videoClock = new Handler(Looper.getMainLooper());
        final Dialog dialog = FullscreenAdDialog.create(activity, "Video ad", Color.rgb(20, 60, 110),
                () -> {
                    videoClock.removeCallbacksAndMessages(null);
                    post(() -> {
                        if (listener != null) {
                            listener.onRewardedVideoClosed(adUnitId);
                        }
                    });
                });
        dialog.show();
        post(() -> {
            if (listener != null) {
                listener.onRewardedVideoStarted(adUnitId);
            }
            ImpressionsEmitter.send(adUnitId, new ImpressionData(adUnitId, "Rewarded Video"));
        });
        videoClock.postDelayed(() -> {
            if (listener != null) {
                listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward());
            }
            dialog.dismiss();
            if (listener != null) {
                listener.onRewardedVideoClosed(adUnitId);
            }
        }, VIDEO_LENGTH_MS);
    }

    private static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
