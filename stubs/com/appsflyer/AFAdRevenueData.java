/* Stand-in for AppsFlyer's ad revenue record (see AppsFlyerLib): holds what logAdRevenue sends. */
package com.appsflyer;

/**
 * Fields are package-only here; AppsFlyer's class exposes them through getters.
 */
public final class AFAdRevenueData {
    final String monetizationNetwork;
    final MediationNetwork mediationNetwork;
    final String currencyIso4217Code;
    final double revenue;

    public AFAdRevenueData(String monetizationNetwork, MediationNetwork mediationNetwork,
                           String currencyIso4217Code, double revenue) {
        this.monetizationNetwork = monetizationNetwork;
        this.mediationNetwork = mediationNetwork;
        this.currencyIso4217Code = currencyIso4217Code;
        this.revenue = revenue;
    }
}
