package com.mopub.common.logging;

/**
 * Stand-in for MoPub's logging settings (an ad service, not served here): only the level the app
 * configures.
 */
public class MoPubLog {
    public enum LogLevel {
        NONE
    }
}
