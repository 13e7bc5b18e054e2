/*
 * Stand-in for Google Mobile Ads (the ad service is not here): ads load with no network and show
 * by running their callbacks in order. A load fails only where a test asks through MobileAds.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    /**
     * Holds only a height, whereas the library's BANNER is 320 by 50.
     */
    public static final AdSize BANNER = new AdSize(50);

    private final int height;

    public AdSize(int height) {
        this.height = height;
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
