package com.mopub.common;

/**
 * Stand-in for MoPub's initialisation callback (an ad service, not served here).
 */
public interface SdkInitializationListener {
    void onInitializationFinished();
}
