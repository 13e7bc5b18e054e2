/*
 * Hosts the Cocos2d-x game and links it, through AndroidJNI, to consent, AdMob ads, Play billing
 * and subscriptions, Google and Firebase sign-in, Firestore saves and loads, asset downloads with
 * unzipping, and the Play rating prompt via ReviewManager. Startup runs in timed stages: onCreate
 * posts loadCommonData, whose consent flow ends in furtherProcess; that starts connectivity
 * watching, sign-in setup and FireBaseInit, which leads through GetVersionCode or directly to
 * mobileAdsInit and then to initializeAdmob's staggered ad loads. Static entry points reach the
 * instance through testActivity and getStaticRef, so they need onCreate to have run. Features
 * share the cached connectivity flag in AISCommon, one ad retry counter and delay, isAdHidden and
 * the last interstitial time.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ais.constants.Config;
import com.ais.constants.Constants;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.gameicreate.halloweenmadnesscookinggames.R;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.WriteBatch;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.cocos2dx.lib.AISCommon;
import org.cocos2dx.lib.AsyncExtractor;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.jsoup.Jsoup;

public class AppActivity extends Cocos2dxActivity implements PurchasesUpdatedListener {

    private static final String TAG = "AppActivity";
    private static final String LocalURL = "https://downloads.studio.example/games/halloweenmadness/";
    /**
     * Base for DownloadFileFromURL and DownloadMultipleFileFromURL; the requested file name is
     * appended unchanged, and the same name is used for the local file under getFilesDir.
     */
    private static final String LiveURL = "https://downloads.studio.example/games/halloweenmadness/";
    /**
     * Base for DownloadMoreFileFromURL, joined to the requested name in the same way.
     */
    private static final String MoreLiveURL = "https://downloads.studio.example/morepages/";

    /**
     * Banner height in pixels, taken from AdSize.BANNER in loadActivityData and again in
     * setupGoogleAdmobBanner; scaleUpView moves the banner off screen with a padding of minus
     * twice this value.
     */
    private static int adHeight;
    /**
     * Share of screen height, 0 to 100, left above the banner view, as last computed by scaleView
     * or adshowAIS. Zero doubles as the value for no banner view, and scaleUpView and
     * scaleDownView stop early on it.
     */
    private static float scalePercentage;
    /**
     * Set at once by adhideAIS and cleared by adshowAIS; the banner load callback, setAdToAdLayout
     * and the scale methods read it, so a banner that loads while hidden stays invisible.
     */
    private static boolean isAdHidden = false;
    public static boolean success;
    /**
     * Filled by setupReview's request; InAppReviewApp only logs while it is still null.
     */
    static ReviewInfo reviewInfo;
    static ReviewManager manager;
    static Task<ReviewInfo> request;
    /**
     * Wall-clock time of the last interstitial shown by showInterstitialAd. Starting at 0 lets the
     * first interval check pass, since the current time is far beyond 300000 ms.
     */
    private static long PrevAdsDisplayTime = 0;
    /**
     * Consecutive load failures and the retry delay in seconds, shared by the interstitial,
     * rewarded video and rewarded interstitial listeners. Any success resets both, and any failure
     * raises the delay for all three: failures 1 to 5 give 1 s, 6 to 10 give 5 s, 11 to 15 give 30
     * s, 16 to 20 give 60 s, and 21 or more give 180 s.
     */
    private static int AdLoadFailCount = 0;
    private static int AdLoadDelay = 1;

    /**
     * Replaced by each successful load in setupRewardInterstitial; isRewardInterstitialLoaded
     * tells whether the held ad is fresh, because a new load clears that flag before the object is
     * replaced.
     */
    private static RewardedInterstitialAd mRewardInterstitialAd;
    public static boolean isRewardInterstitialLoaded;

    /**
     * True from the moment showInterstitialAd puts its splash placeholder into fulladLayout until
     * the interstitial opens or closes; onResume uses it to show a loaded interstitial that the
     * user left before it appeared.
     */
    private static boolean IsInterstialLoadingDisplay = false;

    /**
     * The running instance, set in onCreate before any delayed work. Static helpers across the
     * class dereference it, so calls into an instance that stopped at the task-root check still
     * reach an earlier activity, or null if none was set.
     */
    private static Activity testActivity;
    /**
     * Assigned on a background thread by FireBaseInit; the Firestore helpers read it through
     * getStaticRef inside their try blocks, so a call before initialization fails there and, where
     * the helper has one, reports its fail callback.
     */
    private FirebaseFirestore db;
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static FirebaseAuth mAuth;
    /**
     * Request code shared by the GoggleSignInAsync and startSignInIntent sign-in activities;
     * onActivityResult handles only results that carry it.
     */
    private static final int RC_SIGN_IN = 9001;
    private static boolean isMainScreen = true;
    static boolean isMainScreenForMoreApp;
    private String base64EncodedPublicKey;
    /**
     * Email of the Firebase user, set after a successful credential sign-in just before LoadData
     * is sent to native code.
     */
    public static String DBUserName;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Once-only guard for ad setup, shared by mobileAdsInit and the mobileAds task, so
     * loadActivityData and initializeAdmob are skipped on later calls even though mobileAdsInit is
     * reached from several places.
     */
    private boolean IsFurtherProcessCalled = false;

    /**
     * Set only by GetVersionCode when the store page shows a different version;
     * CheckInstalledAppVersion reports it.
     */
    private static boolean IsNewVersionAvailable = false;
    private static boolean shouldShowAlert = false;

    /**
     * isRewardVideoLoaded mirrors the rewarded video listener; isLoadingRewardVideo stops
     * loadRewardedVideoAd from starting a second request and is cleared only when an ad closes or
     * fails to load.
     */
    private static boolean isRewardVideoLoaded = false;
    private static boolean isLoadingRewardVideo = false;
    private String ADMOB_REWARDVIDEO_ID;
    /**
     * Set in initializeAdmob together with the other unit ids, and read by each
     * setupRewardInterstitial load.
     */
    static String ADMOB_REWARDVIDEO_INTERSTITIAL_ID;
    /**
     * Subscription client with its own purchase listener; the in-app product client is the
     * instance field billingClient, whose listener is this activity.
     */
    private static BillingClient billingClient_Subs;
    private BillingClient billingClient;
    /**
     * Only one of these is set, chosen by API level in registerNetworkCallback; onDestroy
     * unregisters whichever is non-null and clears it.
     */
    private BroadcastReceiver receiver;
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Product id of the most recent purchase acknowledged by handlePurchase.
     */
    static String ActiveSubcriptionID;
    /**
     * Subscription details keyed by product id, filled when setupSubscription's query returns;
     * OpenSubscription looks the chosen id up here.
     */
    private Map<String, SkuDetails> mSkuDetailsMap_subs;
    private String ADMOB_BANNER_ID;
    private String ADMOB_INTERSTITIAL_ID;

    private RewardedVideoAd mRewardedVideoAd;
    private InterstitialAd interstitial;
    private AdView admobBannerAdView;

    /**
     * Set to Gravity.BOTTOM in initializeAdmob; banner placement and the side of scaleUpView's
     * negative padding follow it.
     */
    private int adViewGravity;

    /**
     * Built once in initializeAdmob and reused by every banner, interstitial and rewarded load, so
     * the COPPA tags and the npa extra chosen there apply to all of them.
     */
    private AdRequest adRequest;

    /**
     * Consent form, built only when the request location is in the EEA or unknown; its own
     * listener and the consent update callback both refer to it.
     */
    private ConsentForm form = null;

    /**
     * Names of the file last handled by the download tasks; being static, a later download
     * overwrites the name an earlier one may still be using.
     */
    private static String filename;
    private static String Morefilename;
    /**
     * Latest batch download task; isDownloadAllRunning checks its status to turn away single-file
     * downloads while a batch is pending or running.
     */
    private DownloadMultipleFileFromURL DownloadAllTask = null;
    static GoogleSignInAccount signedInAccount;

    /**
     * Full-screen overlays added by loadActivityData: adLayout holds the banner, fulladLayout
     * holds the splash placeholder shown while an interstitial is about to open.
     */
    private RelativeLayout adLayout, fulladLayout;
    /**
     * versionName read in onCreate; GetVersionCode compares the store page's version text with it.
     */
    private static String currentVersion;

    /**
     * Guard for furtherProcess, per instance like loadCommonDataOnce.
     */
    private boolean furtherProcessOnce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both settings come before super.onCreate, so they are already in place while the
        // Cocos2d-x base activity sets itself up.
        setEnableVirtualButton(false);
        AISCommon.ADMOB_APP_ID = getString(R.string.admob_App_id);
        super.onCreate(savedInstanceState);

        // An instance that is not the task root returns here, after the base setup: testActivity
        // is not reassigned and no startup stage is posted, so the rest of the setup runs only in
        // the root instance.
        if (!isTaskRoot()) {
            return;
        }

        // Sets the cutout mode on the window's attributes to NEVER, which keeps content out of the
        // display cutout area; the constant exists only from API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        }
        // Must be set before the delayed stages, since the connectivity, ad, sign-in and download
        // code all reach the activity through this field.
        testActivity = this;
        try {
            // The versionName is kept for GetVersionCode's comparison and handed to native code; a
            // missing package only logs and leaves currentVersion null.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentVersion = info.versionName;
            AndroidJNI.GetCurrentVersion(currentVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            // The first stage waits 5 s. loadCommonData has its own guard, so it runs once for
            // each activity.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadCommonData();
                }
            }, (5000));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void registerNetworkCallback() {
        try {
            // Reads the service from testActivity, so this needs onCreate to have assigned it; a
            // null manager registers nothing and leaves the flag as it was.
            ConnectivityManager cm = (ConnectivityManager) testActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            Log.e("Check Internet", "registerNetworkCallback");
            if (cm != null) {
                // From API 24 the default-network callback keeps
                // AISCommon.IsInternetConnectedOrNot current: true when a default network becomes
                // available, false when it is lost.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The callback is stored as it is registered, so onDestroy can unregister the
                    // same object.
                    cm.registerDefaultNetworkCallback(networkCallback = new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(@NonNull Network network) {
                            AISCommon.IsInternetConnectedOrNot = true;
                            Log.e("Check Internet", "Internet Available" + "true");

                        }

                        @Override
                        public void onLost(@NonNull Network network) {
                            AISCommon.IsInternetConnectedOrNot = false;
                            Log.e("Check Internet", "Internet Available" + "false");

                        }
                    });

                } else {
                    // Below API 24, listen for connectivity broadcasts instead
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    // Kept in a field so onDestroy can unregister it.
                    receiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(final Context context, final Intent intent) {
                            Log.e("Check Internet", "registerNetworkCallback 1.0");
                            String action = null;

                            if (intent != null) {
                                action = intent.getAction();
                            }
                            // An intent without an action is ignored and leaves the flag
                            // unchanged.
                            if (action == null) {

                                return;
                            }
                            Log.e("Check Internet", "registerNetworkCallback 1.0.0");
                            try {
                                // Each connectivity broadcast recomputes the flag from the current
                                // active network rather than from the intent's extras.
                                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) && context != null) {
                                    isInternetConnectedBrodCastReceiver();
                                    Log.e("Check Internet", "registerNetworkCallback 1.1.0");
                                    Log.e("Check Internet", "registerNetworkCallback" + AISCommon.IsInternetConnectedOrNot);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    };

                    registerReceiver(receiver, intentFilter);

                }
            }

        } catch (Exception e) {
            // A failure while registering marks the device offline; downloads, sign-in, Firestore
            // calls and ad loads that check isInternetConnected then refuse until something sets
            // the flag true again.
            AISCommon.IsInternetConnectedOrNot = false;
        }
    }

    /**
     * Recomputes the connectivity flag: from API 23 any capabilities object for the active network
     * counts as connected, and earlier versions count any non-null active NetworkInfo. A null
     * ConnectivityManager leaves the flag untouched.
     */
    public static void isInternetConnectedBrodCastReceiver() {
        ConnectivityManager cm = (ConnectivityManager) testActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (cm != null) {
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
                AISCommon.IsInternetConnectedOrNot = capabilities != null;
            }

        } else {
            if (cm != null) {
                AISCommon.IsInternetConnectedOrNot = cm.getActiveNetworkInfo() != null;

            }

        }
    }

    /**
     * Returns the cached flag without querying the system, so answers depend on the callbacks
     * registered in furtherProcess; before they run it returns whatever AISCommon holds.
     */
    private static boolean isInternetConnected() {
        return AISCommon.IsInternetConnectedOrNot;
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Per activity, so an activity created again in the same process sets itself up again.
     */
    private boolean loadCommonDataOnce = false;

    /**
     * Second startup stage, posted 5 s after onCreate: sets store configuration, starts the
     * consent flow that leads to furtherProcess, connects the in-app billing client and, 1 s
     * later, the subscription client. Billing and subscriptions do not wait for consent.
     */
    private void loadCommonData() {
        Log.d(TAG, "loadCommonData Called");
        if (loadCommonDataOnce) {
            return;
        }
        loadCommonDataOnce = true;

        try {
            // Store and account setup comes first, since initializeAdmob and the show methods
            // later compare AISCommon.MyStore; a failure here is logged and startup continues.
            AISCommon.MyStore = Constants.STORE;
            AISCommon.identifyAccount();
            Config.init();

            // Any store code other than "2" turns off AISCommon.enableFacebookAd.
            if (!AISCommon.MyStore.equals("2")) {
                AISCommon.enableFacebookAd = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // With COPPA enabled, consent requests are tagged as from users under the age of
            // consent; initializeAdmob adds matching child-directed tags to the ad request.
            if (AISCommon.enableCOPPA) {
                ConsentInformation.getInstance(getApplicationContext()).setTagForUnderAgeOfConsent(true);
            }

            // Outside the EEA, when the location is also not unknown, startup continues at once.
            // Otherwise it waits for the consent flow below. furtherProcess then runs when the
            // status is already known, when the form is closed or fails to load, or when the update
            // request fails.
            if (!ConsentInformation.getInstance(getApplicationContext()).isRequestLocationInEeaOrUnknown()) {
                furtherProcess();
            } else {

                // A privacy URL that fails to parse throws MalformedURLException into the catch
                // below, which skips the rest of the consent flow and with it furtherProcess,
                // while billing setup still runs.
                URL privacyUrl = new URL(getApplicationContext().getString(R.string.privacy_url));

                form = new ConsentForm.Builder(getApplicationContext(), privacyUrl)
                        .withListener(new ConsentFormListener() {
                            @Override
                            public void onConsentFormLoaded() {
                                // form.load is called only when the consent status is UNKNOWN, so
                                // this is where the loaded form becomes visible.
                                form.show();
                            }

                            @Override
                            public void onConsentFormOpened() {
                                // Consent form was displayed.
                            }

                            @Override
                            public void onConsentFormClosed(
                                    ConsentStatus consentStatus, Boolean userPrefersAdFree) {

                                // A non-personalized choice sets UserNPAResponse to 1;
                                // initializeAdmob later turns that into the npa extra on the
                                // shared adRequest. Any other choice leaves it unchanged.
                                if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                                    AISCommon.UserNPAResponse = 1;
                                }
                                furtherProcess();
                            }

                            @Override
                            public void onConsentFormError(String errorDescription) {
                                // A form that cannot load or show still lets startup continue.
                                furtherProcess();
                            }
                        })
                        .withPersonalizedAdsOption()
                        .withNonPersonalizedAdsOption()
                        .build();

                // With AISCommon.enableGDPR set, the consent SDK treats the device as being in the
                // EEA and registers a test device id, so the form appears wherever the app runs.
                if (AISCommon.enableGDPR) {
                    ConsentInformation.getInstance(this).addTestDevice("PUT TEST DEVISE ID HERE");

                    ConsentInformation.getInstance(this)
                            .setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
                }
                // Asks for the consent status for the publisher id in resources; each branch of
                // the listener ends in furtherProcess, directly or after the form closes.
                ConsentInformation.getInstance(getApplicationContext())
                        .requestConsentInfoUpdate(new String[]{getApplicationContext().getString(R.string.pubId)},
                                new ConsentInfoUpdateListener() {
                                    @Override
                                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                                        // Location is checked again with the updated information:
                                        // EEA or unknown with UNKNOWN status loads the form; a
                                        // known status continues, recording a non-personalized
                                        // choice; outside the EEA it continues at once.
                                        if (ConsentInformation.getInstance(getApplicationContext()).isRequestLocationInEeaOrUnknown()) {
                                            if (consentStatus == ConsentStatus.UNKNOWN) {
                                                form.load();
                                            } else {
                                                if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                                                    AISCommon.UserNPAResponse = 1;
                                                }
                                                furtherProcess();
                                            }
                                        } else {
                                            furtherProcess();
                                        }
                                    }
                                    @Override
                                    public void onFailedToUpdateConsentInfo(String errorDescription) {
                                        furtherProcess();
                                    }
                                });

            }

        } catch (RuntimeException | MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            // In-app product client; its purchase updates go to this activity's
            // onPurchasesUpdated.
            billingClient = BillingClient.newBuilder(getApplicationContext())
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();

            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // Only an OK setup schedules the price query, 2 s later; any other response
                    // code leaves prices unsent for this instance.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.d("Billing", "Billing Setup Done");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getInAppData();
                            }
                        }, (2000));
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // A dropped connection is only logged; nothing here reconnects it.
                    Log.d("Billing", "Billing Service Disconnected");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // Subscriptions use their own client, set up 1 s after this stage starts, independent
            // of consent and of the in-app client.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setupSubscription();
                }
            }, (1000));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Third startup stage, entered from one of the consent paths. It registers connectivity
     * watching, then, 2 s later on the main looper, starts Google sign-in setup and FireBaseInit;
     * the Play key is stored and ReviewInfo is requested at once.
     */
    private void furtherProcess() {
        Log.d(TAG, "furtherProcess Called");

        // furtherProcess has several callers in the consent flow. This guard lets only the first
        // one through for each activity.
        if (furtherProcessOnce) {
            return;
        }
        furtherProcessOnce = true;

        try {
            // Registration runs first, so the connectivity flag can be set before the delayed
            // sign-in and Firebase steps read it.
            registerNetworkCallback();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // GoggleSignInSetupAsync builds the sign-in client off the main thread; it
                    // does nothing while offline.
                    new GoggleSignInSetupAsync().execute();
                }
            }, (2000));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        setupPlayInApp(getApplicationContext().getString(R.string.base64_encoded_key));

        // Prefetches ReviewInfo so InAppReviewApp can launch the flow without waiting for it.
        setupReview();

        try {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // FireBaseInit must finish before any Firestore or analytics call can work;
                    // its onPostExecute also continues to the version check and ad setup.
                    new FireBaseInit().execute();
                }
            }, (2000));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Last startup stage, reached from FireBaseInit when offline, or from GetVersionCode on
     * success or I/O failure; the flag makes later calls no-ops. Overlay layouts are posted to the
     * UI thread first, and initializeAdmob runs only after MobileAds finishes initializing, with
     * the four unit ids from resources.
     */
    private void mobileAdsInit() {
        if (!IsFurtherProcessCalled) {
            IsFurtherProcessCalled = true;
            loadActivityData();
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    Log.d(TAG, "MobileAds.initialize Complete Called");

                    initializeAdmob(getApplicationContext().getString(R.string.admob_id),
                            getApplicationContext().getString(R.string.intersttial_id),
                            getApplicationContext().getString(R.string.rewardvideo_id),
                            getApplicationContext().getString(R.string.rewardvideo_intersttial));
                }
            });
        }
    }

    /**
     * Logs one event per level: eventName "Start" with levelId 3 logs "Start_Level3" with a
     * parameter of the same name whose value is "3". Calls before FireBaseInit sets
     * mFirebaseAnalytics are dropped.
     */
    public static void sendFirebaseEventStart(String eventName, int levelId) {
        Log.d(TAG, "sendFirebaseEventStart: start");
        if (mFirebaseAnalytics == null) {
            return;
        }

        try {
            Log.d(TAG, "sendFirebaseEventStart: " + eventName + levelId);
            Bundle params = new Bundle();
            params.putString(eventName + "_Level" + levelId, String.valueOf(levelId));
            mFirebaseAnalytics.logEvent(eventName + "_Level" + levelId, params);
        } catch (Exception ex) {
            Log.d(TAG, "sendFirebaseEventStart: Exception" + eventName + levelId);
            ex.printStackTrace();
        }
    }

    public static void sendFirebaseEventEnd(String eventName, int levelId) {
    }

    /**
     * Logs eventName itself with a single "Value" parameter holding the score as text, so score 42
     * sends Value = "42"; calls are dropped until analytics is ready.
     */
    public static void sendFirebaseEventStar(String eventName, int score) {
        Log.d(TAG, "sendFirebaseEventStart: start");
        if (mFirebaseAnalytics == null) {
            return;
        }

        try {
            Log.d(TAG, "sendFirebaseEventStart: " + eventName);
            Bundle params = new Bundle();
            params.putString("Value", String.valueOf(score));
            mFirebaseAnalytics.logEvent(eventName, params);
        } catch (Exception ex) {
            Log.d(TAG, "sendFirebaseEventStart: Exception" + eventName);
            ex.printStackTrace();
        }
    }


    /**
     * Starts one download-and-unzip, unless the device is offline or a batch download is pending
     * or running. A refusal reports downLoadCancelCallback(true) at once and shows the
     * connectivity toast 100 ms later on the main looper.
     */
    public static void downloadFilesFromURL(final String filename) {
        Log.e("Download", "Download Step 1");

        if (!isInternetConnected() || isDownloadAllRunning()) {
            Log.e("Download", "Download Step 2");

            AndroidJNI.downLoadCancelCallback(true);

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e("Download", "File Download Step2.1.1");
                    final Toast toast = Toast.makeText(Cocos2dxActivity.me, "Check Your Internet Connection", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 30);
                    toast.show();
                    Log.e("Download", "Download Step 3");
                }
            }, 100);
            Log.e("Download", "Download Step 3");

        } else {
            Log.e("Download", "Download Step 4");
            try {
                // execute uses AsyncTask's default serial executor, so this download waits behind
                // any other task started with execute, such as Firestore helpers, FireBaseInit or
                // GetVersionCode.
                new DownloadFileFromURL().execute(filename);

            } catch (IllegalStateException is) {
                Log.e("Download", "Download Step 5");

                is.printStackTrace();
                // If execute throws IllegalStateException, native code still gets the cancel
                // callback.
                AndroidJNI.downLoadCancelCallback(true);

            }
        }

    }

    /**
     * Hands one downloaded archive to AsyncExtractor, extracting into getFilesDir;
     * DownloadMultipleFileFromURL calls this after each file.
     */
    private static void unzippingFile(String zipPath, String filename) {
        Log.d("File Download", "File Download unzippingFile: " + filename);
        try {
            String destinationDirectory = testActivity.getFilesDir().toString();

            Log.d("File Download", "File Download ready to unzip ");
            new AsyncExtractor(zipPath, destinationDirectory, testActivity, filename).execute();
        } catch (Exception e) {
            Log.d("File Download", "File Download unzip exception");
            e.printStackTrace();
        }
    }



    /**
     * Extracts zipFile into location on the calling thread, dropping each entry's first path
     * segment. Native code gets downloadFIleSuccess(filename) from the finally block only when no
     * entry failed; each failure sends downLoadCancelCallback(true) instead. The return value is
     * false only when the outer loop stops on an exception.
     */
    public static Boolean unzip(String zipFile, String location, String filename) {
        ZipInputStream zin = null;
        boolean isSuccess = true;

        try {
            Log.d("unzip", "unzip 1");

            zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
            String basePath = new File(location).getCanonicalPath();
            // One 8 KB copy buffer is reused for every entry.
            byte[] buffer = new byte[8192];
            int count;
            ZipEntry ze;

            Log.d("unzip", "unzip 2");

            while ((ze = zin.getNextEntry()) != null) {
                String entryName = ze.getName();
                // Strip the top-level folder from the entry path
                String strippedName = entryName.substring(entryName.indexOf("/") + 1);
                // Example: "pack/img/a.png" becomes "img/a.png"; a name without a slash gives
                // indexOf -1, so the whole name is kept; the folder entry "pack/" becomes the
                // empty name, which resolves to location itself.
                File unzipFile = new File(location, strippedName);
                String targetPath = unzipFile.getCanonicalPath();
                // Canonical paths resolve ".." and links, so an entry such as "pack/../../x" lands
                // outside location, fails this check and stops the whole extraction with an
                // IOException. location itself passes, which lets the stripped top folder through.
                if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
                    throw new IOException("Entry is outside of the target dir: " + entryName);
                }
                File unzipDir;

                // A directory entry needs itself created; a file entry needs its parent.
                if (ze.isDirectory()) {
                    unzipDir = unzipFile;
                } else {
                    unzipDir = unzipFile.getParentFile();
                }

                if (null != unzipDir) {
                    // An existing directory passes; one that cannot be created sends the cancel
                    // callback here, and the FileNotFoundException then ends extraction through
                    // the IOException catch.
                    if ((!unzipDir.isDirectory()) && (!unzipDir.mkdirs())) {
                        AndroidJNI.downLoadCancelCallback(true);
                        throw new FileNotFoundException("Invalid path: " + unzipDir.getAbsolutePath());
                    }
                }

                // Directory entries carry no data to copy.
                if (ze.isDirectory()) {
                    continue;
                }
                FileOutputStream fout = new FileOutputStream(unzipFile);

                try {
                    Log.d("unzip", "unzip 3");

                    while ((count = zin.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                } catch (Exception e) {
                    // A copy failure marks the extraction failed and reports cancel, but the loop
                    // moves on to the next entry, and the file stream is closed in finally either
                    // way.
                    Log.d("unzip", "unzip Catch 4");

                    isSuccess = false;
                    e.printStackTrace();
                    AndroidJNI.downLoadCancelCallback(true);

                } finally {
                    Log.d("unzip", "unzip Final 5");
                    fout.close();
                }
            }
        } catch (IOException e) {
            Log.d("unzip", "unzip IO Catch 6");
            e.printStackTrace();
            isSuccess = false;
            AndroidJNI.downLoadCancelCallback(true);
            // Outer failures return false; the finally block still closes the zip stream first
            // and, with isSuccess now false, sends no success.
            return false;

        } catch (Exception e) {
            Log.d("unzip", "unzip Catch 6");

            isSuccess = false;
            e.printStackTrace();
            AndroidJNI.downLoadCancelCallback(true);
            return false;

        } finally {
            Log.d("unzip", "unzip Final 7");
            if (zin != null) {
                Log.d("unzip", "unzip Final 8");
                try {
                    Log.d("unzip", "unzip Final 9");
                    zin.close();
                } catch (IOException e) {
                    Log.d("unzip", "unzip Final 10");
                    e.printStackTrace();
                }
            }
            // Success is reported from finally, before the normal return, and only when no step
            // cleared isSuccess.
            if (isSuccess) {
                AndroidJNI.downloadFIleSuccess(filename);
            }
        }
        return true;
    }

    /**
     * Shows a suggestion dialog from any thread: the empty background step exists so that
     * onPostExecute brings the work onto the main thread.
     */
    public static void showAlertDialog() {
        new AsyncTask<Integer[], Integer, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {


                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // cancel after the task has finished does nothing; it matters only if
                            // the task is still queued on the serial executor after 5 s, in which
                            // case onPostExecute, and so the dialog, is skipped.
                            cancelAfterTimeout();
                        }
                    }, (5 * 1000));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            protected Void doInBackground(Integer[]... integers) {
                return null;
            }

            // Android shows dialogs only from the main thread, where onPostExecute runs.
            @Override
            protected void onPostExecute(Void result) {

                AlertDialog.Builder builder = null;

                try {
                    // Built on Cocos2dxHelper's activity; both buttons only dismiss, so the dialog
                    // has no effect besides its message.
                    builder = new AlertDialog.Builder(Cocos2dxHelper.getActivity());
                    builder.setTitle("Suggestion!");
                    builder.setMessage("Start Your Internet Connection To Have Extra Benefits In Diamond & Coins!");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });


                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                if (builder != null) {
                    AlertDialog mAlertDialog = builder.create();
                    mAlertDialog.show();
                }

            }

            private void cancelAfterTimeout() {
                Log.d("AppUpdate===", "AppUpdate Request cancelAfterTimeout ");
                this.cancel(true);


            }
        }.execute();
    }

    /**
     * False until GetVersionCode finds a differing version; it stays false when that check is
     * skipped offline or fails.
     */
    public static boolean CheckInstalledAppVersion() {
        return IsNewVersionAvailable;
    }

    /**
     * Thin static entries forward to mainScreenTrueG and mainScreenFalseG; adhide and adshow below
     * forward the same way to the AIS versions.
     */
    public static void mainScreenTrue() {
        AppActivity.mainScreenTrueG();
    }

    public static void mainScreenFalse() {
        AppActivity.mainScreenFalseG();
    }

    public static void adhide() {
        AppActivity.adhideAIS();

    }

    public static void adshow() {
        AppActivity.adshowAIS();
    }

    public static void MoreAppBTNOnClickListenerT() {
        Log.e("MoreAppBTNkListener", "MoreAppBTNOnClickListenerT");

        isMainScreenForMoreApp = true;
    }

    public static void MoreAppBTNOnClickListenerF() {
        Log.e("MoreAppBTNkListener", "MoreAppBTNOnClickListenerF");

        isMainScreenForMoreApp = false;
    }

    /**
     * System.exit ends the process at once, so lifecycle callbacks such as onPause and onDestroy
     * do not run and FireBaseExitEventCall is not sent.
     */
    private static void exitgame() {
        System.exit(0);
    }

    /**
     * Posts to the main looper so a caller on any thread can show the toast.
     */
    private static void showexitmsg() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(testActivity, "Tap again to exit", Toast.LENGTH_SHORT);

                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 30);
                toast.show();
            }
        }, 10);


    }

    private static void loadRewardVideo() {
        getStaticRef().loadRewardedVideoAd();
    }

    /**
     * Opens a chooser for email apps with the support address, a fixed subject and an empty body
     * and CC; the message/rfc822 type narrows the choice to apps that accept email. Any exception
     * shows a toast instead.
     */
    public static void OpenEmailComposer() {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@gamestudio.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "About Game");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            intent.putExtra(Intent.EXTRA_CC, "");
            intent.setType("message/rfc822");
            testActivity.startActivity(Intent.createChooser(intent, "Sending Email"));

        } catch (Exception ex) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(testActivity, "There are no email clients installed.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 30);
                    toast.show();
                }
            }, 100);
            ex.printStackTrace();
        }
    }

    /**
     * Same connectivity toast as the download paths, posted to the main looper so any thread may
     * call it.
     */
    private static void showInternetMsg() {
        try {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    final Toast toast = Toast.makeText(Cocos2dxActivity.me, "Check Your Internet Connection", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 30);
                    toast.show();
                }
            }, 10);

        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Queries prices for the fixed in-app product list and passes ids and prices to native code in
     * matching positions.
     */
    private void getInAppData() {
        try {
            List<String> skuIds = new ArrayList<>();


            skuIds.add("com.gameicreate.halloweenmadnesscookinggames.d250");
            skuIds.add("com.gameicreate.halloweenmadnesscookinggames.d800");
            skuIds.add("com.gameicreate.halloweenmadnesscookinggames.d1500");
            skuIds.add("com.gameicreate.halloweenmadnesscookinggames.d15000");
            skuIds.add("com.gameicreate.halloweenmadnesscookinggames.d5000");
            skuIds.add("com.gameicreate.halloweenmadnesscookinggames.d40000");
            skuIds.add("com.gameicreate.halloweenmadnesscookinggames.d500000");

            skuIds.add("com.gameicreate.halloweenmadnesscookinggames.offer1");
            skuIds.add("com.gameicreate.halloweenmadnesscookinggames.offer2");
            skuIds.add("com.gameicreate.halloweenmadnesscookinggames.offer6");
            skuIds.add("com.gameicreate.halloweenmadnesscookinggames.offer7");
            skuIds.add("com.gameicreate.halloweenmadnesscookinggames.offer5");
            skuIds.add("com.gameicreate.halloweenmadnesscookinggames.offer8");

            skuIds.add("com.gameicreate.halloweenmadnesscookinggames.specialoffer1");
            skuIds.add("com.gameicreate.halloweenmadnesscookinggames.specialoffer2");
            skuIds.add("com.gameicreate.halloweenmadnesscookinggames.specialofferlevelscreen1");
            skuIds.add("com.gameicreate.halloweenmadnesscookinggames.specialofferlevelscreen2");
            skuIds.add("com.gameicreate.halloweenmadnesscookinggames.secondchance1");
            skuIds.add("com.gameicreate.halloweenmadnesscookinggames.secondchance2");
            skuIds.add("com.gameicreate.halloweenmadnesscookinggames.secondchance3");
            skuIds.add("com.gameicreate.halloweenmadnesscookinggames.heartpopup1");


            // Both arrays have one slot per requested id, 21 here. The response fills them in its
            // own order, and slots past the last returned product stay null: 18 returned products
            // fill slots 0 to 17, and slots 18 to 20 reach native code as null.
            String InAppId[] = new String[skuIds.size()];
            String Price[] = new String[skuIds.size()];


            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuIds).setType(BillingClient.SkuType.INAPP);


            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            Log.d("Billing", " " + skuDetailsList);

                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                                if (skuDetailsList != null) {
                                    int i = 0;

                                    for (SkuDetails skuDetailss : skuDetailsList) {
                                        String id = skuDetailss.getSku();
                                        String priceValue = skuDetailss.getPrice();

                                        InAppId[i] = id;
                                        Price[i] = priceValue;
                                        i++;
                                    }
                                    // An empty result sends nothing; a failed query only logs.
                                    if (i != 0) {
                                        AndroidJNI.InAppPriceListCallback(InAppId, Price);

                                    }

                                }
                            } else {
                                Log.d("Billing", "Error");
                            }

                        }
                    });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Starts a batch download on the thread pool so it does not queue behind serial AsyncTasks;
     * the task is stored so isDownloadAllRunning can see it. Offline, native code gets the cancel
     * callback at once and a toast 100 ms later.
     */
    public static void downloadAllFilesFromURL(String[] filename) {

        if (!isInternetConnected()) {
            Log.d("File Download", "File Download downLoadCancelCallback isInternetConnected");
            AndroidJNI.downLoadCancelCallback(true);

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    final Toast toast = Toast.makeText(Cocos2dxActivity.me, "Check Your Internet Connection", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 30);
                    toast.show();

                }
            }, 100);
        } else {
            try {
                getStaticRef().DownloadAllTask = (DownloadMultipleFileFromURL) new DownloadMultipleFileFromURL().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, filename);


            } catch (IllegalStateException is) {
                is.printStackTrace();
                Log.d("File Download", "File Download downLoadCancelCallback IllegalStateException");

                AndroidJNI.downLoadCancelCallback(true);
            }
        }
    }

    /**
     * True while the stored batch task is PENDING or RUNNING; null or FINISHED gives false.
     */
    private static boolean isDownloadAllRunning() {
        return getStaticRef().DownloadAllTask != null && (getStaticRef().DownloadAllTask.getStatus() == AsyncTask.Status.PENDING || getStaticRef().DownloadAllTask.getStatus() == AsyncTask.Status.RUNNING);
    }

    /**
     * Opens page with a view intent. When the package named in fbPackageName is installed and
     * enabled, the link is rewritten into that app's own scheme, with the version code choosing
     * between two forms; a missing package keeps the original link.
     */
    public static void newFacebookIntent(final String page) {
        Uri uri = Uri.parse(page);
        int versionCode = 0;
        try {
            PackageManager packageManager = testActivity.getPackageManager();
            String fbPackageName = "com.facebook.katana";
            ApplicationInfo info = packageManager.getApplicationInfo(fbPackageName, 0);
            versionCode = testActivity.getPackageManager().getPackageInfo(fbPackageName, 0).versionCode;
            if (info.enabled) {
                uri = Uri.parse("fb://facewebmodal/f?href=" + page);
                if (versionCode >= 3002850) {
                    uri = Uri.parse("fb://facewebmodal/f?href=" + page);
                } else {
                    uri = Uri.parse("fb://page/" + page);
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {

        }
        Log.d(TAG, "link : " + uri.toString());
        testActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Adds the two full-screen overlay layouts on the UI thread; fulladLayout is added second, so
     * it is drawn over adLayout and the game view. Ad code that touches either layout needs this
     * to have run.
     */
    private void loadActivityData() {
        Log.e("AppActivity", "AppActivity loadActivityData");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    adHeight = AdSize.BANNER.getHeightInPixels(Cocos2dxHelper.getActivity());
                    adLayout = new RelativeLayout(getStaticRef());
                    RelativeLayout.LayoutParams adParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    addContentView(adLayout, adParam);

                    fulladLayout = new RelativeLayout(getStaticRef());
                    RelativeLayout.LayoutParams fulladParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    addContentView(fulladLayout, fulladParam);



                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the shared ad request, sets test devices and unit ids, then staggers first loads:
     * rewarded interstitial at 10 s, interstitial at 15 s and, when enabled, rewarded video at 20
     * s. Nothing is set up when AdMob is disabled or the store code is "7".
     */
    private void initializeAdmob(String app_id, String inter_id, String video_id, String videointer_id) {
        if (!AISCommon.enableAdmob) {
            return;
        }

        if (AISCommon.MyStore.equals("7")) {
            return;
        }
        AdRequest.Builder builder = new AdRequest.Builder();
        // With COPPA enabled every request is tagged child-directed and designed for families.
        if (AISCommon.enableCOPPA) {
            builder.tagForChildDirectedTreatment(true);
            builder.setIsDesignedForFamilies(true);
        }
        // UserNPAResponse is 1 only after a non-personalized consent choice; the npa extra then
        // asks for non-personalized ads on every request made with adRequest.
        if (AISCommon.UserNPAResponse == 1) {
            final Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = builder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            adRequest = builder.build();
        }

        // Devices with these ids receive test ads; MobileAds.setRequestConfiguration applies the
        // list to every later request in the process.
        final List<String> testDeviceIds = Arrays.asList("C97347B450C77B15271653B8435D3EEE",
                "A2301CD4AE6E0D098295E00BD03B6DF8",
                "D90CA86A825322BBA4D010173DA86628",
                "CFCF4E7EA7114B72EEFBB6C2BA108A55",
                "61C563DFAE0990AF91D95536866641F2",
                "917E4447D3CEAF218F4BD0499AC47C06",
                "BEF7DDC38DA101700D0522C630F4A8C9",
                "F0C1F58BC5EFC385B221E3052B362A12",
                "EDD14850B8262A8EA92A399476949047",
                "C6548418BF3FF3DA6711415A5177EDB1",
                "EDD14850B8262A8EA92A399476949047",
                "D4660AD02FF12D372E9A7A54C323B36D",
                "B6A1E54800214365C5CE1BB64F15C9B3",
                "2782F1620D134C9B5511C595D2CB5BE5",
                "EFD84A2A0571373EEDF51DC0479E4EB1",
                "A20B9D9E949E1711F32DD47CCB63F625",
                "291BD7A503D9FD7309EA04269127AA75",
                "7F4E8144093C35702F0551C1364B14DF",
                "121DCACB1D7E8A4C6A1DC7CF22EF5F1B",
                "6AE95A1E672091E9BB28D2F272206D91",
                "78C9AF413EB54E29941BAEA1FEE63B02",
                "888492094625533C72CA542A8D8BC09D",
                "D488565A11076D6A394C4D9B85FB4634",
                "6F5A96890D376DE3001A84C38747AD3D",
                "8FD209DE5DDE4A77402AEFDA35ADC0FC",
                "A6BC94CD9C4DB3EA9AF4C623AF16E5EC",
                "E7FF016A215C0B38A888C8BC467FA08C",
                "500AEA848422BC31B78B16E23D3D7C7C",
                "29FA4DAB01F58E8E39BAC69E553AE803",
                "E35965826E97F728BD62C331F269DB77",
                "B6425DD3D3BAFBF2BDFECBD743B8D62A",
                "2F0BEA54F10BA856C310134E35BA62FE",
                "05BD5395CA88F94D47946F935F5AA40A",
                "20D65D50FC4A485ADB25C1F199FE8BF8",
                "F197F210D5603E86DAC6D1D94A26EC16");
        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);

        // When the package checked by isAisStoreInstalled is present, fixed unit ids replace the
        // ones passed in from resources.
        if (isAisStoreInstalled(Cocos2dxHelper.getActivity())) {
            ADMOB_BANNER_ID = "ca-app-pub-3940256099942544/6300978111";
            ADMOB_INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";
            ADMOB_REWARDVIDEO_ID = "ca-app-pub-3940256099942544/5224354917";
            ADMOB_REWARDVIDEO_INTERSTITIAL_ID = "ca-app-pub-3940256099942544/5354046379";
        } else {
            ADMOB_BANNER_ID = app_id;
            ADMOB_INTERSTITIAL_ID = inter_id;
            ADMOB_REWARDVIDEO_ID = video_id;
            ADMOB_REWARDVIDEO_INTERSTITIAL_ID = videointer_id;
        }
        adViewGravity = Gravity.BOTTOM;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setupGoogleAdmobInterstital();
            }
        }, 15 * 1000);

        if (AISCommon.enableRewardVideo) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setupGoogleVideoAd();
                }
            }, 20 * 1000);
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setupRewardInterstitial();
            }
        }, 10 * 1000);

    }

    /**
     * Creates the banner in adLayout at the bottom centre, unless the remove-ads purchase is
     * recorded. The load is posted 100 ms later, after the listener below is attached, so the
     * first load result reaches it.
     */
    void setupGoogleAdmobBanner() {
        if (checkAd()) {
            return;
        }
        try {

            admobBannerAdView = new AdView(testActivity);
            AdSize adSize = AdSize.BANNER;
            adHeight = adSize.getHeightInPixels(testActivity);
            admobBannerAdView.setAdSize(adSize);
            admobBannerAdView.setAdUnitId(ADMOB_BANNER_ID);

            adLayout.setGravity(Gravity.CENTER_HORIZONTAL | adViewGravity);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.FILL_PARENT, adHeight);

            adLayout.addView(admobBannerAdView, params);

            if (admobBannerAdView != null) {

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        admobBannerAdView.loadAd(adRequest);
                    }
                }, 100);

                admobBannerAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // Native code is told a banner loaded even when it stays hidden;
                        // visibility follows isAdHidden at the moment of loading.
                        AndroidJNI.BannerAdShowFlag();

                        if (!isAdHidden) {
                            if (adLayout != null) {
                                adLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        if (isAdHidden) {
                            adLayout.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        // A failed load hides the whole overlay; nothing here schedules another
                        // banner load.
                        super.onAdFailedToLoad(i);
                        try {

                            if (adLayout != null) {
                                adLayout.setVisibility(View.INVISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Installs contentView as the only child of adLayout. A layout that already has a child is
     * left alone, apart from hiding it again when isAdHidden says it should be hidden; a null
     * adLayout fails at its next use and the NullPointerException is caught.
     */
    void setAdToAdLayout(final View contentView, final int adHeight) {
        Log.e("Banner", "1");

        if (adLayout != null && adLayout.getChildCount() != 0) {

            if (isAdHidden && adLayout.getVisibility() == View.VISIBLE) {
                adhide();
            }
            return;
        }
        try {
            Log.e("Banner", "2");

            if (adLayout.getChildAt(0) instanceof AdView && contentView instanceof AdView) {
                return;
            }
            adLayout.removeAllViews();
            adLayout.setGravity(Gravity.CENTER_HORIZONTAL | adViewGravity);

            if (adLayout.getChildCount() == 0) {

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                        (RelativeLayout.LayoutParams.FILL_PARENT, adHeight);

                adLayout.addView(contentView, params);
                // Deferred with post so visibility and scaling run on the UI thread after the view
                // has been added. The layout is hidden, then shown unless the banner view itself
                // is invisible; a visible ad shrinks the game view and a hidden one restores it.
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adLayout != null) {
                            adLayout.setVisibility(View.INVISIBLE);
                            if (admobBannerAdView != null) {
                                if (admobBannerAdView.getVisibility() == View.INVISIBLE) {
                                    adLayout.setVisibility(View.INVISIBLE);
                                } else {
                                    adLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        if (!isAdHidden) {
                            scaleDownView();
                        } else {
                            scaleUpView();
                        }
                    }
                });
            }
            adLayout.invalidate();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Computes the percentage of screen height left above the ad view in integer arithmetic and
     * sends it to native code when view scaling is on. Example: a 1920 px screen and a 150 px ad
     * give 177000 / 1920 = 92, sent as "92.0". A view not yet laid out has height 0 and gives 100;
     * a null view sets 0.
     */
    static void scaleView(View ad) {
        try {
            if (ad == null) {
                scalePercentage = 0;
                return;
            }
            int[] screenSize = AISCommon.getScreenSizeInPixels();
            float percentage = ((screenSize[1] - ad.getHeight()) * 100) / screenSize[1];
            scalePercentage = percentage;
            if (AISCommon.enableViewScale) {
                AndroidJNI.ScaleMyView(String.valueOf(percentage));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the game the full screen and moves the banner out of sight: after scaleView measures,
     * native code gets 100 and the layout is padded by minus twice adHeight on the banner's side,
     * so a 150 px banner gets -300 px bottom padding. Returns early while hidden or when no ad
     * view exists.
     */
    public void scaleUpView() {
        try {
            testActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (isAdHidden) {
                        return;
                    }

                    scaleView((adLayout != null && adLayout.getChildCount() > 0) ? adLayout.getChildAt(0) : null);

                    if (scalePercentage == 0) {
                        return;
                    }
                    if (AISCommon.enableViewScale) {
                        AndroidJNI.ScaleMyView(String.valueOf(100));
                    }

                    if (adViewGravity == Gravity.BOTTOM) {
                        adLayout.setPadding(0, 0, 0, (adHeight * (-2)));
                    } else if (adViewGravity == Gravity.TOP) {
                        adLayout.setPadding(0, (adHeight * (-2)), 0, 0);
                    }
                    adLayout.invalidate();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shrinks the game to the measured percentage above the banner and removes any padding left by
     * scaleUpView, with the same early returns.
     */
    public void scaleDownView() {
        try {
            testActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (isAdHidden) {
                        return;
                    }
                    scaleView((adLayout != null && adLayout.getChildCount() > 0) ? adLayout.getChildAt(0) : null);

                    if (scalePercentage == 0) {
                        return;
                    }
                    if (AISCommon.enableViewScale) {
                        AndroidJNI.ScaleMyView(String.valueOf(scalePercentage));
                    }

                    adLayout.setPadding(0, 0, 0, 0);
                    adLayout.invalidate();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates the interstitial and its listener, then loads, unless interstitials are remotely off
     * or ads are removed.
     */
    private void setupGoogleAdmobInterstital() {

        if (!AISCommon.RemoteInterstitial || checkAd()) {
            return;
        }
        try {
            interstitial = new InterstitialAd(testActivity);
            interstitial.setAdUnitId(ADMOB_INTERSTITIAL_ID);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    super.onAdLoaded();
                    Log.e("Interstitial", "Loaded");
                    // A success resets the retry state shared with the rewarded ad listeners.
                    AdLoadFailCount = 0;
                    AdLoadDelay = 1;
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when the ad is displayed.
                    IsInterstialLoadingDisplay = false;
                    // The ad is now on screen, so the placeholder flag is cleared and native
                    // rendering resumes.
                    AndroidJNI.ResumeView();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    super.onAdFailedToLoad(errorCode);
                    Log.e("Interstitial", "Failed");
                    // Each failure adds to the shared counter and picks a delay from it; the sixth
                    // consecutive failure, for example, waits 5 s.
                    AdLoadFailCount = AdLoadFailCount + 1;

                    if (AdLoadFailCount > 20) {
                        AdLoadDelay = 180;
                    } else if (AdLoadFailCount > 15) {
                        AdLoadDelay = 60;
                    } else if (AdLoadFailCount > 10) {
                        AdLoadDelay = 30;
                    } else if (AdLoadFailCount > 5) {
                        AdLoadDelay = 5;
                    } else {
                        AdLoadDelay = 1;
                    }

                    // Retries are scheduled only while the delay is 60 s or less, that is up to
                    // the 20th consecutive failure; past that, only a later loadInterstitialAd
                    // call, such as the one in showInterstitialAd, loads again.
                    if (AdLoadDelay <= 60) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadInterstitialAd();
                            }
                        }, AdLoadDelay * 1000);
                    }
                }

                @Override
                public void onAdClosed() {
                    // Code to be executed when the interstitial ad is closed.
                    super.onAdClosed();

                    // Clears the placeholder and brings the banner back once the ad is dismissed.
                    IsInterstialLoadingDisplay = false;
                    if (fulladLayout != null) {
                        fulladLayout.removeAllViews();
                    }
                    AppActivity.adshow();
                }
            });

            loadInterstitialAd();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests an interstitial on the UI thread when one is neither loaded nor loading, so
     * repeated calls do not stack requests. Does nothing when interstitials are remotely off, the
     * device is offline or ads are removed.
     */
    public static void loadInterstitialAd() {
        Log.e("showInterstitialAd", "showInterstitialAd  load 1");

        if (!AISCommon.RemoteInterstitial) {
            return;
        }
        if (!isInternetConnected() || checkAd()) {
            return;
        }
        Log.e("showInterstitialAd", "showInterstitialAd  load 2");

        try {
            getStaticRef().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getStaticRef().interstitial != null) {
                        try {
                            if (!getStaticRef().interstitial.isLoading()) {
                                if (!getStaticRef().interstitial.isLoaded()) {
                                    getStaticRef().interstitial.loadAd(getStaticRef().adRequest);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early when less than 300000 ms, five minutes, have passed since it last showed an
     * ad: last shown at 1,000,000 ms, a call at 1,200,000 ms gives 200,000 and returns. When
     * allowed, rendering pauses, the banner hides, a splash placeholder covers the screen,
     * rendering resumes after 1 s and the ad is shown after 2 s.
     */
    public static void showInterstitialAd() {
        if (checkAd()) {
            return;
        }
        if (AISCommon.MyStore.equals("7")) {
            return;
        }

        // The interval is set to 300000 ms on every call, replacing any other value held in
        // AISCommon.
        AISCommon.INTERSTITIAL_INTERVAL_IN_MILLISECONDS = 300000;
        final long millis = getCurrentMillis();
        try {
            if ((millis - PrevAdsDisplayTime) < AISCommon.INTERSTITIAL_INTERVAL_IN_MILLISECONDS) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!AISCommon.RemoteInterstitial) {
            return;
        }
        Log.e("showInterstitialAd", "showInterstitialAd 3");
        // Native code is told an ad may show, and rendering is paused, before the ad is known to
        // be loaded; both branches below resume rendering when no ad is shown.
        AndroidJNI.isIntertialAdReadyToDisplay(true);
        try {

            AndroidJNI.PauseView();
            getStaticRef().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getStaticRef().interstitial != null) {
                        boolean loaded = getStaticRef().interstitial.isLoaded();
                        if (loaded) {
                            // The display time is recorded here, before the delayed show, so a
                            // show that fails still starts the five-minute wait.
                            PrevAdsDisplayTime = millis;
                            Log.e("showInterstitialAd", "showInterstitialAd 4");
                            try {
                                adhide();
                                getStaticRef().fulladLayout.removeAllViews();
                                getStaticRef().fulladLayout.setGravity(Gravity.CENTER);
                                if (getStaticRef().fulladLayout.getChildCount() == 0) {
                                    View view = new View(testActivity);
                                    view.setBackgroundResource(org.cocos2dx.lib.R.drawable.splash);
                                    getStaticRef().fulladLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                    // onAdOpened or onAdClosed clears this; until then onResume
                                    // treats the placeholder as an ad still to be shown.
                                    IsInterstialLoadingDisplay = true;
                                }
                                getStaticRef().fulladLayout.invalidate();

                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AndroidJNI.ResumeView();

                                    }
                                }, (1000));

                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Runs 2 s after the placeholder appears; an
                                            // OutOfMemoryError removes the placeholder so the game
                                            // is not left covered.
                                            getStaticRef().interstitial.show();
                                        } catch (OutOfMemoryError ex) {
                                            if (getStaticRef().fulladLayout != null) {
                                                getStaticRef().fulladLayout.removeAllViews();
                                            }
                                            ex.printStackTrace();
                                        }
                                    }
                                }, (2000));
                            } catch (Exception ex) {
                                if (getStaticRef().fulladLayout != null) {
                                    getStaticRef().fulladLayout.removeAllViews();
                                }
                                ex.printStackTrace();
                            }

                        } else {
                            // No ad ready: request one and resume rendering right away.
                            loadInterstitialAd();
                            AndroidJNI.ResumeView();

                        }
                    } else {
                        AndroidJNI.ResumeView();

                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * If reading the clock fails, the last display time is returned, which makes the interval
     * check in showInterstitialAd skip the ad.
     */
    private static long getCurrentMillis() {
        long millis = 0;
        try {
            millis = System.currentTimeMillis();
        } catch (Exception ex) {
            millis = PrevAdsDisplayTime;
            ex.printStackTrace();
        }
        return millis;
    }

    /**
     * Hides the banner: the flag is set at once so callbacks arriving during the 100 ms delay keep
     * it hidden, native scaling goes back to 100, and the views are hidden on the main looper.
     * BannerAdHideFlag is sent only when a banner view exists.
     */
    private static void adhideAIS() {
        try {
            isAdHidden = true;

            if (AISCommon.enableViewScale) {
                AndroidJNI.ScaleMyView(String.valueOf(100));
            }

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (getStaticRef().adLayout != null) {
                        getStaticRef().adLayout.setVisibility(View.INVISIBLE);
                    }

                    if (getStaticRef().admobBannerAdView != null) {

                        getStaticRef().admobBannerAdView.setVisibility(View.INVISIBLE);
                        AndroidJNI.BannerAdHideFlag();
                    }


                }
            }, 100);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the banner again unless ads are removed or the remote banner switch is off. Only a
     * banner view that was invisible is made visible, reported to native code and used for a new
     * scale percentage, computed as in scaleView.
     */
    private static void adshowAIS() {
        if (checkAd()) {
            return;
        }
        if (!AISCommon.RemoteBannerVisible) {
            return;
        }
        isAdHidden = false;
        try {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getStaticRef().adLayout != null) {
                        getStaticRef().adLayout.setVisibility(View.VISIBLE);
                        getStaticRef().adLayout.invalidate();
                    }

                    if (getStaticRef().admobBannerAdView != null) {
                        if (getStaticRef().admobBannerAdView.getVisibility() == View.INVISIBLE) {
                            AndroidJNI.BannerAdShowFlag();
                            getStaticRef().admobBannerAdView.setVisibility(View.VISIBLE);

                            if (AISCommon.enableViewScale) {
                                try {
                                    int[] screenSize = AISCommon.getScreenSizeInPixels();

                                    float percentage = ((screenSize[1] - getStaticRef().admobBannerAdView.getHeight()) * 100) / screenSize[1];
                                    scalePercentage = percentage;
                                    if (AISCommon.enableViewScale) {
                                        // isAdHidden is read again because adhide may have run
                                        // during the 100 ms delay.
                                        if (!isAdHidden) {
                                            AndroidJNI.ScaleMyView(String.valueOf(percentage));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }

                }
            }, 100);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets up the rewarded video ad with its listener and starts the first load; the load below
     * runs even if the listener setup threw.
     */
    void setupGoogleVideoAd() {
        try {
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(testActivity);
            mRewardedVideoAd.setRewardedVideoAdListener(
                    new RewardedVideoAdListener() {
                        @Override
                        public void onRewardedVideoAdLoaded() {
                            // A load resets the shared retry state and marks a video ready for
                            // showVideoAd.
                            AdLoadFailCount = 0;
                            AdLoadDelay = 1;

                            isRewardVideoLoaded = true;
                        }

                        @Override
                        public void onRewardedVideoAdClosed() {
                            // Closing frees the loading guard and starts loading the next video,
                            // so one can be ready for the next request.
                            isLoadingRewardVideo = false;
                            isRewardVideoLoaded = false;

                            try {
                                loadRewardedVideoAd();
                            } catch (Exception ex) {
                            }
                        }

                        @Override
                        public void onRewarded(RewardItem rewardItem) {
                            // The reward is passed to native code from the SDK's reward callback,
                            // separately from the ad closing.
                            AndroidJNI.getReward();
                        }

                        @Override
                        public void onRewardedVideoAdLeftApplication() {
                        }


                        @Override
                        public void onRewardedVideoAdFailedToLoad(int i) {
                            isLoadingRewardVideo = false;
                            isRewardVideoLoaded = false;

                            // Uses the same shared backoff as the interstitial, but schedules a
                            // retry at every delay, up to 180 s after 21 or more consecutive
                            // failures.
                            AdLoadFailCount = AdLoadFailCount + 1;

                            if (AdLoadFailCount > 20) {
                                AdLoadDelay = 180;
                            } else if (AdLoadFailCount > 15) {
                                AdLoadDelay = 60;
                            } else if (AdLoadFailCount > 10) {
                                AdLoadDelay = 30;
                            } else if (AdLoadFailCount > 5) {
                                AdLoadDelay = 5;
                            } else {
                                AdLoadDelay = 1;
                            }

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadRewardedVideoAd();
                                }
                            }, (AdLoadDelay * 1000));
                        }

                        @Override
                        public void onRewardedVideoAdOpened() {
                        }

                        @Override
                        public void onRewardedVideoStarted() {
                        }

                        @Override
                        public void onRewardedVideoCompleted() {
                            // Completion clears the ready flag, so isRewardVideoAvailable reports
                            // false while the finished ad is still on screen.
                            isRewardVideoLoaded = false;

                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        loadRewardedVideoAd();
    }

    /**
     * Starts a load on the UI thread when a video object exists, is not loaded and the device is
     * online. isLoadingRewardVideo stays true after a successful load, so further calls return
     * early until the ad closes or a load fails.
     */
    public void loadRewardedVideoAd() {
        if (isLoadingRewardVideo) {
            return;
        }

        try {
            testActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mRewardedVideoAd != null && !mRewardedVideoAd.isLoaded() && isInternetConnected()) {
                        try {
                            isLoadingRewardVideo = true;
                            mRewardedVideoAd.loadAd(ADMOB_REWARDVIDEO_ID, adRequest);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows a loaded rewarded video; otherwise shows a toast chosen by connectivity, starts a load
     * when online, and sends videoFailCallback. Nothing happens when rewarded video is disabled or
     * the store code is "7".
     */
    public static void showVideoAd() {
        if (!AISCommon.enableRewardVideo) {
            return;
        }

        if (AISCommon.MyStore.equals("7")) {
            return;
        }
        try {
            testActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getStaticRef().mRewardedVideoAd != null && getStaticRef().mRewardedVideoAd.isLoaded()) {
                        try {
                            getStaticRef().mRewardedVideoAd.show();
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    } else {
                        if (isInternetConnected()) {
                            Toast.makeText(testActivity, "Ads Not Available, Please Try After Sometime!", Toast.LENGTH_SHORT).show();
                            try {
                                if (getStaticRef().mRewardedVideoAd != null && !getStaticRef().mRewardedVideoAd.isLoaded()) {
                                    getStaticRef().loadRewardedVideoAd();
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            Toast.makeText(testActivity, "Please check your internet connection and try again..!", Toast.LENGTH_SHORT).show();

                        }
                        AndroidJNI.videoFailCallback();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the listener-maintained flag; it is false until a video loads and again after one
     * completes or closes.
     */
    public static boolean isRewardVideoAvailable() {
        return isRewardVideoLoaded;
    }


    /**
     * Loads a fresh rewarded interstitial, first clearing the ready flag. A dismissed ad calls
     * this again, so each showing is followed by a new request.
     */
    void setupRewardInterstitial() {
        Log.e("RewardInterstitial", "Setup");

        isRewardInterstitialLoaded = false;
        RewardedInterstitialAd.load(testActivity, ADMOB_REWARDVIDEO_INTERSTITIAL_ID,
                adRequest, new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onRewardedInterstitialAdLoaded(@NonNull RewardedInterstitialAd ad) {
                        super.onRewardedInterstitialAdLoaded(ad);
                        isRewardInterstitialLoaded = true;
                        Log.e("RewardInterstitial", "onAdLoaded");

                        // The mRewardInterstitialAd reference will be null until
                        // an ad is loaded.
                        mRewardInterstitialAd = ad;
                        // A loaded ad resets the shared retry state.
                        AdLoadFailCount = 0;
                        AdLoadDelay = 1;
                        mRewardInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.i("RewardInterstitial", "onAdFailedToShowFullScreenContent");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.i("RewardInterstitial", "onAdShowedFullScreenContent");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.i("RewardInterstitial", "onAdDismissedFullScreenContent");
                                setupRewardInterstitial();
                            }
                        });
                    }

                    @Override
                    public void onRewardedInterstitialAdFailedToLoad(LoadAdError loadAdError) {
                        super.onRewardedInterstitialAdFailedToLoad(loadAdError);
                        Log.e("RewardInterstitial", "onAdFailedToLoad");

                        // Handle the error.
                        AdLoadFailCount = AdLoadFailCount + 1;

                        // Shares the backoff with the other ad types and, like the rewarded video,
                        // retries at every delay.
                        if (AdLoadFailCount > 20) {
                            AdLoadDelay = 180;
                        } else if (AdLoadFailCount > 15) {
                            AdLoadDelay = 60;
                        } else if (AdLoadFailCount > 10) {
                            AdLoadDelay = 30;
                        } else if (AdLoadFailCount > 5) {
                            AdLoadDelay = 5;
                        } else {
                            AdLoadDelay = 1;
                        }

                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setupRewardInterstitial();
                            }
                        }, AdLoadDelay * 1000);
                    }
                });
    }

    public static boolean isRewardInterstitialAvailable() {
        return isRewardInterstitialLoaded;
    }

    /**
     * Shows the rewarded interstitial 100 ms later on the main looper when one is loaded, passing
     * the reward to native code; otherwise, or if show throws, it shows a toast chosen by the
     * connectivity flag. Nothing happens for store code "7".
     */
    public static void showRewardInterstitialAd() {
        if (AISCommon.MyStore.equals("7")) {
            return;
        }

        try {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag is false while a new load is in flight, so the previous ad object
                    // is not shown again during that time.
                    if (mRewardInterstitialAd != null && isRewardInterstitialLoaded) {
                        Log.e("RewardInterstitial", "RewardInterstitial!=null");

                        try {
                            Log.e("RewardInterstitial", "RewardInterstitial!=null s");
                            mRewardInterstitialAd.show(testActivity, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(@NonNull com.google.android.gms.ads.rewarded.RewardItem rewardItem) {
                                    // Handle the reward.
                                    Log.e("RewardInterstitial", "onUserEarnedReward");
                                    AndroidJNI.getReward();
                                }
                            });
                        } catch (Exception e) {
                            Log.e("RewardInterstitial", "RewardInterstitial!=null e");

                            if (AISCommon.IsInternetConnectedOrNot) {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(testActivity, "Ads Not Available, Please Try After Sometime!", Toast.LENGTH_SHORT).show();
                                    }
                                }, (100));
                            } else {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(testActivity, "Please check your internet connection and try again..!", Toast.LENGTH_SHORT).show();
                                    }
                                }, (100));
                            }
                            e.printStackTrace();
                        }
                    } else {
                        if (AISCommon.IsInternetConnectedOrNot) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(testActivity, "Ads Not Available, Please Try After Sometime!", Toast.LENGTH_SHORT).show();
                                }
                            }, (100));
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(testActivity, "Please check your internet connection and try again..!", Toast.LENGTH_SHORT).show();
                                }
                            }, (100));
                        }
                    }
                }
            }, (100));
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
    }

    /**
     * Records that the main screen is showing; shouldShowAlert is set once, when the app is not
     * designed for families, and nothing here clears it.
     */
    protected static void mainScreenTrueG() {
        isMainScreen = true;
        if (!AISCommon.isDesignedForFamily && !shouldShowAlert) {
            shouldShowAlert = true;
        }
    }

    protected static void mainScreenFalseG() {
        isMainScreen = false;
    }

    /**
     * True when the package manager finds the named package; any exception, including
     * NameNotFoundException, gives false.
     */
    private static boolean isAisStoreInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean app_installed;
        try {
            packageManager.getApplicationInfo("com.gameimax.gameimaxStore", 0);
            app_installed = true;
        } catch (Exception e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Records the remove-ads purchase in the app's private preferences; once set, checkAd makes
     * the banner and interstitial code return early. Rewarded ads do not check it.
     */
    public static void hideAd() {
        if (checkAd()) {
            return;
        }
        Log.d(TAG, "HideAd");
        testActivity.getSharedPreferences(testActivity.getPackageName(), MODE_PRIVATE)
                .edit().putBoolean("isAdPurchased", true).apply();
    }

    /**
     * True once hideAd has recorded the remove-ads purchase.
     */
    static boolean checkAd() {
        // Read from SharedPreferences on every call, so the purchase survives restarts; nothing in
        // this class clears it.
        return testActivity.getSharedPreferences(testActivity.getPackageName(), MODE_PRIVATE)
                .getBoolean("isAdPurchased", false);
    }

    /**
     * Keeps the app's Play licence key for in-app billing.
     */
    private void setupPlayInApp(String base64EncodedPublicKey) {
        this.base64EncodedPublicKey = base64EncodedPublicKey;
        Log.d("Billing", "Play in-app set up");
    }

    /**
     * When an interstitial placeholder is still up, for example because the app was left between
     * placeholder and show, rendering resumes and a loaded interstitial is shown now. The rewarded
     * video is resumed too, all before the base class resumes.
     */
    @Override
    protected void onResume() {
        Log.d(TAG, "AppActivity ============onResume");
        try {
            if (IsInterstialLoadingDisplay) {
                AndroidJNI.ResumeView();
                if (interstitial != null) {
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    }
                }
            }
            if (mRewardedVideoAd != null) {
                mRewardedVideoAd.resume(this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "AppActivity ============onPause");
        try {
            // The rewarded video is paused before the base class pauses.
            if (mRewardedVideoAd != null) {
                mRewardedVideoAd.pause(this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "AppActivity ============onDestroy");

        // Native code hears about the exit before any ad or connectivity cleanup.
        AndroidJNI.FireBaseExitEventCall();

        try {
            if (mRewardedVideoAd != null) {
                mRewardedVideoAd.destroy(this);
            }
            // Unregisters whichever connectivity listener registerNetworkCallback installed; a
            // failure is logged and the base onDestroy still runs.
            if (receiver != null) {
                unregisterReceiver(receiver);
                receiver = null;
            }
            if (networkCallback != null) {
                ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
                networkCallback = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Reports low memory when the system's available memory is under 100 MB. availMem is in bytes
     * and the long division by 1048576 truncates, so 104,857,599 bytes gives 99 and counts as low.
     */
    public static boolean checkLowMemory() {
        boolean isLowMemory = false;

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getStaticRef().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        double availableMegs = mi.availMem / 1048576L;
        Log.d("Memory -", "Memory : " + availableMegs);


        if (availableMegs < 100) {
            isLowMemory = true;
        }
        return isLowMemory;
    }


    /**
     * Requests ReviewInfo ahead of time; success stores it statically for InAppReviewApp, and
     * failure leaves it null.
     */
    public void setupReview() {
        manager = ReviewManagerFactory.create(testActivity);
        manager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    Log.e("PlayCore C", "Success");
                    try {
                        reviewInfo = task.getResult();
                    } catch (Exception ex) {
                        Log.e("PlayCore C", "Error inner: ");
                        ex.printStackTrace();
                    }
                } else {
                    Log.e("PlayCore C", "Fail: ");

                }
            }
        });
    }

    /**
     * Launches the flow with the prefetched ReviewInfo; without one it only logs. The listeners
     * only log, so native code gets no result.
     */
    public static void InAppReviewApp() {
        Log.e("PlayCore C", "Method Called");
        if (reviewInfo != null) {
            try {
                Task<Void> flow = manager.launchReviewFlow(testActivity, reviewInfo);
                flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Log.e("PlayCore C", "Flow Open");
                        Log.e("PlayCore C", "flow.isComplete()==" + flow.isComplete());
                        Log.e("PlayCore C", "flow.isSuccessful()==" + flow.isSuccessful());
                        Log.e("PlayCore C", "flow.getResult()==" + flow.getResult());
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.e("PlayCore C", "Failure");
                    }
                });
            } catch (Exception ex) {
                Log.e("PlayCore C", "Error inner: ");
                ex.printStackTrace();
            }
        } else {
            Log.e("PlayCore C", "reviewInfo Null: Call Else");
        }
    }

    /**
     * Handles only RC_SIGN_IN results, from either sign-in path. A failed or cancelled sign-in
     * throws ApiException and is only logged. On success the account goes to Firebase and its
     * email to native code, and SignInSuccessfully is sent at once, before the Firebase sign-in
     * started here has finished.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("Sign IN", "Sign IN ResultCode : " + resultCode);
        if (requestCode == RC_SIGN_IN) {
            try {
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data)
                        .getResult(ApiException.class);

                if (account != null) {
                    firebaseAuthWithGoogle(account);
                    String accountDisplayName = account.getEmail();
                    Log.e("accountDisplayName", "accountDisplayName====" + accountDisplayName);
                    if (accountDisplayName != null) {
                        AndroidJNI.GetSignedInAccountName(accountDisplayName);
                    }
                }
                AndroidJNI.SignInSuccessfully();

            } catch (ApiException e) {
                Log.w(TAG, "Google sign in failed", e);
            }
        }


    }

    /**
     * Builds the Google sign-in client once, requesting an ID token for the web client id and the
     * email, and gets FirebaseAuth. Offline it does nothing, and the later sign-in paths then find
     * the client still null.
     */
    public static void GoogleSignInSetup() {
        if (!isInternetConnected()) {
            return;
        }
        try {
            if (getStaticRef().mGoogleSignInClient == null) {
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(testActivity.getString(R.string.default_web_client_id))
                        .requestEmail()
                        .requestScopes(new Scope(Scopes.EMAIL))
                        .build();

                // Build a GoogleSignInClient with the options specified by gso.
                getStaticRef().mGoogleSignInClient = GoogleSignIn.getClient(testActivity, gso);

                mAuth = FirebaseAuth.getInstance();
            }

        } catch (VerifyError v) {
            // Only VerifyError is caught here; other exceptions reach GoggleSignInSetupAsync's
            // catch.
            v.printStackTrace();
        }


    }

    /**
     * Exchanges the account's ID token for a Firebase credential and signs in. On success it shows
     * a toast, stores the user's email in DBUserName and asks native code to load data; an
     * unsuccessful task produces no callback. Nothing happens offline or before mAuth exists.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {

        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());

        if (!isInternetConnected()) {
            return;
        }
        try {
            // Exchange the Google ID token for a Firebase credential
            AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);

            if (mAuth != null) {
                // The listener is bound to this activity, so it is removed if the activity stops
                // before the task finishes.
                mAuth.signInWithCredential(credential).addOnCompleteListener(this, new com.google.android.gms.tasks.OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull com.google.android.gms.tasks.Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(TAG, "signInWithCredential:success");

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    final Toast toast = Toast.makeText(testActivity, "Signin Success!", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 30);
                                    toast.show();
                                }
                            }, 100);

                            final FirebaseUser user = mAuth.getCurrentUser();
                            if (user != null) {

                                String accountDisplayName = user.getEmail();
                                DBUserName = accountDisplayName;
                                Log.e("DBUserName", "DBUserName====" + DBUserName);
                                AndroidJNI.LoadData();

                            } else {

                                Log.w(TAG, "signInWithCredential:failure", task.getException());

                            }

                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Offline it shows the connectivity toast; otherwise GoggleSignInAsync starts the sign-in
     * activity from the thread pool.
     */
    private static void signIn() {
        if (!isInternetConnected()) {
            Log.e("SignIn", "signIn1");

            try {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final Toast toast = Toast.makeText(Cocos2dxActivity.me, "Check Your Internet Connection", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 30);
                        toast.show();
                    }
                }, 100);
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
        } else {
            Log.e("SignIn", "signIn2");
            try {
                new GoggleSignInAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Signs out of Firebase at once and of Google asynchronously; SignOutSuccessfully is sent when
     * the Google sign-out completes, whatever its result, and only if a client exists.
     */
    private static void signOut() {
        try {
            if (mAuth != null) {

                mAuth.signOut();
                Log.e("signOut", "signOut mAuth");

            }
            if (getStaticRef().mGoogleSignInClient != null) {

                getStaticRef().mGoogleSignInClient.signOut()
                        .addOnCompleteListener(testActivity, new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull com.google.android.gms.tasks.Task<Void> task) {
                                Log.e("signOut", "signOut mGoogleSignInClient");

                                AndroidJNI.SignOutSuccessfully();
                            }
                        });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("signOut", "signOut Exception");

        }
    }

    /**
     * Signs out of Firebase and revokes the Google grant; the completion listener is empty, so
     * callers learn nothing of the result.
     */
    private void revokeAccess() {

        try {
            if (mAuth != null) {
                mAuth.signOut();
            }

            if (mGoogleSignInClient != null) {
                mGoogleSignInClient.revokeAccess()
                        .addOnCompleteListener(this, new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull com.google.android.gms.tasks.Task<Void> task) {
                            }
                        });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Signed in means Firebase has a current user; a Google account alone does not count.
     */
    private static boolean isSignedIn() {
        return mAuth != null && mAuth.getCurrentUser() != null;
    }

    /**
     * Tries to sign in without UI, using the client from GoogleSignInSetup; it returns early
     * offline or before that client exists. On success it sends the email, starts Firebase sign-in
     * and sends SignInSuccessfully; a failed attempt sends nothing.
     */
    private static void signInSilently() {

        if (!isInternetConnected()) {
            return;
        }

        Log.e(TAG, "signInSilently: ");
        try {
            if (getStaticRef().mGoogleSignInClient == null) {
                return;
            }
            getStaticRef().mGoogleSignInClient.silentSignIn().addOnCompleteListener(testActivity,
                    new com.google.android.gms.tasks.OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(@NonNull com.google.android.gms.tasks.Task<GoogleSignInAccount> task) {
                            if (task.isSuccessful()) {
                                try {
                                    signedInAccount = task.getResult();
                                    Log.e(TAG, "signInSilently: Sucuessed");
                                    String accountDisplayName = signedInAccount.getEmail();
                                    Log.e("accountDisplayName", "accountDisplayName====" + accountDisplayName);

                                    if (accountDisplayName != null) {
                                        AndroidJNI.GetSignedInAccountName(accountDisplayName);
                                    }

                                    if (signedInAccount != null) {
                                        getStaticRef().firebaseAuthWithGoogle(signedInAccount);
                                    }
                                    AndroidJNI.SignInSuccessfully();

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    });
        } catch (Exception ex) {
            Log.e(TAG, "signInSilently: Exception" );
            ex.printStackTrace();
        }
    }

    /**
     * Starts the interactive sign-in with a fresh client built from DEFAULT_GAMES_SIGN_IN rather
     * than mGoogleSignInClient; the result arrives in onActivityResult. Already signed-in users
     * and offline devices get nothing.
     */
    private static void startSignInIntent() {

        if (isSignedIn()) {
            return;
        } else {
            if (!isInternetConnected()) {
                return;
            }
            try {
                GoogleSignInClient signInClient = GoogleSignIn.getClient(testActivity,
                        GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
                Intent intent = signInClient.getSignInIntent();
                testActivity.startActivityForResult(intent, RC_SIGN_IN);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Writes keyName[i] = keyValue[i] for each key into users/UserName/Data/documentName,
     * replacing the document; for TestingDocument3 it writes to newusers3 instead and merges,
     * keeping fields not named. Example: keys {"Coins", "Gems"} with values {120, 5} give {Coins:
     * 120, Gems: 5}. Offline or with an empty name it returns without a callback.
     */
    static void addDataToDocument(final String UserName, final String documentName, final String keyName[], final int keyValue[]) {
        Log.d(TAG, " " + documentName);

        if (!isInternetConnected()) {
            Log.d(TAG, "isInternetConnected return");
            return;
        }
        if (UserName.isEmpty()) {
            Log.d(TAG, "UserName return");
            return;
        }

        new AsyncTask<Integer[], Integer, Void>() {
            @Override
            protected void onPreExecute() {
                Log.d(TAG, "onPreExecute");
                super.onPreExecute();
                try {
                    // doInBackground only starts the write, which Firestore completes
                    // asynchronously, so the task usually ends long before this 15 s cancel, which
                    // then has no effect; it matters only while the task is still queued.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cancelAfterTimeout();
                        }
                    }, (15 * 1000));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            protected Void doInBackground(Integer[]... integers) {
                try {
                    Log.d(TAG, "addDataToDocument UserName : " + UserName);

                    Map<String, Object> data = new HashMap<>();
                    // keyValue must have at least as many entries as keyName; extra values are
                    // ignored, and a shorter array throws inside the try and the write is skipped.
                    for (int i = 0; i < keyName.length; i++) {
                        data.put(keyName[i], keyValue[i]);
                    }

                    if (documentName.equals("TestingDocument3")) {
                        getStaticRef().db.collection("newusers3").document(UserName).collection("Data")
                                .document(documentName)
                                .set(data, SetOptions.merge())
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Log.d("Database", "DocumentSnapshot successfully written!");
                                    }
                                }).addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        Log.w("Database", "Error writing document", e);
                                    }
                                });
                    } else {
                        getStaticRef().db.collection("users").document(UserName).collection("Data")
                                .document(documentName)
                                .set(data)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Log.d(TAG, "DocumentSnapshot successfully written! ");
                                    }
                                })
                                .addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        Log.d(TAG, "Error writing document " + e.getMessage());
                                    }
                                })
                                .addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull com.google.android.gms.tasks.Task<Void> task) {
                                        Log.d(TAG, "DocumentSnapshot completed " + task.toString());
                                    }
                                })
                                .addOnCanceledListener(new OnCanceledListener() {
                                    @Override
                                    public void onCanceled() {
                                        Log.d(TAG, "writing document cancel ");
                                    }
                                });
                    }
                } catch (Exception ex) {
                    Log.d(TAG, "doInBackground Exception");
                    ex.printStackTrace();
                }
                return null;
            }

            private void cancelAfterTimeout() {
                Log.d(TAG, "writing document cancelAfterTimeout ");
                this.cancel(true);
            }
        }.execute();
    }

    /**
     * String-valued form of the write above: same path and checks, no TestingDocument3 branch, and
     * the document is replaced.
     */
    static void addDataToDocument(final String UserName, final String documentName, final String keyName[], final String keyValue[]) {
        Log.d(TAG, " " + documentName);

        if (!isInternetConnected()) {
            return;
        }
        if (UserName.isEmpty()) {
            return;
        }

        new AsyncTask<Integer[], Integer, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cancelAfterTimeout();
                        }
                    }, (15 * 1000));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            protected Void doInBackground(Integer[]... integers) {

                try {
                    Map<String, Object> data = new HashMap<>();
                    for (int i = 0; i < keyName.length; i++) {
                        data.put(keyName[i], keyValue[i]);
                    }
                    Log.d(TAG, "addDataToDocument ST UserName : " + UserName);
                    getStaticRef().db.collection("users").document(UserName).collection("Data")
                            .document(documentName)
                            .set(data).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.d(TAG, "DocumentSnapshot successfully written!");
                        }
                    }).addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.w("Database", "Error writing document", e);
                        }
                    });


                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return null;
            }

            private void cancelAfterTimeout() {
                this.cancel(true);
            }
        }.execute();
    }

    /**
     * Saves everything in one WriteBatch: one document for each truck index from 1 to
     * getTotalTrucksNum for which checkTruckLoadedOnce is true, plus the global document, each
     * replacing existing data. A batch commits all writes or none. Example: three trucks with only
     * 1 and 3 loaded give three writes.
     */
    static void addDataToDocumentAll(final String UserName) {
        Log.d(TAG, " addDataToDocumentAll " + UserName);
        // Offline or with an empty name, native code gets the fail callback at once; offline also
        // shows a toast.
        if (!isInternetConnected()) {

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    final Toast toast = Toast.makeText(Cocos2dxActivity.me, "Check Your Internet Connection", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 30);
                    toast.show();
                }
            }, 100);
            AndroidJNI.writeDataCallbackFail();
            return;
        }
        if (UserName.isEmpty()) {
            AndroidJNI.writeDataCallbackFail();
            return;
        }

        new AsyncTask<Integer[], Integer, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cancelAfterTimeout();
                        }
                    }, (7 * 1000));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            protected Void doInBackground(Integer[]... integers) {
                try {
                    final WriteBatch batch = getStaticRef().db.batch();

                    // getTotalTrucksNum is asked again on each pass of the loop.
                    for (int j = 1; j <= AndroidJNI.getTotalTrucksNum(); j++) {

                        boolean isTruckLoadedOnce;
                        isTruckLoadedOnce = AndroidJNI.checkTruckLoadedOnce(j);

                        if (isTruckLoadedOnce) {
                            String documentName = AndroidJNI.getTruckDocumentName(j);
                            String keyName[];
                            int keyValue[];

                            DocumentReference ref = getStaticRef().db.collection("users").document(UserName)
                                    .collection("Data")
                                    .document(documentName);


                            keyName = AndroidJNI.getKeyName(j);
                            keyValue = AndroidJNI.getKeyValue(j);

                            Map<String, Object> data = new HashMap<>();

                            for (int i = 0; i < keyName.length; i++) {
                                data.put(keyName[i], keyValue[i]);
                            }

                            // batch.set replaces the whole truck document with exactly these
                            // fields.
                            batch.set(ref, data);
                        }
                    }
                    // Global document write
                    String documentName = AndroidJNI.getGlobalDocumentName();
                    String keyName[];
                    int keyValue[];

                    DocumentReference ref = getStaticRef().db.collection("users").document(UserName)
                            .collection("Data")
                            .document(documentName);
                    keyName = AndroidJNI.getGlobalKeyName();
                    keyValue = AndroidJNI.getGlobalKeyValue();

                    Map<String, Object> data = new HashMap<>();

                    for (int i = 0; i < keyName.length; i++) {
                        data.put(keyName[i], keyValue[i]);
                    }

                    batch.set(ref, data);

                    // The commit's result decides between writeDataCallbackDone and
                    // writeDataCallbackFail; an exception while building the batch sends the fail
                    // callback from the catch below.
                    batch.commit().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull com.google.android.gms.tasks.Task<Void> task) {
                            if (task.isSuccessful()) {
                                Log.d(TAG, " addDataToDocumentAll Done");

                                AndroidJNI.writeDataCallbackDone();
                            } else {
                                Log.d(TAG, " addDataToDocumentAll Fail 3");
                                AndroidJNI.writeDataCallbackFail();
                            }
                        }
                    });
                } catch (Exception ex) {
                    Log.d(TAG, " addDataToDocumentAll Fail 4");
                    AndroidJNI.writeDataCallbackFail();
                    ex.printStackTrace();
                }
                return null;
            }

            private void cancelAfterTimeout() {
                this.cancel(true);
            }
        }.execute();
    }



    /**
     * Reads one document and passes its fields to native code as parallel key and int arrays;
     * TestingDocument3 is read from newusers3, others from users. An existing document gives
     * readDataCallback, a missing one readDataFailNoDocCallback, and offline, an empty name, a
     * failed get, an exception or a 15 s timeout give readDataFailCallback.
     */
    static void readDataFromDocument(final String UserName, final String documentName, final String keys[]) {
        if (!isInternetConnected()) {
            AndroidJNI.readDataFailCallback();
            return;
        }
        if (UserName.isEmpty()) {
            AndroidJNI.readDataFailCallback();
            return;
        }
        new AsyncTask<Integer[], Integer, Void>() {
            // Set when Firestore answers, so the timeout fails only a read that got no answer.
            private boolean answered;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cancelAfterTimeout();
                        }
                    }, (15 * 1000));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            protected Void doInBackground(Integer[]... integers) {
                try {
                    String databaseName = "users";

                    if (documentName.equals("TestingDocument3")) {
                        databaseName = "newusers3";
                    }

                    Log.d(TAG, "readDataFromDocument UserName : " + UserName);

                    DocumentReference docRef = getStaticRef().db.collection(databaseName).document(UserName)
                            .collection("Data")
                            .document(documentName);
                    Log.d(TAG, "readDataFromDocument Path : " + docRef.getPath());

                    docRef.get()
                            .addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<DocumentSnapshot>() {
                                @Override
                                public void onComplete(@NonNull com.google.android.gms.tasks.Task<DocumentSnapshot> task) {
                                    answered = true;
                                    if (task.isSuccessful()) {
                                        DocumentSnapshot document = task.getResult();
                                        if (document != null && document.exists()) {
                                            Map<String, Object> map = document.getData();

                                            // Keys and values come from the same map and are
                                            // paired by index, relying on keySet and values
                                            // iterating in the same order. Each value is parsed
                                            // from its text, so a stored 42 gives "42" and then
                                            // 42.
                                            Object[] values = map.values().toArray();
                                            int intValues[] = new int[values.length];
                                            Object[] keysMap = map.keySet().toArray();

                                            String keyName[] = new String[values.length];

                                            for (int i = 0; i < values.length; i++) {
                                                intValues[i] = Integer.valueOf(values[i].toString());
                                                keyName[i] = keysMap[i].toString();
                                                Log.d("Database Response", "Key:" + keysMap[i] + "Values:" + intValues[i]);
                                            }

                                            AndroidJNI.readDataCallback(UserName, documentName, keyName, intValues);

                                            Log.d(TAG, "DocumentSnapshot data: " + document.getData().values());
                                        } else {
                                            AndroidJNI.readDataFailNoDocCallback(documentName);
                                            Log.d(TAG, "No such document");
                                        }
                                    } else {
                                        AndroidJNI.readDataFailCallback();
                                        Log.d(TAG, "get failed with ", task.getException());
                                    }
                                }
                            });
                } catch (Exception ex) {
                    Log.d(TAG, "get failed ");
                    AndroidJNI.readDataFailCallback();
                    ex.printStackTrace();
                }
                return null;
            }

            // Covers a task cancelled before it finished, which also counts as a failed read.
            @Override
            protected void onCancelled() {
                Log.d(TAG, "onCancelled ");
                AndroidJNI.readDataFailCallback();
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
                if (answered) {
                    return;
                }
                Log.d(TAG, "readDataFromDocument cancelAfterTimeout ");
                AndroidJNI.readDataFailCallback();
                this.cancel(true);
            }
        }.execute();
    }

    /**
     * Reads every document under users/UserName/Data and sends each to native code as keys and
     * ints, followed by readDataAllDoneCallback. Failure paths match readDataFromDocument, with a
     * 10 s timeout.
     */
    static void readDataFromAllDocument(final String UserName) {
        Log.d(TAG, " readDataFromAllDocument " + UserName);

        if (!isInternetConnected()) {
            AndroidJNI.readDataFailCallback();
            return;
        }
        if (UserName.isEmpty()) {
            AndroidJNI.readDataFailCallback();
            return;
        }

        new AsyncTask<Integer[], Integer, Void>() {
            // Set when Firestore answers, so the timeout fails only a read that got no answer.
            private boolean answered;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cancelAfterTimeout();
                        }
                    }, (10 * 1000));
                } catch (Exception ex) {
                    AndroidJNI.readDataFailCallback();
                    ex.printStackTrace();
                }
            }

            @Override
            protected Void doInBackground(Integer[]... integers) {
                try {
                    Log.d(TAG, "readDataFromDocument UserName : " + UserName);

                    CollectionReference docRef = getStaticRef().db.collection("users").document(UserName).collection("Data");

                    Log.d(TAG, "readDataFromDocument Path : " + docRef.getPath());
                    docRef.get()
                            .addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<QuerySnapshot>() {
                                @Override
                                public void onComplete(@NonNull com.google.android.gms.tasks.Task<QuerySnapshot> task) {
                                    answered = true;
                                    if (task.isSuccessful()) {

                                        if (task.getResult() != null) {
                                            Log.d(TAG, "task.getResult() Size: " + task.getResult().size());

                                            int count = 0;

                                            for (QueryDocumentSnapshot document : task.getResult()) {

                                                Log.d(TAG, document.getId() + " => " + document.getData());

                                                // Documents returned by a query exist, so this check
                                                // passes for each of them.
                                                if (document.exists()) {
                                                    Map<String, Object> map = document.getData();

                                                    Object[] values = map.values().toArray();
                                                    int intValues[] = new int[values.length];
                                                    Object[] keysMap = map.keySet().toArray();

                                                    String keyName[] = new String[values.length];

                                                    for (int j = 0; j < map.keySet().toArray().length; j++) {

                                                        keyName[j] = keysMap[j].toString();

                                                        // UDUserName and UDUserEmail are sent as 1 instead
                                                        // of being parsed; every other field must read as an
                                                        // integer.
                                                        if (keysMap[j].toString().equals("UDUserName") || keysMap[j].toString().equals("UDUserEmail")) {
                                                            intValues[j] = 1;
                                                        } else {
                                                            intValues[j] = Integer.valueOf(values[j].toString());
                                                        }
                                                    }

                                                    count++;
                                                    AndroidJNI.readDataCallback(UserName, document.getId(), keyName, intValues);

                                                    // readDataAllDoneCallback is sent when the last
                                                    // document is counted, after readDataCallback for
                                                    // that same document. An empty collection sends
                                                    // neither callback.
                                                    if (count >= task.getResult().size()) {
                                                        Log.d(TAG, "count: " + count);
                                                        AndroidJNI.readDataAllDoneCallback();
                                                    }

                                                }

                                            }
                                            Log.d(TAG, "readAllDataDone: Done");

                                        } else {
                                            AndroidJNI.readDataFailCallback();

                                        }
                                    } else {
                                        AndroidJNI.readDataFailCallback();
                                        Log.d(TAG, "Error getting documents: ", task.getException());
                                    }
                                }
                            });
                } catch (Exception ex) {
                    Log.d(TAG, "get failed ");
                    AndroidJNI.readDataFailCallback();
                    ex.printStackTrace();
                }


                return null;
            }

            @Override
            protected void onCancelled() {
                Log.d(TAG, "onCancelled ");
                AndroidJNI.readDataFailCallback();
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
                if (answered) {
                    return;
                }
                Log.d(TAG, "readDataFromDocument cancelAfterTimeout ");
                AndroidJNI.readDataFailCallback();
                this.cancel(true);

            }
        }.execute();
    }

    /**
     * Sets one field of an existing document to KeyLatestScore with update, which fails rather
     * than create a missing document; results are only logged. Offline or with an empty name it
     * returns silently.
     */
    static void updateLevelScroe(final String UserName, final String documentName, String keyName, int KeyLatestScore) {
        Log.d(TAG, " " + documentName);

        if (!isInternetConnected()) {
            Log.d(TAG, "isInternetConnected return");
            return;
        }
        if (UserName.isEmpty()) {
            Log.d(TAG, "UserName return");
            return;
        }

        try {
            Map<String, Object> data = new HashMap<>();
            data.put(keyName, KeyLatestScore);

            getStaticRef().db.collection("users").document(UserName)
                    .collection("Data").document(documentName).update(data)
                    .addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull com.google.android.gms.tasks.Task<Void> task) {
                            Log.d(TAG, "Score updated Complete");
                        }
                    }).addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.d(TAG, "Score updated Fail! " + e.getMessage());
                }
            }).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.d(TAG, "Score updated successfully!");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Adds latestScore to one field with FieldValue.increment, applied on the server: a field
     * holding 40 with latestScore 5 becomes 45, and a negative value subtracts. As with any
     * update, a missing document makes the write fail; results are only logged.
     */
    static void updateDocument(final String UserName, final String documentName, String keyName, int latestScore) {
        Log.d(TAG, " " + documentName);

        if (!isInternetConnected()) {
            Log.d(TAG, "isInternetConnected return");
            return;
        }
        if (UserName.isEmpty()) {
            Log.d(TAG, "UserName return");
            return;
        }

        try {
            Map<String, Object> data = new HashMap<>();
            data.put(keyName, FieldValue.increment(latestScore));

            getStaticRef().db.collection("users").document(UserName)
                    .collection("Data").document(documentName).update(data)
                    .addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull com.google.android.gms.tasks.Task<Void> task) {
                            Log.d(TAG, "updateDocument updated Complete");
                        }
                    }).addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.d(TAG, "updateDocument updated Fail! " + e.getMessage());
                }
            }).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.d(TAG, "updateDocument updated successfully!");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

    }

    /**
     * Creates the subscription client, whose listener sends each successful purchase update to
     * handlePurchase, connects it and fills mSkuDetailsMap_subs with the three subscription
     * products. The map exists before the query answers, so early lookups find nothing.
     */
    public void setupSubscription() {

        try {
            PurchasesUpdatedListener purchasesUpdatedListener_Subs = new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

                    // Only OK updates with a purchase list are handled; cancellations and errors
                    // are ignored.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && purchases != null) {
                        for (Purchase purchase : purchases) {
                            handlePurchase(purchase);
                        }
                    }
                }
            };

            billingClient_Subs =
                    BillingClient.newBuilder(testActivity)
                            .setListener(purchasesUpdatedListener_Subs)
                            .enablePendingPurchases()
                            .build();

            List<String> skuIds = new ArrayList<>();

            skuIds.add("com.gameicreate.halloweenmadnesscookinggames.subscription11");
            skuIds.add("com.gameicreate.halloweenmadnesscookinggames.subscription22");
            skuIds.add("com.gameicreate.halloweenmadnesscookinggames.subscription33");

            mSkuDetailsMap_subs = new HashMap<>();

            final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuIds).setType(BillingClient.SkuType.SUBS);


            billingClient_Subs.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.e("Subscription", "BillingClient is ready : ");

                        billingClient_Subs.querySkuDetailsAsync(
                                params.build(),
                                new SkuDetailsResponseListener() {
                                    @Override
                                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                                     List<SkuDetails> skuDetailsList) {
                                        if (billingResult.getResponseCode() ==
                                                BillingClient.BillingResponseCode.OK &&
                                                skuDetailsList != null) {

                                            for (SkuDetails details : skuDetailsList) {
                                                mSkuDetailsMap_subs.put(details.getSku(), details);
                                            }
                                        }
                                    }
                                });

                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Asks the subscription client for the user's subscriptions and tells native code whether any
     * exist: a single returned purchase, in any state, makes hasPurchase true. Does nothing before
     * setupSubscription has created the client.
     */
    private static void checkPurchase() {
        if (billingClient_Subs == null) {
            return;
        }

        boolean hasPurchase = false;

        Purchase.PurchasesResult result = billingClient_Subs.queryPurchases(BillingClient.SkuType.SUBS);

        if (result.getPurchasesList() != null) {
            for (Purchase purchase : result.getPurchasesList()) {
                Log.e("Subscription", "Subscription ID: " + purchase.getSku().toString());
                hasPurchase = true;
            }
        }

        AndroidJNI.IsSubscription(hasPurchase);
    }

    /**
     * Acknowledges a purchase that is PURCHASED and not yet acknowledged; pending purchases wait
     * for a later update. Once the acknowledgement answers, whatever its result, the product id is
     * stored and checkPurchase refreshes native code's subscription state.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        ActiveSubcriptionID = purchase.getSku();
                        checkPurchase();
                    }
                };
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        }
    }


    /**
     * Forwards to the instance method; it needs setupSubscription's query to have returned details
     * for SKU.
     */
    public static void OpenSubscriptionStore(final String SKU) {
        Log.e("Subscription", "Subs 0.0");

        getStaticRef().OpenSubscription(SKU);

    }

    /**
     * Launches the purchase screen for the product details cached under subID; returns early if
     * the subscription client does not exist yet.
     */
    public void OpenSubscription(String subID) {
        if (billingClient_Subs == null) {
            return;
        }

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(mSkuDetailsMap_subs.get(subID))
                .build();
        int responseCode = billingClient_Subs.launchBillingFlow(testActivity, billingFlowParams).getResponseCode();
    }

    /**
     * Casts the stored activity; it is null until onCreate runs, so static callers before then get
     * a NullPointerException.
     */
    private static AppActivity getStaticRef() {
        return (AppActivity) testActivity;
    }

    // firebase setup
    private static class FireBaseInit extends AsyncTask<Integer[], Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Log.d(TAG, "FireBaseInit onPreExecute");
            try {
                // If this 15 s cancel lands before doInBackground returns, onPostExecute is
                // skipped, and with it the version check and the ad setup chain.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancelAfterTimeout();
                    }
                }, (15 * 1000));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Initializes FirebaseApp, analytics and Firestore off the main thread; a failure is
         * logged and leaves the fields null, so analytics calls are dropped and Firestore calls
         * fail inside their own handling.
         */
        @Override
        protected Void doInBackground(Integer[]... integers) {
            try {
                Log.d(TAG, "FireBaseInit doInBackground");
                FirebaseApp.initializeApp(testActivity);
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(testActivity);
                getStaticRef().db = FirebaseFirestore.getInstance();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        /**
         * Online, the version check runs next and itself calls mobileAdsInit; offline, ad setup
         * starts at once.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            Log.d(TAG, "FireBaseInit Complete");

            try {
                if (isInternetConnected()) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new GetVersionCode().execute();
                        }
                    }, (100));
                } else {
                    getStaticRef().mobileAdsInit();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        private void cancelAfterTimeout() {
            Log.d(TAG, "FireBaseInit cancelAfterTimeout");
            this.cancel(true);
        }
    }

    /**
     * Starts the interactive Google sign-in from a pool thread. With no client yet it builds one
     * and starts nothing, so the caller has to try again to see the sign-in screen.
     */
    private static class GoggleSignInAsync extends AsyncTask<Integer[], Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancelAfterTimeout();
                    }
                }, (7 * 1000));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Integer[]... integers) {

            if (mAuth == null) {
                mAuth = FirebaseAuth.getInstance();
            }
            if (getStaticRef().mGoogleSignInClient != null) {
                try {
                    Intent signInIntent = getStaticRef().mGoogleSignInClient.getSignInIntent();
                    // The result comes back to onActivityResult under RC_SIGN_IN.
                    testActivity.startActivityForResult(signInIntent, RC_SIGN_IN);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                try {
                    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestIdToken(testActivity.getString(R.string.default_web_client_id))
                            .requestEmail()
                            .requestScopes(new Scope(Scopes.EMAIL))
                            .build();

                    // Build a GoogleSignInClient with the options specified by gso.
                    getStaticRef().mGoogleSignInClient = GoogleSignIn.getClient(testActivity, gso);

                    Log.e("JORDAN", "mGoogleSignInClient null");

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

        }

        private void cancelAfterTimeout() {
            this.cancel(true);
        }
    }

    /**
     * Runs GoogleSignInSetup off the main thread, after furtherProcess's 2 s delay, with a 10 s
     * cancel that matters only while the task is still queued.
     */
    private static class GoggleSignInSetupAsync extends AsyncTask<Integer[], Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancelAfterTimeout();
                    }
                }, (10 * 1000));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Integer[]... integers) {
            try {
                AppActivity.GoogleSignInSetup();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        private void cancelAfterTimeout() {
            this.cancel(true);
        }
    }

    /**
     * Downloads one archive from LiveURL into getFilesDir, reporting progress, then unzips it in
     * onPostExecute. A non-200 response or an exception cancels the task, and onCancelled sends
     * downLoadCancelCallback(true) in place of onPostExecute.
     */
    private static class DownloadFileFromURL extends AsyncTask<String, String, String> {
        String saveLocation;

        @Override
        protected String doInBackground(String... url) {

            Log.d("File Download", "File Download Step4.0.2");
            // Stores the name in the shared static field, which onPostExecute passes to unzip for
            // the success callback.
            filename = url[0];
            File outputDir = new File(testActivity.getFilesDir(), "");

            outputDir.mkdirs();
            saveLocation = outputDir.getAbsolutePath() + File.separator + filename;

            int count = 0;
            HttpURLConnection conn = null;
            URL uurl = null;

            InputStream in = null;
            FileOutputStream fout = null;
            try {
                Log.d("File Download", "File Download Step4.0.3");
                uurl = new URL(LiveURL + filename);

                conn = (HttpURLConnection) uurl.openConnection();

                conn.connect();
                int lengthOfFile = conn.getContentLength();

                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    Log.d("File Download", "File Download Step4.0.5");
                    in = conn.getInputStream();

                    fout = new FileOutputStream(saveLocation);


                    byte bytes[] = new byte[1024 * 10];
                    long total = 0;

                    while ((count = in.read(bytes)) != -1) {
                        total += count;
                        // Progress is the percent of the reported length received so far: 500,000
                        // of 2,000,000 bytes gives 25.
                        publishProgress("" + (int) ((total * 100) / lengthOfFile));
                        fout.write(bytes, 0, count);
                    }

                } else {
                    Log.d("File Download", "File Download Step4.0.4");

                    // Cancelling from doInBackground makes onCancelled run instead of
                    // onPostExecute, so a bad response is reported as a cancel and nothing is
                    // unzipped.
                    this.cancel(true);
                }
            } catch (Exception e) {
                Log.d("File Download", "File Download Step4.0.6");
                e.printStackTrace();
                this.cancel(true);
            } finally {
                Log.d("File Download", "File Download Step4.0.7");
                try {
                    if (fout != null) {
                        fout.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    Log.d("File Download", "File Download Step4.0.8");
                    e.printStackTrace();
                    this.cancel(true);
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            AndroidJNI.getDownloadPercentage(progress[0]);
        }


        @Override
        protected void onCancelled() {
            super.onCancelled();
            AndroidJNI.downLoadCancelCallback(true);
        }

        @Override
        protected void onCancelled(String param) {
            super.onCancelled(param);
            AndroidJNI.downLoadCancelCallback(true);
        }

        /**
         * Runs only for a task that was not cancelled; unzip then works on the UI thread and sends
         * the success or cancel callback.
         */
        @Override
        protected void onPostExecute(String aFile) {
            try {
                String destinationDirectory = testActivity.getFilesDir().toString();
                unzip(saveLocation, destinationDirectory, filename);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Downloads one file from MoreLiveURL into getFilesDir and hands the saved path to native code
     * through getMorePath. Progress is computed but not passed on, and cancellation only logs, so
     * native code gets no cancel callback.
     */
    static class DownloadMoreFileFromURL extends AsyncTask<String, String, String> {
        String saveLocation;

        @Override
        protected void onPreExecute() {
            Log.d(TAG, "DownloadMoreFileFromURL Step3");
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... url) {

            Morefilename = url[0];
            Log.d(TAG, "DownloadMoreFileFromURL Step4");

            Log.d(TAG, Morefilename);

            File outputDir = new File(testActivity.getFilesDir(), "");
            saveLocation = outputDir.getAbsolutePath() + File.separator + Morefilename;
            int count = 0;
            HttpURLConnection conn = null;
            URL uurl = null;
            InputStream in = null;
            FileOutputStream fout = null;
            try {
                Log.d(TAG, "DownloadMoreFileFromURL Step5");
                uurl = new URL(MoreLiveURL + Morefilename);
                conn = (HttpURLConnection) uurl.openConnection();

                conn.connect();
                int lengthOfFile = conn.getContentLength();

                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    Log.d(TAG, "DownloadMoreFileFromURL Step6");
                    in = conn.getInputStream();
                    fout = new FileOutputStream(saveLocation);

                    byte data[] = new byte[1024 * 10];
                    long total = 0;
                    while ((count = in.read(data)) != -1) {
                        total += count;
                        publishProgress("" + (int) ((total * 100) / lengthOfFile));
                        fout.write(data, 0, count);
                    }
                } else {
                    Log.d(TAG, "DownloadMoreFileFromURL HttpURLConnection Not OK : " + conn.getResponseCode());
                    this.cancel(true);
                }

            } catch (Exception e) {
                e.printStackTrace();
                this.cancel(true);
            } finally {
                try {
                    if (fout != null) {
                        fout.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    this.cancel(true);
                }

                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {

        }


        @Override
        protected void onCancelled() {
            super.onCancelled();
            Log.d(TAG, "DownloadMoreFileFromURL CANCELED");
        }

        @Override
        protected void onCancelled(String param) {
            super.onCancelled(param);
            Log.d(TAG, "DownloadMoreFileFromURL CANCELED");
        }

        @Override
        protected void onPostExecute(String aFile) {
            Log.d(TAG, "DownloadMoreFileFromURL Step7");
            AndroidJNI.getMorePath(saveLocation);
            Log.d(TAG, "DownloadMoreFileFromURL Step8    " + Morefilename);
        }
    }

    static class AISDialogTask extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String[] param) {
            Log.e("Alert", "doInBackground");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        private void cancelAfterTimeout() {
            this.cancel(true);
        }
    }

    /**
     * Downloads each named archive in turn from LiveURL and starts an AsyncExtractor for it as
     * soon as it is saved. A non-200 response cancels the task and stops the loop, so later files
     * are skipped, and native code gets the cancel callback instead of DownloadFinishCallback.
     */
    private static class DownloadMultipleFileFromURL extends AsyncTask<String, String, String> {
        String saveLocation;

        /**
         * RunningDownload counts files started so far, including the current one; progressSent is
         * the highest percentage already sent.
         */
        int TotalDownload = 0;
        int RunningDownload = 0;
        int progressTotal = 0;
        int progressSent = 0;
        @Override
        protected String doInBackground(String... url) {

            File outputDir = new File(testActivity.getFilesDir(), "");
            TotalDownload = url.length;
            Log.d("File Download", "File Download Step4.0.1");

            int count = 0;
            HttpURLConnection conn = null;
            URL uurl = null;
            InputStream in = null;
            FileOutputStream fout = null;

            try {
                for (String filename : url) {
                    uurl = new URL(LiveURL + filename);
                    AppActivity.filename = filename;
                    // saveLocation and the static filename follow the current file in each pass.
                    saveLocation = outputDir.getAbsolutePath() + File.separator + filename;

                    conn = (HttpURLConnection) uurl.openConnection();
                    conn.connect();
                    int lengthOfFile = conn.getContentLength();
                    Log.d("File Download", "File Download Step4.0.2 : " + saveLocation);

                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                        RunningDownload++;
                        in = conn.getInputStream();
                        fout = new FileOutputStream(saveLocation);

                        // download the file
                        byte data[] = new byte[1024 * 10];
                        long total = 0;
                        while ((count = in.read(data)) != -1) {
                            total += count;
                            //calculate download percentage
                            publishProgress("" + (int) ((total * 100) / lengthOfFile));
                            //write data to file
                            fout.write(data, 0, count);
                        }
                        // Each file's streams are closed before extraction starts; the finally
                        // block closes whatever the last pass left open.
                        fout.close();
                        in.close();
                        conn.disconnect();
                        Log.d("File Download", "File Download Step4.0.5");
                        // Extraction runs in its own task, so the loop moves on to the next
                        // download without waiting.
                        unzippingFile(saveLocation,filename);
                        Log.d("File Download", "File Download Step4.0.6");

                    } else {
                        Log.d("File Download", "File Download Step4.0.4");
                        this.cancel(true);
                        break;
                    }
                }
            } catch (Exception e) {
                Log.d("File Download", "File Download Step4.0.66");
                e.printStackTrace();
                this.cancel(true);
            } finally {
                //close all streams
                try {
                    Log.d("File Download", "File Download Step4.0.7");
                    if (fout != null) {
                        fout.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    Log.d("File Download", "File Download Step4.0.8");
                    e.printStackTrace();
                    this.cancel(true);
                }

                if (conn != null) {
                    conn.disconnect();
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Scales the current file's percentage by the share of files started, in integer
            // arithmetic, and sends only increases. With 4 files: the first at 100% gives 1*100/4
            // = 25; the second at 50% gives 2*50/4 = 25, not sent; the second at 100% gives 50.
            progressTotal = (RunningDownload*Integer.parseInt(progress[0])/TotalDownload);
            if(progressSent < progressTotal ){
                progressSent = progressTotal;
                AndroidJNI.getDownloadPercentage(""+progressSent);
            }
        }


        @Override
        protected void onCancelled() {
            super.onCancelled();
            AndroidJNI.downLoadCancelCallback(true);
        }

        @Override
        protected void onCancelled(String param) {
            super.onCancelled(param);
            AndroidJNI.downLoadCancelCallback(true);
        }

        @Override
        protected void onPostExecute(String aFile) {
            try {
                // DownloadFinishCallback follows 2 s after the loop ends; the extractions started
                // during the loop run on their own.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AndroidJNI.DownloadFinishCallback();
                    }
                }, (2000));
                Log.d("File Download", "File Download POST ");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Background form of mobileAdsInit's once-only setup, sharing its IsFurtherProcessCalled flag;
     * it calls initializeAdmob directly, without MobileAds.initialize.
     */
    private static class mobileAds extends AsyncTask<Integer[], Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Integer[]... integers) {
            try {

                if (!getStaticRef().IsFurtherProcessCalled) {
                    getStaticRef().IsFurtherProcessCalled = true;
                    getStaticRef().loadActivityData();
                    getStaticRef().initializeAdmob(getStaticRef().getApplicationContext().getString(R.string.admob_id),
                            getStaticRef().getApplicationContext().getString(R.string.intersttial_id),
                            getStaticRef().getApplicationContext().getString(R.string.rewardvideo_id),
                            getStaticRef().getApplicationContext().getString(R.string.rewardvideo_intersttial));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Log.d(TAG, "mobileAds Complete");
        }

        private void cancelAfterTimeout() {
            Log.d(TAG, "mobileAds cancelAfterTimeout");
            this.cancel(true);

        }
    }

    /**
     * Reads the version text from the app's Play store page and sets IsNewVersionAvailable when it
     * differs from currentVersion; ad setup follows either way.
     */
    private static class GetVersionCode extends AsyncTask<Void, String, String> {
        String newVersion = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // If this 10 s cancel lands before the fetch ends, onPostExecute is skipped, so
                // only the IOException branch can still start ad setup.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancelAfterTimeout();
                    }
                }, (10 * 1000));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                Log.d("GetVersionCode==", "Current version is Check 0 " + testActivity.getPackageName());

                // The page is fetched with a 30 s timeout, and the version is the own text of the
                // eighth element matching the selector.
                newVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + testActivity.getPackageName() + "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select(".hAyfc .htlgb")
                        .get(7)
                        .ownText();

                Log.d("GetVersionCode==", "Current version is Check 1 " + newVersion);
            } catch (IOException e) {
                // An I/O failure starts ad setup from this background thread; the later
                // onPostExecute call is then a no-op through the once-only flag.
                getStaticRef().mobileAdsInit();

                Log.d("GetVersionCode==", "Current version is Check Exception" + newVersion);
                e.printStackTrace();
            }
            return newVersion;
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            if (onlineVersion != null && !onlineVersion.isEmpty()) {
                // Plain string comparison: current "1.4" and online "1.5" set the flag, equal
                // strings do not, and the store text "Varies with device" never does.
                if (!currentVersion.equals(onlineVersion) && !onlineVersion.equals("Varies with device")) {
                    IsNewVersionAvailable = true;
                }
            }
            Log.e("GetVersionCode==", "GetVersionCode==onPostExecute");
            getStaticRef().mobileAdsInit();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        private void cancelAfterTimeout() {
            Log.e("GetVersionCode==", "GetVersionCode==cancelAfterTimeout");
            this.cancel(true);
        }
    }

}
