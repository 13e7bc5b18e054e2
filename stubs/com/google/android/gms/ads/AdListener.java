/*
 * Stand-in for Google Mobile Ads (the ad service is not here): ads load with no network and show
 * by running their callbacks in order. A load fails only where a test asks through MobileAds.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
