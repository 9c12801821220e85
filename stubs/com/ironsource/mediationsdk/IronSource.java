/* Stand-in for the ironSource SDK (an ad network this machine cannot reach): keeps and logs the
 * consent, meta data and pause state it is given. */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public abstract class IronSource {
    private static final String TAG = "IronSource";
    private static Boolean consent;
    private static final Map<String, String> metaData = new HashMap<>();
    private static boolean paused;

    public static void setConsent(boolean hasConsent) {
        consent = hasConsent;
        Log.d(TAG, "setConsent " + hasConsent);
    }

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
        Log.d(TAG, "setMetaData " + key + "=" + value);
    }

    public static void onPause(Activity activity) {
        paused = true;
        Log.d(TAG, "onPause");
    }

    public static void onResume(Activity activity) {
        paused = false;
        Log.d(TAG, "onResume");
    }
}
