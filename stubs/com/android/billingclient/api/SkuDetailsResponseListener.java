package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Play Billing's product details callback (a billing service, not reachable here),
 * in the old form with an int response code.
 */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
