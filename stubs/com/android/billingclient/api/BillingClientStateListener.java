/*
 * Stand-in for Google Play Billing 3 (the Play Store is not here): a store that lists the products a
 * test puts in it. It answers unpaid: a billing flow is cancelled by the user, and only a test's own
 * call to makePurchase buys anything.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
