/*
 * Stand-in for Firebase (its servers are not here). Auth signs in with the ID token of the account
 * that the Google Sign-In stand-in signed in; Analytics keeps each event.
 */
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static FirebaseAuth instance;
    /**
     * This lives in memory only, whereas the library persists the signed-in user across restarts.
     */
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** Accepts the ID token of the Google account signed in now; its user has that email. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
        if (account == null || credential.idToken == null || !credential.idToken.equals(account.getIdToken())) {
            // Fails with IllegalArgumentException, where the library fails with
            // FirebaseAuthInvalidCredentialsException.
            return Tasks.forException(new IllegalArgumentException("The supplied auth credential is invalid"));
        }
        FirebaseUser user = new FirebaseUser(account.getEmail());
        currentUser = user;
        return Tasks.forResult(() -> user);
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}
