/* Stand-in for the Google ID option of com.google.android.libraries.identity.googleid (sign-in with
 * a Google account through Google Play services): what a sign-in request asks of the Google
 * account provider. CredentialManager (the stand-in) reads it back through the getters. */
package com.google.android.libraries.identity.googleid;

import androidx.credentials.CredentialOption;

public class GetGoogleIdOption extends CredentialOption {
    private final boolean filterByAuthorizedAccounts;
    private final String serverClientId;
    private final boolean autoSelectEnabled;

    private GetGoogleIdOption(Builder b) {
        filterByAuthorizedAccounts = b.filterByAuthorizedAccounts;
        serverClientId = b.serverClientId;
        autoSelectEnabled = b.autoSelectEnabled;
    }

    public boolean getFilterByAuthorizedAccounts() {
        return filterByAuthorizedAccounts;
    }

    public String getServerClientId() {
        return serverClientId;
    }

    public boolean getAutoSelectEnabled() {
        return autoSelectEnabled;
    }

    public static final class Builder {
        private boolean filterByAuthorizedAccounts = true;
        private String serverClientId = "";
        private boolean autoSelectEnabled = false;

        public Builder setFilterByAuthorizedAccounts(boolean filterByAuthorizedAccounts) {
            this.filterByAuthorizedAccounts = filterByAuthorizedAccounts;
            return this;
        }

        public Builder setServerClientId(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder setAutoSelectEnabled(boolean autoSelectEnabled) {
            this.autoSelectEnabled = autoSelectEnabled;
            return this;
        }

        public GetGoogleIdOption build() {
            // Null is caught only at build, as IllegalArgumentException; the library's
            // setServerClientId already throws NullPointerException on null.
            if (serverClientId == null || serverClientId.isEmpty()) {
                throw new IllegalArgumentException("serverClientId should not be empty");
            }
            return new GetGoogleIdOption(this);
        }
    }
}
