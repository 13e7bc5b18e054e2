package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;

import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.DebugGeography;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.MobileAds;

import org.cocos2dx.lib.AISCommon;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static final String INTERSTITIAL = "ca-app-pub-0000000000000000/0000000002";
    private static final String VIDEO = "ca-app-pub-0000000000000000/0000000003";
    private static final String REWARD_INTERSTITIAL = "ca-app-pub-0000000000000000/0000000004";

    @Test
    public void interstitialShowsBehindTheSplashAndWaitsFiveMinutesBeforeTheNext() throws Exception {
        App.started();
        App.call("showInterstitialAd");
        App.advance(500);
        RelativeLayout splash = (RelativeLayout) App.field("fulladLayout");
        assertEquals(1, splash.getChildCount());
        assertTrue(AndroidJNI.calls.contains("PauseView"));
        assertFalse(MobileAds.shown.contains(INTERSTITIAL));
        App.advance(2000);
        assertEquals(Collections.singletonList(INTERSTITIAL), MobileAds.shown);
        assertEquals(0, splash.getChildCount());
        assertFalse((Boolean) App.field("isAdHidden"));

        App.call("loadInterstitialAd");
        App.advance(100);
        App.call("showInterstitialAd");
        App.advance(3000);
        assertEquals(1, App.count("PauseView"));

        App.setField("PrevAdsDisplayTime", System.currentTimeMillis() - 300001);
        App.call("showInterstitialAd");
        App.advance(3000);
        assertEquals(2, MobileAds.shown.size());
    }

    @Test
    public void rewardedVideoRewardsAndWithNothingLoadedTellsTheGame() throws Exception {
        App.started();
        assertTrue((Boolean) App.call("isRewardVideoAvailable"));
        MobileAds.failingLoads = 1;
        App.call("showVideoAd");
        App.advance(100);
        assertTrue(AndroidJNI.calls.contains("getReward"));
        assertFalse((Boolean) App.call("isRewardVideoAvailable"));

        App.call("showVideoAd");
        App.advance(100);
        assertEquals("Ads Not Available, Please Try After Sometime!", ShadowToast.getTextOfLatestToast());
        assertTrue(AndroidJNI.calls.contains("videoFailCallback"));
        App.advance(1000);
        assertTrue((Boolean) App.call("isRewardVideoAvailable"));
    }

    @Test
    public void rewardedInterstitialRewardsThenLoadsAnother() throws Exception {
        App.started();
        assertTrue((Boolean) App.call("isRewardInterstitialAvailable"));
        int loads = Collections.frequency(MobileAds.loads, REWARD_INTERSTITIAL);
        App.call("showRewardInterstitialAd");
        App.advance(200);
        assertTrue(AndroidJNI.calls.contains("getReward"));
        assertEquals(loads + 1, Collections.frequency(MobileAds.loads, REWARD_INTERSTITIAL));
        assertTrue((Boolean) App.call("isRewardInterstitialAvailable"));
    }

    @Test
    public void removeAdsStopsTheInterstitialAndTheBanner() throws Exception {
        App.started();
        assertFalse((Boolean) App.call("checkAd"));
        App.call("hideAd");
        assertTrue((Boolean) App.call("checkAd"));
        App.call("adhide");
        App.advance(200);
        int loads = MobileAds.loads.size();
        App.call("showInterstitialAd");
        App.call("loadInterstitialAd");
        App.call("adshow");
        App.advance(3000);
        assertEquals(loads, MobileAds.loads.size());
        assertFalse(AndroidJNI.calls.contains("PauseView"));
        assertTrue(MobileAds.shown.isEmpty());
        assertTrue((Boolean) App.field("isAdHidden"));
    }

    @Test
    public void adLayerAndScreenFlagsFollowTheGame() throws Exception {
        App.started();
        RelativeLayout adLayout = (RelativeLayout) App.field("adLayout");
        App.call("adhide");
        App.advance(200);
        assertEquals(View.INVISIBLE, adLayout.getVisibility());
        assertTrue(AndroidJNI.calls.contains("ScaleMyView 100"));
        App.call("adshow");
        App.advance(200);
        assertEquals(View.VISIBLE, adLayout.getVisibility());

        App.call("mainScreenFalse");
        assertFalse((Boolean) App.field("isMainScreen"));
        App.call("mainScreenTrue");
        assertTrue((Boolean) App.field("isMainScreen"));
        assertTrue((Boolean) App.field("shouldShowAlert"));
        App.call("MoreAppBTNOnClickListenerT");
        assertTrue((Boolean) App.field("isMainScreenForMoreApp"));
        App.call("MoreAppBTNOnClickListenerF");
        assertFalse((Boolean) App.field("isMainScreenForMoreApp"));
    }

    @Test
    public void consentFormInTheEeaWaitsForTheChoiceAndNonPersonalisedReachesTheRequests() throws Exception {
        App.launch();
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        App.advance(5500);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(form);
        assertFalse((Boolean) App.field("furtherProcessOnce"));

        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        App.advance(100);
        assertEquals(1, AISCommon.UserNPAResponse);
        assertTrue((Boolean) App.field("furtherProcessOnce"));
        App.online(true);
        App.advance(25000);
        assertEquals("1", MobileAds.lastRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void consentFormThatFailsToLoadStillLetsStartupGoOn() throws Exception {
        App.launch();
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        ConsentForm.loadError = "offline";
        App.startup();
        assertNotNull(App.field("interstitial"));
    }

    @Test
    public void failedLoadsBackOffByFailureCountAndTheInterstitialStopsPastSixtySeconds() throws Exception {
        App.started();
        App.call("showInterstitialAd");
        App.advance(3000);
        MobileAds.failingLoads = 1000;
        MobileAds.loads.clear();
        App.call("loadInterstitialAd");
        long[] at = {5500, 30500, 180500, 480500, 2000000};
        int[] loads = {6, 11, 16, 21, 21};
        long now = 0;
        for (int i = 0; i < at.length; i++) {
            App.advance(at[i] - now);
            now = at[i];
            assertEquals("loads by " + at[i] + " ms", loads[i], MobileAds.loads.size());
        }
        assertEquals(180, App.field("AdLoadDelay"));
    }

    @Test
    public void storeSevenShowsNoAd() throws Exception {
        App.started();
        AISCommon.MyStore = "7";
        App.call("showInterstitialAd");
        App.call("showVideoAd");
        App.call("showRewardInterstitialAd");
        App.advance(3000);
        assertTrue(MobileAds.shown.isEmpty());
        assertFalse(AndroidJNI.calls.contains("getReward"));
    }
}
