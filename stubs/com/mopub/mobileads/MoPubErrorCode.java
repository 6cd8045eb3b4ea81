package com.mopub.mobileads;

/**
 * Stand-in for MoPub's error codes (an ad service, not served here): only the one the stand-in
 * reports, when a rewarded video is shown that is not loaded or has no activity to play on.
 */
public enum MoPubErrorCode {
    VIDEO_NOT_AVAILABLE
}
