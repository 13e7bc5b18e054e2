/*
 * Stand-in for Firebase (its servers are not here). Auth signs in with the ID token of the account
 * that the Google Sign-In stand-in signed in; Analytics keeps each event.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
