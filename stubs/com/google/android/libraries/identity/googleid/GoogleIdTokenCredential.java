/* Stand-in for the Google ID token credential of com.google.android.libraries.identity.googleid: a
 * signed-in Google account (email as id, display name, photo, ID token) carried in the data Bundle
 * of a Credential. The constructor is how the stand-in CredentialManager builds the answer;
 * createFrom reads such a Bundle back. */
package com.google.android.libraries.identity.googleid;

import android.net.Uri;
import android.os.Bundle;

import androidx.credentials.Credential;

public class GoogleIdTokenCredential extends Credential {
    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL =
            "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";
    private static final String KEY_ID = "googleid.BUNDLE_KEY_ID";
    private static final String KEY_ID_TOKEN = "googleid.BUNDLE_KEY_ID_TOKEN";
    private static final String KEY_DISPLAY_NAME = "googleid.BUNDLE_KEY_DISPLAY_NAME";
    private static final String KEY_PROFILE_PICTURE_URI = "googleid.BUNDLE_KEY_PROFILE_PICTURE_URI";

    public GoogleIdTokenCredential(String id, String idToken, String displayName, Uri profilePictureUri) {
        super(TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, toBundle(id, idToken, displayName, profilePictureUri));
    }

    private static Bundle toBundle(String id, String idToken, String displayName, Uri photo) {
        Bundle data = new Bundle();
        data.putString(KEY_ID, id);
        data.putString(KEY_ID_TOKEN, idToken);
        data.putString(KEY_DISPLAY_NAME, displayName);
        data.putParcelable(KEY_PROFILE_PICTURE_URI, photo);
        return data;
    }

    public static GoogleIdTokenCredential createFrom(Bundle data) {
        if (data == null || data.getString(KEY_ID) == null || data.getString(KEY_ID_TOKEN) == null) {
            throw new IllegalArgumentException("The Bundle does not hold a Google ID token credential");
        }
        return new GoogleIdTokenCredential(data.getString(KEY_ID), data.getString(KEY_ID_TOKEN),
                data.getString(KEY_DISPLAY_NAME), data.getParcelable(KEY_PROFILE_PICTURE_URI, Uri.class));
    }

    public String getId() {
        return getData().getString(KEY_ID);
    }

    public String getIdToken() {
        return getData().getString(KEY_ID_TOKEN);
    }

    public String getDisplayName() {
        return getData().getString(KEY_DISPLAY_NAME);
    }

    public Uri getProfilePictureUri() {
        return getData().getParcelable(KEY_PROFILE_PICTURE_URI, Uri.class);
    }
}
