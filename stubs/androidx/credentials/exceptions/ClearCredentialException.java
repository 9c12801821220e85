/* Stand-in for androidx.credentials.exceptions: the base of the errors clearing the sign-in state
 * ends with (the stand-in's clear never fails, so nothing here creates one). */
package androidx.credentials.exceptions;

public abstract class ClearCredentialException extends Exception {
    protected ClearCredentialException(CharSequence errorMessage) {
        super(errorMessage == null ? null : errorMessage.toString());
    }
}
