/*
 * Stand-in for androidx.credentials.CredentialManager together with the Google account provider of
 * Google Play services (which this machine lacks). It answers from the Google accounts on the
 * device, and there are none until a test adds them:
 *   forTestAddAccount(email, displayName, idToken, photo)  puts a Google account on the device.
 *   forTestAuthorizeAccount(email)  marks an account as having signed in to this app before.
 *   forTestPickerChooses(email)  the user picks that account whenever the account picker shows.
 *   forTestPickerCancels()  the user closes the picker (also the case when no answer was set).
 *   forTestPickerShownCount()  how many times the picker has been shown.
 *   forTestReset()  no accounts, no authorizations, no picker answer, count 0.
 * A request with a GetGoogleIdOption offers every device account, or only the authorized ones
 * when filterByAuthorizedAccounts is set; none gives NoCredentialException. With auto-select,
 * exactly one authorized candidate and no sign-out since the last sign-in, that account is taken
 * quietly; otherwise the picker is shown. A successful sign-in authorizes the account;
 * clearCredentialStateAsync (sign-out) keeps the authorization but turns quiet sign-in off until
 * the next sign-in. Results go through the caller's Executor; a cancelled signal gets no answer.
 */
package androidx.credentials;

import android.content.Context;
import android.net.Uri;
import android.os.CancellationSignal;
import android.util.Log;

import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

public class CredentialManager {
    private static final String TAG = "CredentialManager";

    private static final Map<String, GoogleIdTokenCredential> sAccounts = new LinkedHashMap<>();
    private static final Set<String> sAuthorized = new LinkedHashSet<>();
    private static String sPickerAnswer;
    private static int sPickerShown;
    private static boolean sSignedOut;

    private CredentialManager() {
    }

    public static CredentialManager create(Context context) {
        return new CredentialManager();
    }

    public void getCredentialAsync(Context context, GetCredentialRequest request,
            CancellationSignal cancellationSignal, Executor executor,
            CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        executor.execute(() -> {
            if (cancellationSignal != null && cancellationSignal.isCanceled()) {
                return;
            }
            GetGoogleIdOption option = null;
            for (CredentialOption o : request.getCredentialOptions()) {
                if (o instanceof GetGoogleIdOption) {
                    option = (GetGoogleIdOption) o;
                    break;
                }
            }
            List<String> candidates = new ArrayList<>();
            if (option != null) {
                for (String email : sAccounts.keySet()) {
                    if (!option.getFilterByAuthorizedAccounts() || sAuthorized.contains(email)) {
                        candidates.add(email);
                    }
                }
            }
            if (candidates.isEmpty()) {
                Log.d(TAG, "getCredential: no matching Google account");
                callback.onError(new NoCredentialException("No Google account matches the request"));
                return;
            }
            String chosen;
            if (option.getAutoSelectEnabled() && !sSignedOut && candidates.size() == 1
                    && sAuthorized.contains(candidates.get(0))) {
                chosen = candidates.get(0);
                Log.d(TAG, "getCredential: auto-selected " + chosen);
            } else {
                sPickerShown++;
                chosen = candidates.contains(sPickerAnswer) ? sPickerAnswer : null;
                Log.d(TAG, "getCredential: account picker shown for " + candidates + ", chosen " + chosen);
            }
            if (chosen == null) {
                callback.onError(new GetCredentialCancellationException("The user closed the account picker"));
                return;
            }
            sAuthorized.add(chosen);
            sSignedOut = false;
            GoogleIdTokenCredential account = sAccounts.get(chosen);
            callback.onResult(new GetCredentialResponse(new GoogleIdTokenCredential(account.getId(),
                    account.getIdToken(), account.getDisplayName(), account.getProfilePictureUri())));
        });
    }

    public void clearCredentialStateAsync(ClearCredentialStateRequest request,
            CancellationSignal cancellationSignal, Executor executor,
            CredentialManagerCallback<Void, ClearCredentialException> callback) {
        executor.execute(() -> {
            if (cancellationSignal != null && cancellationSignal.isCanceled()) {
                return;
            }
            sSignedOut = true;
            Log.d(TAG, "clearCredentialState: signed out");
            callback.onResult(null);
        });
    }

    public static void forTestAddAccount(String email, String displayName, String idToken, Uri photo) {
        sAccounts.put(email, new GoogleIdTokenCredential(email, idToken, displayName, photo));
    }

    public static void forTestAuthorizeAccount(String email) {
        sAuthorized.add(email);
    }

    public static void forTestPickerChooses(String email) {
        sPickerAnswer = email;
    }

    public static void forTestPickerCancels() {
        sPickerAnswer = null;
    }

    public static int forTestPickerShownCount() {
        return sPickerShown;
    }

    public static void forTestReset() {
        sAccounts.clear();
        sAuthorized.clear();
        sPickerAnswer = null;
        sPickerShown = 0;
        sSignedOut = false;
    }
}
