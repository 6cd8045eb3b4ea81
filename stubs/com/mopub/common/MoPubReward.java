package com.mopub.common;

/**
 * Stand-in for MoPub's reward of a completed rewarded video (an ad service, not served here). The
 * app grants its own reward on completion, so this carries no label or amount.
 */
public class MoPubReward {
}
