package org.cocos2dx.lib;

import android.util.DisplayMetrics;
import android.util.Log;

/**
 * Switches and helpers shared by the Java side of the game. The store code and the account it
 * identifies are set first, then Config.init() sets the switches of this app's configuration.
 */
public class AISCommon {

    public static String ADMOB_APP_ID;
    public static long INTERSTITIAL_INTERVAL_IN_MILLISECONDS;
    public static boolean IsInternetConnectedOrNot;
    public static String MyStore;
    public static boolean RemoteBannerVisible;
    public static boolean RemoteInterstitial;
    public static int UserNPAResponse;
    public static boolean enableAdmob;
    public static boolean enableCOPPA;
    public static boolean enableFacebookAd;
    public static boolean enableGDPR;
    public static boolean enableRewardVideo;
    public static boolean enableViewScale;
    public static boolean isDesignedForFamily;

    /**
     * Width and height, in pixels, of the screen the game runs on.
     */
    public static int[] getScreenSizeInPixels() {
        DisplayMetrics metrics = Cocos2dxHelper.getActivity().getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Sets what depends on the store account that MyStore names: only the account of store "2"
     * has a Facebook ad account, so Facebook ads are enabled for it alone.
     */
    public static void identifyAccount() {
        enableFacebookAd = "2".equals(MyStore);
        Log.d("AISCommon", "Store account: " + MyStore + ", Facebook ads: " + enableFacebookAd);
    }
}
