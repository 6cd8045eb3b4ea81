/*
 * Forwards a purchase JSON string to the engine object UnityNativeMethod's BuyProductCallback
 * through UnitySendMessage.
 */
package com.priletec.kkpay;

import com.unity3d.player.UnityPlayer;

/**
 * Hands purchase messages ({"ACTION":...,"DATA":...}) to the engine.
 */
public class KKPurchaseCallbackCenter {

    public static void sendMessage(String json) {
        UnityPlayer.UnitySendMessage("UnityNativeMethod", "BuyProductCallback", json);
    }
}
