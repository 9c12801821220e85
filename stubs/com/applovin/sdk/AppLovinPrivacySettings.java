/* Stand-in for the AppLovin SDK's AppLovinPrivacySettings (an ad network this machine cannot
 * reach): keeps and logs the do-not-sell flag it is given. */
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinPrivacySettings {
    private static Boolean doNotSell;

    public static void setDoNotSell(boolean isDoNotSell, Context context) {
        doNotSell = isDoNotSell;
        Log.d("AppLovin", "setDoNotSell " + isDoNotSell);
    }
}
