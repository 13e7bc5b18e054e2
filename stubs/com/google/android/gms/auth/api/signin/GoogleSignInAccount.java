/*
 * Stand-in for Google Sign-In (Google's account service is not here): the sign-in intent opens a
 * stand-in account picker, whose result carries the chosen account as the extras "email", "id" and
 * "idToken"; no extras means the user cancelled. Results are real play-services-tasks Tasks.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String email;
    private final String id;
    private final String idToken;

    GoogleSignInAccount(String email, String id, String idToken) {
        this.email = email;
        this.id = id;
        this.idToken = idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }
}
