/*
 * Stand-in for Google Sign-In (Google's account service is not here): the sign-in intent opens a
 * stand-in account picker, whose result carries the chosen account as the extras "email", "id" and
 * "idToken"; no extras means the user cancelled. Results are real play-services-tasks Tasks.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    public static final String ACTION_PICK_ACCOUNT = "com.google.android.gms.auth.PICK_ACCOUNT";

    final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_PICK_ACCOUNT)
                .putExtra("serverClientId", options.serverClientId)
                .putExtra("requestEmail", options.email);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        return Tasks.forResult(account);
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastAccount = null;
        return Tasks.forResult(null);
    }

    public Task<Void> revokeAccess() {
        // Only signs out, whereas the library also revokes the app's granted access on the server,
        // so a later sign-in asks for consent again.
        return signOut();
    }
}
