/*
 * Stand-in for Facebook Gaming's payload reader (the payload arrives with the launch intent):
 * loadPayloadFromIntent reads the extras "game_request_id" and "payload", or else the query
 * parameters of the same names in the intent's data; each is null when absent.
 */
package com.facebook.gamingservices;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public final class GamingPayload {
    private static final String TAG = "GamingPayload";
    private static final String KEY_GAME_REQUEST_ID = "game_request_id";
    private static final String KEY_PAYLOAD = "payload";

    private static volatile String sGameRequestId;
    private static volatile String sPayload;

    private GamingPayload() {
    }

    public static void loadPayloadFromIntent(Intent intent) {
        sGameRequestId = read(intent, KEY_GAME_REQUEST_ID);
        sPayload = read(intent, KEY_PAYLOAD);
        Log.i(TAG, "loaded game_request_id=" + sGameRequestId + " payload=" + sPayload);
    }

    public static String getGameRequestID() {
        return sGameRequestId;
    }

    public static String getPayload() {
        return sPayload;
    }

    private static String read(Intent intent, String key) {
        if (intent == null) {
            return null;
        }
        String value = intent.getStringExtra(key);
        Uri data = intent.getData();
        if (value == null && data != null && data.isHierarchical()) {
            value = data.getQueryParameter(key);
        }
        return value;
    }
}
