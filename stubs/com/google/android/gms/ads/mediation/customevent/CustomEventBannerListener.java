package com.google.android.gms.ads.mediation.customevent;

import android.view.View;

/**
 * Stand-in for Google mobile ads' custom event banner listener (an ad service, not served here):
 * what a banner adapter reports back to the mediation host.
 */
public interface CustomEventBannerListener {
    void onAdLoaded(View view);

    void onAdFailedToLoad(int errorCode);

    void onAdClicked();

    void onAdOpened();

    void onAdClosed();

    void onAdLeftApplication();
}
