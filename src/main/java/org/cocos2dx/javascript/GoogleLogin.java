/*
 * Signs a player in and out with Google through the AndroidX Credential Manager and reports each
 * outcome to native code as a JSON string. The constructor stores the activity and creates the
 * manager in static fields, and the static sign-in and logout paths depend on both. Sign-in first
 * sends a request filtered to already authorized accounts when a stored account id exists, and
 * falls back to the full account picker when no credential is found. On success it decodes the ID
 * token and caches the profile in static fields. Logout clears the credential state, those fields
 * and the stored id.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.CancellationSignal;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class GoogleLogin {

    //Google 로그인, 로그아웃
    private static GoogleLogin mGoogleLogin;
    /**
     * Player id taken from the token's sub claim, not from the credential's getId, which fills the
     * email field instead.
     */
    private static String sPlayerId;
    private static String sPlayerName;
    private static String sPlayerEmail;
    private static Uri sPlayerPhotoUrl;
    private static String sIdToken;

    private static Activity mActivity;
    /**
     * In-memory login flag read by getGoogleAccountInfo. It is separate from isGoogleLoggedIn(),
     * which checks the stored account id instead.
     */
    public static boolean isGoogleLoggedIn = false;

    /**
     * Server client id sent with every ID-token request; googleSignIn overwrites it only when it
     * is given a non-empty value.
     */
    private static  String GOOGLE_CLIENT_ID = "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com";

    private static CredentialManager credentialManager;

    /**
     * Must run before any static entry point, because googleLogout and both sign-in paths return
     * early while mActivity or credentialManager is null.
     */
    public GoogleLogin(Activity activity)
    {
        mGoogleLogin = this;
        mActivity = activity;

        initGoogleLogin();
    }

    private void initGoogleLogin()
    {
        credentialManager = CredentialManager.create(mActivity);
    }

    // 구글 로그아웃
    private static void googleLogout()
    {
        // Without a constructed instance there is nothing to clear, so the failure is reported
        // straight to native code and no request is made.
        if (mActivity == null || credentialManager == null)
        {
            onGoogleLogoutCallback("{\"result\":false,\"error\":\"Not Login\"}");
            return;
        }

        // Set before the async call, so the flag is already false even if clearing the credential
        // state later fails.
        isGoogleLoggedIn = false;

        Executor ex = ContextCompat.getMainExecutor(mActivity);
        credentialManager.clearCredentialStateAsync(
                new ClearCredentialStateRequest(),
                new CancellationSignal(),
                ex,
                new CredentialManagerCallback<>() {
                    @Override
                    public void onResult(@NonNull Void unused) {
                        Log.d("Google Logout", "Google Logout Success");

                        isGoogleLoggedIn = false;
                        sPlayerId = null;
                        sPlayerName = null;
                        sPlayerEmail = null;
                        sPlayerPhotoUrl = null;
                        sIdToken = null;

                        // Emptying the stored id makes the next checkLastGoogleLogin skip both the
                        // authorized-account filter and auto-select.
                        Cocos2dxHelper.setStringForKey("GoogleAccountUserID", "");

                        onGoogleLogoutCallback("{\"result\":true}");
                    }

                    @Override
                    public void onError(@NonNull ClearCredentialException error)
                    {
                        Log.e("Google Logout", "Logout failed", error);
                        onGoogleLogoutCallback("{\"result\":false,\"error\":\"" + error.toString() + "\"}");
                    }
                }
        );
    }

    /**
     * A null or empty clientId keeps the current GOOGLE_CLIENT_ID, for example the value set by a
     * previous call.
     */
    private static void googleSignIn(String clientId)
    {
        if(clientId != null && clientId.length() > 0)
        {
            GOOGLE_CLIENT_ID = clientId;
        }

        checkLastGoogleLogin();
    }

    /**
     * Returns the sub claim of a JWT by Base64 URL-safe decoding its second dot-separated segment
     * and parsing it as JSON. A token with no dot splits into one part and yields null. Any decode
     * or parse failure also yields null after it is logged.
     */
    private static String getSubFromIdToken(String idToken) {
        if (idToken == null) return null;

        try {
            String[] parts = idToken.split("\\.");
            if (parts.length < 2) return null;

            // payload는 2번째 부분, Base64 URL-safe 디코딩
            byte[] decodedBytes = Base64.decode(parts[1], Base64.URL_SAFE);
            String payloadJson = new String(decodedBytes, StandardCharsets.UTF_8);

            // JSON 파싱
            JSONObject payload = new JSONObject(payloadJson);
            return payload.optString("sub", null);  // sub 필드가 없으면 null 반환
        } catch (Exception e) {
            Log.e("JWT_DECODE", "Failed to decode JWT", e);
            return null;
        }
    }
    // 구글 로그인 버튼 클릭
    private static void checkLastGoogleLogin()
    {
        // 이전에 로그인한 유저ID 가 있으면 이전에 로그인한 계정 선택창
        // 이전에 로그인한 유저ID 가 없으면 구글 계정 선택창

        if (mActivity == null || credentialManager == null) {
            Log.e("Google Login", "Activity or CredentialManager not initialized");
            return;
        }

        // Written by handleGoogleSignInResult and emptied on logout or on a cancelled sign-in.
        String cacheAccountId = Cocos2dxHelper.getStringForKey("GoogleAccountUserID", "");

        // With a stored id, the request is limited to accounts already authorized for this app and
        // may sign in without UI. With an empty id, both flags are false and every account is
        // offered.
        GetGoogleIdOption googleIdOption = new GetGoogleIdOption.Builder()
                .setFilterByAuthorizedAccounts(!cacheAccountId.isEmpty())
                .setServerClientId(GOOGLE_CLIENT_ID)
                .setAutoSelectEnabled(!cacheAccountId.isEmpty())
                .build();

        GetCredentialRequest getCredentialRequest = new GetCredentialRequest.Builder()
                .addCredentialOption(googleIdOption)
                .build();

        Executor ex = ContextCompat.getMainExecutor(mActivity);

        // 조용한 로그인 결과를 처리할 콜백
        final CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback = new CredentialManagerCallback<>() {

            @Override
            public void onResult(GetCredentialResponse result) {
                // 조용한 로그인 성공!
                handleGoogleSignInResult(result);
            }

            @Override
            public void onError(@NonNull GetCredentialException e) {

                // A request that finds no credential falls back to the unfiltered picker instead
                // of reporting failure to native code.
                if (e instanceof NoCredentialException)
                {
                    Log.d("Google Login", "No authorized account found. Showing account picker.");
                    showAccountPickerSignIn();

                }
                else if (e instanceof GetCredentialCancellationException)
                {
                    Log.d("Google Login", "User cancelled the sign-in flow.");
                    // Clearing the stored id means the next attempt starts without the filter or
                    // auto-select.
                    Cocos2dxHelper.setStringForKey("GoogleAccountUserID", "");
                    onGoogleLoginCallback("{\"result\":false,\"error\":\"User Cancelled\"}");
                }
                else {
                    // 기타 예외 처리
                    Log.e("Google Login", "Silent sign-in failed with an unexpected error.", e);
                    // 구글 로그인 실패 콜백 호출
                    onGoogleLoginCallback("{\"result\":false,\"error\":\"" + e.getClass().getSimpleName() + "\"}");
                }
            }
        };

        // 조용한 로그인 시도
        // 조용한 로그인이 실패하여 (NoCredentialException) 콜백이 호출되면,
        // onError 콜백 내에서 showAccountPickerSignIn()이 다시 호출되어 계정 선택창을 띄웁니다.
        CancellationSignal signal = new CancellationSignal();
        credentialManager.getCredentialAsync(
                mActivity,
                getCredentialRequest,
                signal,
                ex,
                callback
        );
    }

    // 구글 계정 리스트 창을 띄움
    private static void showAccountPickerSignIn()
    {

        if (mActivity == null || credentialManager == null) {
            Log.e("Google Login", "Activity or CredentialManager not initialized");
            return;
        }

        GetGoogleIdOption googleIdOption = new GetGoogleIdOption.Builder()
                .setFilterByAuthorizedAccounts(false) // 모든 구글 계정 표시
                .setServerClientId(GOOGLE_CLIENT_ID)
                .setAutoSelectEnabled(false) // 자동 선택 비활성화
                .build();

        GetCredentialRequest getCredentialRequest = new GetCredentialRequest.Builder()
                .addCredentialOption(googleIdOption)
                .build();

        Executor ex = ContextCompat.getMainExecutor(mActivity);

        credentialManager.getCredentialAsync(
                mActivity,
                getCredentialRequest,
                new CancellationSignal(),
                ex,
                new CredentialManagerCallback<>() {

                    @Override
                    public void onResult(@NonNull GetCredentialResponse result) {
                        handleGoogleSignInResult(result);
                    }

                    @Override
                    public void onError(@NonNull GetCredentialException e) {
                        // 기타 예외 처리
                        Log.e("Google Login", "GetCredentialException", e);
                        // 구글 로그인 실패 콜백 호출
                        onGoogleLoginCallback("{\"result\":false,\"error\":" + JSONObject.quote(e.getClass().getSimpleName() + ": " + e.getMessage()) + "}");
                    }
                }
        );
    }

    /**
     * Shared success path for both requests. createFrom reads the credential's data as a Google ID
     * token, and the player id comes from the token's sub claim. The id is stored so the next
     * sign-in uses the filtered, auto-select request. The success JSON always carries an empty
     * serverAuthCode.
     */
    private static void handleGoogleSignInResult(@NonNull GetCredentialResponse result)
    {
        Credential credential = result.getCredential();
        GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom( credential.getData() );
        isGoogleLoggedIn = true;
        sIdToken = googleIdTokenCredential.getIdToken();
        sPlayerId = getSubFromIdToken(sIdToken);
        sPlayerName = googleIdTokenCredential.getDisplayName();
        sPlayerEmail = googleIdTokenCredential.getId();
        sPlayerPhotoUrl = googleIdTokenCredential.getProfilePictureUri();

        Cocos2dxHelper.setStringForKey("GoogleAccountUserID", sPlayerId);

        Log.d("Google Login", "Google Player ID : " + sPlayerId);
        Log.d("Google Login", "Google Player Name : " + sPlayerName);
        Log.d("Google Login", "Google Player Email : " + sPlayerEmail);
        Log.d("Google Login", "Google Player Photo Url : " + sPlayerPhotoUrl);
        Log.d("Google Login", "Google Player ID Token : " + (sIdToken != null ? "<redacted>" : null));
        // 구글 로그인 성공 콜백 호출
        onGoogleLoginCallback("{\"result\":true" +
                ",\"id\":\"" + sPlayerId + "\"" +
                ",\"name\":\"" + sPlayerName + "\"" +
                ",\"email\":\"" + sPlayerEmail + "\"" +
                ",\"photoUrl\":\"" + sPlayerPhotoUrl + "\"" +
                ",\"idToken\":\"" + sIdToken + "\"" +
                ",\"serverAuthCode\":\"\"" + "}");
    }

    /**
     * Reads login state from the stored account id rather than from the in-memory flag, so the two
     * can disagree. For example, after a failed logout the flag is false but the id remains.
     */
    private static boolean isGoogleLoggedIn()
    {
        return Cocos2dxHelper.getStringForKey("GoogleAccountUserID", "").length() > 0;
    }

    /**
     * Rebuilds the sign-in callback's JSON from the cached fields, without serverAuthCode. It
     * returns a Not Login error while the in-memory flag is false.
     */
    private static String getGoogleAccountInfo() {
        if(isGoogleLoggedIn == false)
        {
            return "{\"result\":false,\"error\":\"Not Login\"}";
        }

        Log.d("Google Login", "Get Google Player ID : " + sPlayerId);
        Log.d("Google Login", "Get Google Player Name : " + sPlayerName);
        Log.d("Google Login", "Get Google Player Email : " + sPlayerEmail);
        Log.d("Google Login", "Get Google Player Photo Url : " + sPlayerPhotoUrl);
        Log.d("Google Login", "Get Google Player ID Token : " + (sIdToken != null ? "<redacted>" : null));

        return "{\"result\":true" +
                ",\"id\":\"" + sPlayerId + "\"" +
                ",\"name\":\"" + sPlayerName + "\"" +
                ",\"email\":\"" + sPlayerEmail + "\"" +
                ",\"photoUrl\":\"" + sPlayerPhotoUrl + "\"" +
                ",\"idToken\":\"" + sIdToken + "\"" +
                "}";
    }


    /**
     * Always returns false, because sign-in results arrive through CredentialManager callbacks
     * rather than through activity results.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        return false;
    }


    // 구글 로그인 콜백
    private static native void onGoogleLoginCallback(String result);
    // 구글 로그아웃 콜백
    private static native void onGoogleLogoutCallback(String result);



}
