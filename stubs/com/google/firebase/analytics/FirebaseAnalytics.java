/*
 * Stand-in for Firebase (its servers are not here). Auth signs in with the ID token of the account
 * that the Google Sign-In stand-in signed in; Analytics keeps each event.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {

    /** Every event logged, as its name and its parameters. */
    public static final List<String> events = new ArrayList<>();
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder event = new StringBuilder(name);
        for (String key : params.keySet()) {
            event.append(' ').append(key).append('=').append(params.get(key));
        }
        Log.d("FirebaseAnalytics", event.toString());
        events.add(event.toString());
    }
}
