/*
 * Stand-in for Google Mobile Ads (the ad service is not here): ads load with no network and show
 * by running their callbacks in order. A load fails only where a test asks through MobileAds.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class MobileAds {

    public static final int ERROR_CODE_NO_FILL = 3;

    /** How many of the next loads fail; only a test sets it. */
    public static int failingLoads;
    /** The ad unit of every load asked for, and of every ad shown, in order. */
    public static final List<String> loads = new ArrayList<>();
    public static final List<String> shown = new ArrayList<>();
    /** The request of the last load. */
    public static AdRequest lastRequest;
    private static RewardedVideoAd rewardedVideoAd;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.d("MobileAds", "initialize");
        post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    /**
     * The configuration is only logged and never applied, whereas the library applies its
     * settings, such as test device IDs, to later requests.
     */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
        Log.d("MobileAds", "request configuration set");
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd();
        }
        return rewardedVideoAd;
    }

    /** Answers a load on the main thread: loaded, or failed while failingLoads lasts. */
    public static void load(String adUnitId, AdRequest request, Consumer<Boolean> result) {
        Log.d("MobileAds", "load " + adUnitId);
        loads.add(adUnitId);
        lastRequest = request;
        boolean ok = failingLoads <= 0;
        if (!ok) {
            failingLoads--;
        }
        post(() -> result.accept(ok));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
