package org.cocos2dx.javascript.admediation;

import android.app.Activity;

/**
 * Base for one full-screen ad unit. Subclasses hold the loaded ad; this class keeps the network
 * name, the placement and the revenue from the last paid event, which clearRevenue resets.
 */
abstract public class AdMobAd {
    public static final String REWARDED = "REWARDED";
    public static final String INTER = "INTER";
    protected final Activity activity;
    protected final String adUnitId;

    protected String adNetworkName = "";
    protected long revenueValueMicros = 0;
    protected String revenueCurrencyCode = "";
    protected int revenuePrecision = 0;
    protected String adPlacement = "";

    public AdMobAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    protected AdMobAdListener _listener;

    public void setListener(AdMobAdListener listener) {
        _listener = listener;
    }

    abstract public void clear();

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return adNetworkName;
    }

    abstract public void findLoadedAdNetworkName();

    abstract public String getFormat();

    abstract public void loadAd();

    abstract public boolean showAd(String adPlacement);

    abstract public boolean isAdAvailable();

    /**
     * The revenue arrives in millionths of the currency unit, so 1,500,000 micros gives 1.5. The
     * result is 0.0 until a paid event arrives after the last reset.
     */
    public double getRevenue() {
        return revenueValueMicros * 1e-6;
    }

    public String getRevenueCurrencyCode() {
        return revenueCurrencyCode;
    }

//    PRECISION_TYPE_UNKNOWN	Unknown precision: the ad value may be either estimated or publisher-provided.
//    PRECISION_TYPE_ESTIMATED	Estimated precision: the ad value is estimated.
//    PRECISION_TYPE_PUBLISHER_PROVIDED	Publisher-provided precision: the ad value is provided by the Publisher (e.g., hard-coded or manually inputted).
//    PRECISION_TYPE_PRECISE	Precise precision: the ad value is exact, down to the currency's minimum denomination.
    public String getRevenuePrecision() {
        // Any value not matched below reports "UNKNOWN", including the 0 left by clearRevenue.
        switch (revenuePrecision) {
            case 1:
                return "ESTIMATED";
            case 2:
                return "PUBLISHER_PROVIDED";
            case 3:
                return "PRECISE";
            default:
                return "UNKNOWN";
        }
    }

    public void clearRevenue() {
        revenueValueMicros = 0;
        revenueCurrencyCode = "";
        revenuePrecision = 0;
    }

    public void setPlacement(String placement) {
        adPlacement = placement;
    }

    public String getAdPlacement() {
        return adPlacement;
    }
}
