/* Stand-in for the Google Mobile Ads SDK (its ad servers cannot be reached here). initialize
 * completes at once; a full-screen load is filled by a placeholder ad from the source
 * "AdMob Network"; show runs the full-screen callbacks in their order, drawing nothing:
 * shown, paid event, click, reward (rewarded ads: amount 1, type "reward"), dismissed.
 * Callbacks come on the main looper. A shown ad shown again fails with code 1.
 * Test hooks (each applies once, to the next load or show of that ad unit):
 *   forTestFailNextLoad(adUnitId, code, message): the load fails with that LoadAdError.
 *   forTestFailNextShow(adUnitId, code, message): show reports only that AdError.
 *   forTestSetNextRevenue(adUnitId, valueMicros, currencyCode, precisionType): show reports
 *       this paid event; without it a show reports no revenue.
 *   forTestClickNextShow(adUnitId): the user clicks the shown ad. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public class MobileAds {
    private static final String TAG = "MobileAds";
    private static RequestConfiguration requestConfiguration;
    private static final Map<String, LoadAdError> loadFailures = new HashMap<>();
    private static final Map<String, AdError> showFailures = new HashMap<>();
    private static final Map<String, AdValue> revenues = new HashMap<>();
    private static final Set<String> clicks = new HashSet<>();

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.d(TAG, "initialize");
        post(() -> listener.onInitializationComplete(new InitializationStatus() {}));
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
        Log.d(TAG, "setRequestConfiguration childDirected=" + configuration.tagForChildDirectedTreatment
                + " underAgeOfConsent=" + configuration.tagForUnderAgeOfConsent);
    }

    public static void forTestFailNextLoad(String adUnitId, int code, String message) {
        loadFailures.put(adUnitId, new LoadAdError(code, message));
    }

    public static void forTestFailNextShow(String adUnitId, int code, String message) {
        showFailures.put(adUnitId, new AdError(code, message));
    }

    public static void forTestSetNextRevenue(String adUnitId, long valueMicros, String currencyCode, int precisionType) {
        revenues.put(adUnitId, new AdValue(precisionType, currencyCode, valueMicros));
    }

    public static void forTestClickNextShow(String adUnitId) {
        clicks.add(adUnitId);
    }

    /** Stand-in plumbing for InterstitialAd and RewardedAd (not SDK API): answers one load. */
    public static void standInLoad(String adUnitId, Consumer<ResponseInfo> onLoaded, Consumer<LoadAdError> onFailed) {
        Log.d(TAG, "load " + adUnitId);
        LoadAdError error = loadFailures.remove(adUnitId);
        post(() -> {
            if (error != null) onFailed.accept(error);
            else onLoaded.accept(new ResponseInfo(new AdapterResponseInfo("AdMob Network")));
        });
    }

    /** Stand-in plumbing for FullScreenAd (not SDK API): runs one show. */
    public static void standInShow(String adUnitId, boolean alreadyShown, FullScreenContentCallback callback,
                                   OnPaidEventListener paidListener, Runnable reward) {
        Log.d(TAG, "show " + adUnitId);
        FullScreenContentCallback events = callback != null ? callback : new FullScreenContentCallback() {};
        if (alreadyShown) {
            post(() -> events.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.")));
            return;
        }
        AdError error = showFailures.remove(adUnitId);
        AdValue value = revenues.remove(adUnitId);
        boolean click = clicks.remove(adUnitId);
        post(() -> {
            if (error != null) {
                events.onAdFailedToShowFullScreenContent(error);
                return;
            }
            events.onAdShowedFullScreenContent();
            if (value != null && paidListener != null) paidListener.onPaidEvent(value);
            if (click) events.onAdClicked();
            if (reward != null) reward.run();
            events.onAdDismissedFullScreenContent();
        });
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
