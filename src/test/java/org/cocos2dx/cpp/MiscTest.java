/*
 * Robolectric checks of the activity's platform helpers: the connectivity flag, the email and page
 * intents, toasts and the suggestion dialog, the memory check, and the interstitial and exit event
 * across the lifecycle. Each test drives the activity through the App helper, which launches it,
 * calls its methods by name and advances scheduled time. Results are read from Robolectric shadows
 * and from the records kept in AndroidJNI and MobileAds.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.google.android.gms.ads.MobileAds;

import org.cocos2dx.lib.AISCommon;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MiscTest {

    private static final String PAGE = "https://www.facebook.com/gamestudio.example";

    @Test
    public void defaultNetworkCallbackKeepsTheConnectedFlag() throws Exception {
        // started() runs before the flips, and the flag must follow each change, false and then
        // true, with no time advanced in between.
        App.started();
        App.online(false);
        assertFalse(AISCommon.IsInternetConnectedOrNot);
        App.online(true);
        assertTrue(AISCommon.IsInternetConnectedOrNot);
    }

    @Test
    public void emailComposerOpensAChooserForTheSupportAddress() throws Exception {
        AppActivity app = App.launch();
        App.call("OpenEmailComposer");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the email intent in EXTRA_INTENT. The message/rfc822 type is the
        // usual mail type, and the support address must be the first EXTRA_EMAIL entry.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertEquals("support@gamestudio.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void facebookPageOpensInTheAppWhenInstalledElseInTheBrowser() throws Exception {
        AppActivity app = App.launch();
        // With no matching package installed, the page address itself becomes the intent data.
        App.call("newFacebookIntent", PAGE);
        // getNextStartedActivity returns and removes the oldest started intent, so the second read
        // later in this test sees only the second launch.
        assertEquals(PAGE, shadowOf(app).getNextStartedActivity().getData().toString());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.versionCode = 3002850;
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        facebook.applicationInfo.enabled = true;
        // Once the package is registered with the shadow package manager, the activity's lookup
        // finds it. The same call then wraps the page address as the href parameter of the app's
        // own URI scheme.
        shadowOf(app.getPackageManager()).installPackage(facebook);
        App.call("newFacebookIntent", PAGE);
        assertEquals("fb://facewebmodal/f?href=" + PAGE, shadowOf(app).getNextStartedActivity().getData().toString());
    }

    @Test
    public void toastsAndTheSuggestionDialogShowOnTheMainThread() throws Exception {
        App.launch();
        App.call("showexitmsg");
        // Each message is posted to the main thread, so 100 ms are advanced before the latest
        // toast or dialog is read.
        App.advance(100);
        assertEquals("Tap again to exit", ShadowToast.getTextOfLatestToast());
        App.call("showInternetMsg");
        App.advance(100);
        assertEquals("Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        App.call("showAlertDialog");
        App.advance(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Suggestion!", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void lowMemoryIsUnderOneHundredMegabytes() throws Exception {
        AppActivity app = App.launch();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 100 × 1024 × 1024 = 104857600. One byte under that counts as low, and exactly 104857600
        // does not, so the check is a strict comparison against that value.
        info.availMem = 104857599L;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        assertTrue((Boolean) App.call("checkLowMemory"));
        info.availMem = 104857600L;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        assertFalse((Boolean) App.call("checkLowMemory"));
    }

    @Test
    public void resumeWithTheSplashUpShowsTheAdAndDestroySendsTheExitEvent() throws Exception {
        App.started();
        App.call("showInterstitialAd");
        // The ad is requested and 500 ms pass. It counts as shown only after the following pause
        // and resume, and then exactly once.
        App.advance(500);
        App.controller.pause().resume();
        assertEquals(1, MobileAds.shown.size());
        // The lifecycle steps run in Android's order, and the game must have received
        // FireBaseExitEventCall by the time destroy has run.
        App.controller.pause().stop().destroy();
        assertTrue(AndroidJNI.calls.contains("FireBaseExitEventCall"));
    }
}
