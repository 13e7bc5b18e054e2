/*
 * Stand-in for Google Sign-In (Google's account service is not here): the sign-in intent opens a
 * stand-in account picker, whose result carries the chosen account as the extras "email", "id" and
 * "idToken"; no extras means the user cancelled. Results are real play-services-tasks Tasks.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignIn {

    /**
     * Held only in memory, so it is lost with the process, whereas the library stores the last
     * account across restarts.
     */
    static GoogleSignInAccount lastAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    /** The account that the picker's result carries, or ApiException when the user cancelled. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("email") == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        lastAccount = new GoogleSignInAccount(data.getStringExtra("email"), data.getStringExtra("id"),
                data.getStringExtra("idToken"));
        return Tasks.forResult(lastAccount);
    }
}
