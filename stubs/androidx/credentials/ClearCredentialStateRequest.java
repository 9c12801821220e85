/* Stand-in for androidx.credentials: the request to clear the sign-in state (sign-out). */
package androidx.credentials;

public class ClearCredentialStateRequest {
    public ClearCredentialStateRequest() {
    }
}
