/* Stand-in for androidx.credentials.exceptions: the user closed the account picker. */
package androidx.credentials.exceptions;

public class GetCredentialCancellationException extends GetCredentialException {
    public GetCredentialCancellationException(CharSequence errorMessage) {
        super(errorMessage);
    }
}
