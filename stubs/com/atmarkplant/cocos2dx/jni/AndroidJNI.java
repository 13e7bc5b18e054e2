/*
 * Stand-in for the game's native (C++) side, which the Java side calls back through JNI. Each
 * callback logs and keeps what it gets in calls; the getters return the save data held here.
 */
package com.atmarkplant.cocos2dx.jni;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AndroidJNI {

    /** Every callback received, in order, as its name followed by its arguments. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    /** The game's save data: the truck documents by number (1 is index 0) and the global one. */
    public static String[] truckDocuments = {};
    public static boolean[] truckLoaded = {};
    public static String[][] truckKeys = {};
    public static int[][] truckValues = {};
    public static String globalDocument = "Global";
    public static String[] globalKeys = {};
    public static int[] globalValues = {};

    private static void keep(String name, Object... args) {
        StringBuilder call = new StringBuilder(name);
        for (Object arg : args) {
            call.append(' ').append(arg instanceof String[] ? Arrays.toString((String[]) arg)
                    : arg instanceof int[] ? Arrays.toString((int[]) arg) : String.valueOf(arg));
        }
        Log.i("AndroidJNI", call.toString());
        calls.add(call.toString());
    }

    public static void GetCurrentVersion(String version) { keep("GetCurrentVersion", version); }
    public static void downLoadCancelCallback(boolean cancelled) { keep("downLoadCancelCallback", cancelled); }
    public static void downloadFIleSuccess(String filename) { keep("downloadFIleSuccess", filename); }
    public static void getDownloadPercentage(String percentage) { keep("getDownloadPercentage", percentage); }
    public static void DownloadFinishCallback() { keep("DownloadFinishCallback"); }
    public static void getMorePath(String path) { keep("getMorePath", path); }
    public static void InAppPriceListCallback(String[] ids, String[] prices) { keep("InAppPriceListCallback", ids, prices); }
    public static void IsSubscription(boolean subscribed) { keep("IsSubscription", subscribed); }
    public static void BannerAdShowFlag() { keep("BannerAdShowFlag"); }
    public static void BannerAdHideFlag() { keep("BannerAdHideFlag"); }
    public static void ScaleMyView(String percentage) { keep("ScaleMyView", percentage); }
    public static void PauseView() { keep("PauseView"); }
    public static void ResumeView() { keep("ResumeView"); }
    public static void isIntertialAdReadyToDisplay(boolean ready) { keep("isIntertialAdReadyToDisplay", ready); }
    public static void getReward() { keep("getReward"); }
    public static void videoFailCallback() { keep("videoFailCallback"); }
    public static void FireBaseExitEventCall() { keep("FireBaseExitEventCall"); }
    public static void GetSignedInAccountName(String name) { keep("GetSignedInAccountName", name); }
    public static void SignInSuccessfully() { keep("SignInSuccessfully"); }
    public static void SignOutSuccessfully() { keep("SignOutSuccessfully"); }
    public static void LoadData() { keep("LoadData"); }
    public static void writeDataCallbackDone() { keep("writeDataCallbackDone"); }
    public static void writeDataCallbackFail() { keep("writeDataCallbackFail"); }
    public static void readDataCallback(String user, String document, String[] keys, int[] values) { keep("readDataCallback", user, document, keys, values); }
    public static void readDataFailNoDocCallback(String document) { keep("readDataFailNoDocCallback", document); }
    public static void readDataFailCallback() { keep("readDataFailCallback"); }
    public static void readDataAllDoneCallback() { keep("readDataAllDoneCallback"); }

    public static int getTotalTrucksNum() { return truckDocuments.length; }
    public static boolean checkTruckLoadedOnce(int truck) { return truckLoaded[truck - 1]; }
    public static String getTruckDocumentName(int truck) { return truckDocuments[truck - 1]; }
    public static String[] getKeyName(int truck) { return truckKeys[truck - 1]; }
    public static int[] getKeyValue(int truck) { return truckValues[truck - 1]; }
    public static String getGlobalDocumentName() { return globalDocument; }
    public static String[] getGlobalKeyName() { return globalKeys; }
    public static int[] getGlobalKeyValue() { return globalValues; }
}
