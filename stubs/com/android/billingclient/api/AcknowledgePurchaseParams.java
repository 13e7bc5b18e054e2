/*
 * Stand-in for Google Play Billing 3 (the Play Store is not here): a store that lists the products a
 * test puts in it. It answers unpaid: a billing flow is cancelled by the user, and only a test's own
 * call to makePurchase buys anything.
 */
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {

    final String purchaseToken;

    private AcknowledgePurchaseParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String purchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            // A missing token builds here, while Play Billing's build throws
            // IllegalArgumentException.
            return new AcknowledgePurchaseParams(purchaseToken);
        }
    }
}
