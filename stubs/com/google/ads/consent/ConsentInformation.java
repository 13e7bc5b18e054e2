/*
 * Stand-in for Google's consent SDK (its server is not here): the location is unknown until the first
 * info update, then in the EEA only with the debug geography set to EEA. The form is a dialog.
 */
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    private static ConsentInformation instance;
    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;
    private DebugGeography debugGeography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED;
    private boolean locationKnown;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    /**
     * This and addTestDevice ignore their arguments, which the consent SDK records.
     */
    public void setTagForUnderAgeOfConsent(boolean underAge) {
    }

    public void addTestDevice(String deviceId) {
    }

    public void setDebugGeography(DebugGeography debugGeography) {
        this.debugGeography = debugGeography;
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return !locationKnown || debugGeography == DebugGeography.DEBUG_GEOGRAPHY_EEA;
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        this.consentStatus = consentStatus;
    }

    /** Learns the location and answers the kept status on the main thread. */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        // This never fails, so onFailedToUpdateConsentInfo never runs, unlike the consent SDK when
        // its server is unreachable.
        new Handler(Looper.getMainLooper()).post(() -> {
            locationKnown = true;
            listener.onConsentInfoUpdated(consentStatus);
        });
    }
}
