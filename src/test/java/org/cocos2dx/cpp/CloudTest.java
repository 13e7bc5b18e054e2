package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CloudTest {

    private static final String EMAIL = "player@mail.example";

    /** The player picks an account in the sign-in screen that signIn opened. */
    private static void pickAccount(AppActivity app, String email) throws Exception {
        ShadowActivity.IntentForResult picker = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACTION_PICK_ACCOUNT, picker.intent.getAction());
        Intent result = email == null ? new Intent()
                : new Intent().putExtra("email", email).putExtra("id", "42").putExtra("idToken", "token-" + email);
        shadowOf(app).receiveResult(picker.intent, email == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        App.advance(200);
    }

    private static void signedIn() throws Exception {
        AppActivity app = App.started();
        App.call("signIn");
        App.advance(100);
        pickAccount(app, EMAIL);
    }

    @Test
    public void signInBuildsTheClientThenThePickedAccountReachesTheGameAndFirebase() throws Exception {
        AppActivity app = App.started();
        App.setField("mGoogleSignInClient", null);
        App.call("signIn");
        App.advance(100);
        assertNull(shadowOf(app).getNextStartedActivityForResult());
        App.call("signIn");
        App.advance(100);
        pickAccount(app, EMAIL);
        assertEquals(Arrays.asList("GetSignedInAccountName " + EMAIL, "SignInSuccessfully", "LoadData"),
                AndroidJNI.calls.subList(1, 4));
        assertEquals(EMAIL, App.field("DBUserName"));
        assertTrue((Boolean) App.call("isSignedIn"));
    }

    @Test
    public void cancelledPickerSignsNobodyIn() throws Exception {
        AppActivity app = App.started();
        App.call("signIn");
        App.advance(100);
        pickAccount(app, null);
        assertEquals(0, App.count("SignInSuccessfully"));
        assertFalse((Boolean) App.call("isSignedIn"));
    }

    @Test
    public void silentSignInAndSignOut() throws Exception {
        signedIn();
        App.call("signInSilently");
        App.advance(200);
        assertEquals(2, App.count("SignInSuccessfully"));
        assertEquals(2, App.count("LoadData"));

        App.call("signOut");
        App.advance(200);
        assertEquals(1, App.count("SignOutSuccessfully"));
        assertFalse((Boolean) App.call("isSignedIn"));
        App.call("signInSilently");
        App.advance(200);
        assertEquals(2, App.count("SignInSuccessfully"));

        App.call("startSignInIntent");
        pickAccount((AppActivity) App.field("testActivity"), EMAIL);
        assertEquals(3, App.count("SignInSuccessfully"));
    }

    @Test
    public void writesReadsAndUpdatesTheSignedInPlayersDocuments() throws Exception {
        signedIn();
        App.call("addDataToDocument", EMAIL, "Level", new String[]{"stars", "score"}, new int[]{3, 40});
        App.call("addDataToDocument", EMAIL, "Level", new String[]{"score"}, new int[]{50});
        App.call("addDataToDocument", EMAIL, "TestingDocument3", new String[]{"coins"}, new int[]{7});
        App.call("addDataToDocument", EMAIL, "TestingDocument3", new String[]{"gems"}, new int[]{2});
        App.advance(100);
        App.call("updateDocument", EMAIL, "Level", "score", 5);
        App.call("updateDocument", EMAIL, "Level", "bonus", -2);
        App.call("updateLevelScroe", EMAIL, "Missing", "score", 9);
        App.advance(100);
        App.call("readDataFromDocument", EMAIL, "Level", new String[]{});
        App.call("readDataFromDocument", EMAIL, "TestingDocument3", new String[]{});
        App.call("readDataFromDocument", EMAIL, "Missing", new String[]{});
        App.advance(100);
        assertTrue(AndroidJNI.calls.contains("readDataCallback " + EMAIL + " Level [score, bonus] [55, -2]"));
        assertTrue(AndroidJNI.calls.contains("readDataCallback " + EMAIL + " TestingDocument3 [coins, gems] [7, 2]"));
        assertTrue(AndroidJNI.calls.contains("readDataFailNoDocCallback Missing"));

        App.call("updateLevelScroe", EMAIL, "Level", "score", 12);
        App.advance(100);
        App.call("readDataFromDocument", EMAIL, "Level", new String[]{});
        App.advance(100);
        assertTrue(AndroidJNI.calls.contains("readDataCallback " + EMAIL + " Level [score, bonus] [12, -2]"));
        App.advance(16000);
        assertEquals(0, App.count("readDataFailCallback"));
    }

    @Test
    public void batchWritesLoadedTrucksAndTheGlobalDocumentThenReadsThemAll() throws Exception {
        signedIn();
        AndroidJNI.truckDocuments = new String[]{"Truck1", "Truck2"};
        AndroidJNI.truckLoaded = new boolean[]{true, false};
        AndroidJNI.truckKeys = new String[][]{{"level"}, {"level"}};
        AndroidJNI.truckValues = new int[][]{{4}, {9}};
        AndroidJNI.globalKeys = new String[]{"coins"};
        AndroidJNI.globalValues = new int[]{500};
        App.call("addDataToDocument", EMAIL, "Profile", new String[]{"UDUserName", "UDUserEmail"}, new String[]{"Ann", EMAIL});
        App.call("addDataToDocumentAll", EMAIL);
        App.advance(100);
        assertEquals(1, App.count("writeDataCallbackDone"));

        App.call("readDataFromAllDocument", EMAIL);
        App.advance(100);
        assertEquals(Arrays.asList("readDataCallback " + EMAIL + " Global [coins] [500]",
                "readDataCallback " + EMAIL + " Profile [UDUserName, UDUserEmail] [1, 1]",
                "readDataCallback " + EMAIL + " Truck1 [level] [4]", "readDataAllDoneCallback"),
                AndroidJNI.calls.subList(AndroidJNI.calls.size() - 4, AndroidJNI.calls.size()));
        App.advance(11000);
        assertEquals(0, App.count("readDataFailCallback"));
    }

    @Test
    public void emptyUserOrOfflineFailsAsTheCodeSays() throws Exception {
        signedIn();
        App.call("readDataFromDocument", "", "Level", new String[]{});
        App.call("readDataFromAllDocument", "");
        App.call("addDataToDocumentAll", "");
        App.online(false);
        App.call("readDataFromDocument", EMAIL, "Level", new String[]{});
        App.call("addDataToDocumentAll", EMAIL);
        App.call("addDataToDocument", EMAIL, "Level", new String[]{"score"}, new int[]{1});
        App.advance(200);
        assertEquals(3, App.count("readDataFailCallback"));
        assertEquals(2, App.count("writeDataCallbackFail"));
        App.online(true);
        App.call("readDataFromDocument", EMAIL, "Level", new String[]{});
        App.advance(100);
        assertTrue(AndroidJNI.calls.contains("readDataFailNoDocCallback Level"));
    }

    @Test
    public void analyticsEventsCarryTheLevelOrTheScore() throws Exception {
        App.started();
        App.call("sendFirebaseEventStart", "Start", 3);
        App.call("sendFirebaseEventStar", "Stars", 50);
        assertEquals(Arrays.asList("Start_Level3 Start_Level3=3", "Stars Value=50"), FirebaseAnalytics.events);
    }
}
