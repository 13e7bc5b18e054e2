/*
 * Stand-in for Google Mobile Ads (the ad service is not here): ads load with no network and show
 * by running their callbacks in order. A load fails only where a test asks through MobileAds.
 */
package com.google.android.gms.ads.rewardedinterstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedInterstitialAdLoadCallback {
    public void onRewardedInterstitialAdLoaded(RewardedInterstitialAd ad) {
    }

    public void onRewardedInterstitialAdFailedToLoad(LoadAdError loadAdError) {
    }
}
