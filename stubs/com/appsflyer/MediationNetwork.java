/* Stand-in for AppsFlyer's mediation platform names (see AppsFlyerLib): only the one used. */
package com.appsflyer;

public enum MediationNetwork {
    GOOGLE_ADMOB
}
