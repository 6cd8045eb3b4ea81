package com.fyber.inneractive.sdk.external;

/**
 * Stand-in for Fyber Inneractive's request error codes (an ad service, not served here).
 */
public enum InneractiveErrorCode {
    CONNECTION_ERROR,
    CONNECTION_TIMEOUT,
    NO_FILL
}
