/* Stand-in for the Fyber (DT Exchange) SDK's InneractiveAdManager (an ad network this machine
 * cannot reach): keeps and logs the privacy values it is given. */
package com.fyber.inneractive.sdk.external;

import android.util.Log;

public class InneractiveAdManager {
    private static final String TAG = "Fyber";
    private static Boolean gdprConsent;
    private static String gdprConsentString;
    private static String usPrivacyString;

    public static void setGdprConsent(boolean wasGdprConsentGiven) {
        gdprConsent = wasGdprConsentGiven;
        Log.d(TAG, "setGdprConsent " + wasGdprConsentGiven);
    }

    public static void setGdprConsentString(String consentString) {
        gdprConsentString = consentString;
        Log.d(TAG, "setGdprConsentString " + consentString);
    }

    public static void setUSPrivacyString(String privacyString) {
        usPrivacyString = privacyString;
        Log.d(TAG, "setUSPrivacyString " + privacyString);
    }
}
