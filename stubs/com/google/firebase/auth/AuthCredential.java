/*
 * Stand-in for Firebase (its servers are not here). Auth signs in with the ID token of the account
 * that the Google Sign-In stand-in signed in; Analytics keeps each event.
 */
package com.google.firebase.auth;

public class AuthCredential {

    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
