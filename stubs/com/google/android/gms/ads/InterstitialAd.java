/*
 * Stand-in for Google Mobile Ads (the ad service is not here): ads load with no network and show
 * by running their callbacks in order. A load fails only where a test asks through MobileAds.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        MobileAds.load(adUnitId, request, ok -> {
            loading = false;
            loaded = ok;
            if (ok) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(MobileAds.ERROR_CODE_NO_FILL);
            }
        });
    }

    /** Opens the ad; the user closes it at once. A shown ad is used up. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        MobileAds.shown.add(adUnitId);
        // Both callbacks run synchronously inside show, whereas the library opens an activity and
        // calls onAdClosed only when the user dismisses it.
        adListener.onAdOpened();
        adListener.onAdClosed();
    }
}
