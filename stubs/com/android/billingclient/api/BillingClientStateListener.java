package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's connection callback (a billing service, not reachable here).
 */
public interface BillingClientStateListener {
    /**
     * Play Billing's listener also has onBillingServiceDisconnected, which this stub lacks.
     */
    void onBillingSetupFinished(int responseCode);
}
