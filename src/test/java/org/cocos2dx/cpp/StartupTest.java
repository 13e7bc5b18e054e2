/*
 * Robolectric checks that a launch reports version 1.0 to the game, creates the interstitial and
 * loads its ad unit. A second check confirms that an AppActivity built in the same process after
 * the first one is destroyed sets itself up again. A document read on it must give exactly one
 * readDataFailNoDocCallback, so nothing left over from the first activity answers as well.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void launchReportsVersionAndStartsAdsThroughEveryStage() throws Exception {
        App.started();
        assertTrue(AndroidJNI.calls.contains("GetCurrentVersion 1.0"));
        assertNotNull(App.field("interstitial"));
        assertTrue(MobileAds.loads.contains("ca-app-pub-0000000000000000/0000000002"));
    }

    @Test
    public void relaunchAfterBackInTheSameProcessSetsUpTheNewActivity() throws Exception {
        App.started();
        App.controller.pause().stop().destroy();
        App.controller = Robolectric.buildActivity(AppActivity.class).setup();
        App.startup();
        assertNotNull(App.field("interstitial"));
        App.call("readDataFromDocument", "player@mail.example", "Level", new String[]{});
        App.advance(100);
        assertEquals(1, App.count("readDataFailNoDocCallback Level"));
    }
}
