/*
 * Only three callbacks exist here, unlike the ad SDK's AdListener, which has more.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's AdListener (the real ad SDK is not served here):
 * the callbacks the app overrides, each doing nothing by default.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
