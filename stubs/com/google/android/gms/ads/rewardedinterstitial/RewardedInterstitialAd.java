/*
 * Stand-in for Google Mobile Ads (the ad service is not here): ads load with no network and show
 * by running their callbacks in order. A load fails only where a test asks through MobileAds.
 */
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public class RewardedInterstitialAd {

    private final String adUnitId;
    private FullScreenContentCallback callback;
    private boolean used;

    private RewardedInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedInterstitialAdLoadCallback loadCallback) {
        MobileAds.load(adUnitId, request, ok -> {
            if (ok) {
                loadCallback.onRewardedInterstitialAdLoaded(new RewardedInterstitialAd(adUnitId));
            } else {
                loadCallback.onRewardedInterstitialAdFailedToLoad(new LoadAdError(MobileAds.ERROR_CODE_NO_FILL));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shows the ad once: the user earns the reward and dismisses it. */
    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        if (used) {
            callback.onAdFailedToShowFullScreenContent(new com.google.android.gms.ads.AdError(1));
            return;
        }
        used = true;
        MobileAds.shown.add(adUnitId);
        // These callbacks and the reward all run synchronously before show returns, whereas in the
        // library the ad opens its own activity and they follow as the user watches and closes it.
        callback.onAdShowedFullScreenContent();
        rewardListener.onUserEarnedReward(new RewardItem() {
            public String getType() {
                return "reward";
            }

            public int getAmount() {
                return 1;
            }
        });
        callback.onAdDismissedFullScreenContent();
    }
}
