package com.mopub.common;

import com.mopub.common.logging.MoPubLog;

/**
 * Stand-in for MoPub's SDK configuration (an ad service, not served here): the built value the
 * app passes to MoPub.initializeSdk, which needs nothing from it.
 */
public class SdkConfiguration {

    public static class Builder {
        /**
         * This stub ignores the ad unit id, while MoPub's builder keeps it for initialisation.
         */
        public Builder(String adUnitId) {
        }

        public Builder withLogLevel(MoPubLog.LogLevel logLevel) {
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
