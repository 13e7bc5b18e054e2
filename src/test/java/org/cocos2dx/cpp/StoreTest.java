/*
 * Robolectric checks of the store and review paths: the price list sent to the game, subscription
 * purchase and acknowledgement, the purchase check, the in-app review and the version check. The
 * billing classes here list only what a test puts in BillingClient.products, cancel every billing
 * flow, and buy only through makePurchase. Each test reads what reached the game from
 * AndroidJNI.calls.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.google.android.play.core.review.ReviewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private static final String ID = "com.gameicreate.halloweenmadnesscookinggames.";
    private static final String SUBSCRIPTION = ID + "subscription22";

    @Test
    public void priceListReachesTheGameInTheStoreOrderWithItsIds() throws Exception {
        App.launch();
        // Products keep the store's insertion order. The other game's d250 lacks this game's id
        // prefix, so the query never asks for it and it must not appear.
        BillingClient.products.put(ID + "offer2", "$4.99");
        BillingClient.products.put("com.other.game.d250", "$0.99");
        BillingClient.products.put(ID + "d250", "$0.99");
        App.advance(8000);
        List<String> expected = new ArrayList<>(Arrays.asList(ID + "offer2", ID + "d250"));
        List<String> prices = new ArrayList<>(Arrays.asList("$4.99", "$0.99"));
        // The callback's arrays hold 21 slots each: the 2 found products first in store order,
        // then 19 nulls.
        expected.addAll(Collections.nCopies(19, null));
        prices.addAll(Collections.nCopies(19, null));
        // subList(1, 2) is the second callback, because the first is the version report, as the
        // next test shows.
        assertEquals(Collections.singletonList("InAppPriceListCallback " + expected + " " + prices), AndroidJNI.calls.subList(1, 2));
    }

    @Test
    public void noListedProductSendsNoPriceList() throws Exception {
        App.launch();
        App.advance(8000);
        // With nothing listed, the version report is still the only callback after the same 8 s,
        // so no all-null price list is sent.
        assertEquals(Collections.singletonList("GetCurrentVersion 1.0"), AndroidJNI.calls);
    }

    @Test
    public void subscriptionFlowGrantsNothingUnpaidAndAPaidOneIsAcknowledged() throws Exception {
        App.launch();
        BillingClient.products.put(SUBSCRIPTION, "$2.99");
        App.startup();
        App.call("OpenSubscriptionStore", SUBSCRIPTION);
        App.advance(100);
        // The flow ends user-cancelled, so no purchase exists and the game hears no subscription.
        assertTrue(BillingClient.purchases.isEmpty());
        assertFalse(AndroidJNI.calls.contains("IsSubscription true"));

        // makePurchase pays in the last flow opened. Within 100 ms the app must acknowledge the
        // purchase, keep its SKU in ActiveSubcriptionID and tell the game true once.
        Purchase purchase = BillingClient.makePurchase(SUBSCRIPTION);
        App.advance(100);
        assertTrue(purchase.isAcknowledged());
        assertEquals(SUBSCRIPTION, App.field("ActiveSubcriptionID"));
        assertEquals(Collections.singletonList("true"), App.argumentsOf("IsSubscription"));

        // Handling the same purchase again, now already acknowledged, must not send a second
        // IsSubscription.
        App.call("handlePurchase", purchase);
        App.advance(100);
        assertEquals(1, App.argumentsOf("IsSubscription").size());
    }

    @Test
    public void checkPurchaseWithNoPurchaseTellsTheGameNoSubscription() throws Exception {
        App.started();
        // queryPurchases answers at once with an empty list, so false reaches the game without any
        // time being advanced.
        App.call("checkPurchase");
        assertEquals(Collections.singletonList("false"), App.argumentsOf("IsSubscription"));
    }

    @Test
    public void reviewFlowLaunchesOnceReviewInfoHasArrived() throws Exception {
        App.launch();
        // A call made before the review info has arrived launches nothing. After 5.5 s a second
        // call launches the review once.
        App.call("InAppReviewApp");
        assertEquals(0, ReviewManager.launched);
        App.advance(5500);
        App.call("InAppReviewApp");
        App.advance(100);
        assertEquals(1, ReviewManager.launched);
    }

    @Test
    public void unreachableStorePageLeavesNoNewVersionAndStartsAds() throws Exception {
        App.started();
        // With the store page out of reach, the check returns false but still sets
        // IsFurtherProcessCalled.
        assertFalse((Boolean) App.call("CheckInstalledAppVersion"));
        assertTrue((Boolean) App.field("IsFurtherProcessCalled"));
    }
}
