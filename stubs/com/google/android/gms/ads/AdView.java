/*
 * Stand-in for Google Mobile Ads (the ad service is not here): ads load with no network and show
 * by running their callbacks in order. A load fails only where a test asks through MobileAds.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner: an empty view that reports its load to its listener. */
public class AdView extends View {

    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    /**
     * The size is dropped, so loadAd never requires one, whereas the library's AdView throws when
     * it is unset.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.load(adUnitId, request, ok -> {
            if (ok) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(MobileAds.ERROR_CODE_NO_FILL);
            }
        });
    }
}
