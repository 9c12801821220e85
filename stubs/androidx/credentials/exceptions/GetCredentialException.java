/* Stand-in for androidx.credentials.exceptions: the base of the errors a sign-in request ends with
 * (a checked exception, handed to CredentialManagerCallback.onError). */
package androidx.credentials.exceptions;

public abstract class GetCredentialException extends Exception {
    protected GetCredentialException(CharSequence errorMessage) {
        super(errorMessage == null ? null : errorMessage.toString());
    }
}
