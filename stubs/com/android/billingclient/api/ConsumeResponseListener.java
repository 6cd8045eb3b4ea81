package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's consume callback (a billing service, not reachable here).
 */
public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
