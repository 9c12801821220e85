/* Stand-in for androidx.credentials (Credential Manager, which talks to the sign-in providers of
 * Google Play services): the callback that receives a request's result or its error. */
package androidx.credentials;

public interface CredentialManagerCallback<R, E> {
    void onResult(R result);

    void onError(E e);
}
