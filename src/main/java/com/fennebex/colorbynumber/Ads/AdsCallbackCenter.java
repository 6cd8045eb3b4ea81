/*
 * Forwards an ad event string to the engine by calling the AdsCallback method on the
 * UnityNativeMethod object.
 */
package com.fennebex.colorbynumber.Ads;

import com.unity3d.player.UnityPlayer;

/**
 * Hands ad events (REWARD_OPEN, INTERSTITIAL_CLOSE, BANNER_SHOW, ...) to the engine.
 */
public class AdsCallbackCenter {

    public static void sendMessageToEngine(String event) {
        UnityPlayer.UnitySendMessage("UnityNativeMethod", "AdsCallback", event);
    }
}
