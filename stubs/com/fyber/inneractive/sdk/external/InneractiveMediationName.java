package com.fyber.inneractive.sdk.external;

/**
 * Stand-in for Fyber Inneractive's mediation names (an ad service, not served here).
 */
public enum InneractiveMediationName {
    ADMOB,
    DFP
}
