package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Play Billing's purchase flow callback (a billing service, not reachable here):
 * purchases is null unless the response code is OK.
 */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
