/*
 * Stand-in for Firebase (its servers are not here). Auth signs in with the ID token of the account
 * that the Google Sign-In stand-in signed in; Analytics keeps each event.
 */
package com.google.firebase.auth;

public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        // The access token is dropped, whereas the library's credential keeps both tokens.
        return new AuthCredential(idToken);
    }
}
