/*
 * Stand-in for Google's consent SDK (its server is not here): the location is unknown until the first
 * info update, then in the EEA only with the debug geography set to EEA. The form is a dialog.
 */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
