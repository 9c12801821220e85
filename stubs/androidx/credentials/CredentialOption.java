/* Stand-in for androidx.credentials: the base type of what a GetCredentialRequest asks for (here
 * only the Google ID option of com.google.android.libraries.identity.googleid). */
package androidx.credentials;

public abstract class CredentialOption {
    protected CredentialOption() {
    }
}
