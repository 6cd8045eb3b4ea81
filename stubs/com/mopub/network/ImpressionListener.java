package com.mopub.network;

/**
 * Stand-in for MoPub's impression callback (an ad service, not served here).
 */
public interface ImpressionListener {
    void onImpression(String adUnitId, ImpressionData impressionData);
}
