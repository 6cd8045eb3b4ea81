package com.google.android.gms.ads;

/**
 * Stand-in for Google mobile ads' banner size (an ad service, not served here): the mediation host
 * passes one to the adapter, which does not read it.
 */
public class AdSize {
}
