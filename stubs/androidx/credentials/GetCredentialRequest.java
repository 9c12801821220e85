/* Stand-in for androidx.credentials: a sign-in request made of one or more credential options. */
package androidx.credentials;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Carries only the credential options, as a read-only copy, unlike androidx, whose request also
 * holds an origin and other preferences.
 */
public class GetCredentialRequest {
    private final List<CredentialOption> credentialOptions;

    private GetCredentialRequest(List<CredentialOption> credentialOptions) {
        this.credentialOptions = Collections.unmodifiableList(new ArrayList<>(credentialOptions));
    }

    public List<CredentialOption> getCredentialOptions() {
        return credentialOptions;
    }

    public static class Builder {
        private final List<CredentialOption> options = new ArrayList<>();

        public Builder addCredentialOption(CredentialOption credentialOption) {
            options.add(credentialOption);
            return this;
        }

        public GetCredentialRequest build() {
            if (options.isEmpty()) {
                throw new IllegalArgumentException("credentialOptions should not be empty");
            }
            return new GetCredentialRequest(options);
        }
    }
}
