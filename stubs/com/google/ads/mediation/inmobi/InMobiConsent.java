/* Stand-in for the InMobi mediation adapter's InMobiConsent (an ad network this machine cannot
 * reach): keeps and logs the GDPR consent object it is given. */
package com.google.ads.mediation.inmobi;

import android.util.Log;

import org.json.JSONObject;

public class InMobiConsent {
    private static JSONObject consentObject;

    public static void updateGDPRConsent(JSONObject consent) {
        consentObject = consent;
        Log.d("InMobi", "updateGDPRConsent " + consent);
    }
}
