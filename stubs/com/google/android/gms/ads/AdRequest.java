/*
 * Stand-in for Google Mobile Ads (the ad service is not here): ads load with no network and show
 * by running their callbacks in order. A load fails only where a test asks through MobileAds.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** Keeps what was asked of it, so a request can be read back. */
public class AdRequest {

    private final Map<Class<?>, Bundle> networkExtras;

    private AdRequest(Builder builder) {
        networkExtras = builder.networkExtras;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapter) {
        return networkExtras.get(adapter);
    }

    public static class Builder {
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        /**
         * This and setIsDesignedForFamilies drop their flag, whereas the library's builder records
         * it in the built request.
         */
        public Builder tagForChildDirectedTreatment(boolean value) {
            return this;
        }

        public Builder setIsDesignedForFamilies(boolean value) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            networkExtras.put(adapter, extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
