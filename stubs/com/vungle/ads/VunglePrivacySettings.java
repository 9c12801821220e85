/* Stand-in for the Vungle (Liftoff) SDK's privacy settings (an ad network this machine cannot
 * reach): keeps and logs the GDPR and CCPA status it is given. */
package com.vungle.ads;

import android.util.Log;

public final class VunglePrivacySettings {
    private static Boolean gdprConsent;
    private static String gdprConsentMessageVersion;
    private static Boolean ccpaStatus;

    private VunglePrivacySettings() {
    }

    public static void setGDPRStatus(boolean optIn, String consentMessageVersion) {
        gdprConsent = optIn;
        gdprConsentMessageVersion = consentMessageVersion;
        Log.d("Vungle", "setGDPRStatus " + optIn + " " + consentMessageVersion);
    }

    public static void setCCPAStatus(boolean optIn) {
        ccpaStatus = optIn;
        Log.d("Vungle", "setCCPAStatus " + optIn);
    }
}
