/*
 * Stand-in for Google Sign-In (Google's account service is not here): the sign-in intent opens a
 * stand-in account picker, whose result carries the chosen account as the extras "email", "id" and
 * "idToken"; no extras means the user cancelled. Results are real play-services-tasks Tasks.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, false, new ArrayList<>());
    /**
     * This is the same as DEFAULT_SIGN_IN here, with no scopes, whereas the library's games option
     * carries the Games scope.
     */
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(null, false, new ArrayList<>());

    final String serverClientId;
    final boolean email;
    final List<Scope> scopes;

    private GoogleSignInOptions(String serverClientId, boolean email, List<Scope> scopes) {
        this.serverClientId = serverClientId;
        this.email = email;
        this.scopes = scopes;
    }

    public static class Builder {
        private String serverClientId;
        private boolean email;
        private final List<Scope> scopes;

        public Builder(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
            email = options.email;
            scopes = new ArrayList<>(options.scopes);
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... more) {
            scopes.add(scope);
            scopes.addAll(java.util.Arrays.asList(more));
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, email, scopes);
        }
    }
}
