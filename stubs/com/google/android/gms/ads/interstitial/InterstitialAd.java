/* Stand-in for the Google Mobile Ads SDK's InterstitialAd: a placeholder full-screen ad; loading
 * and showing are done by the MobileAds stand-in, which documents the behaviour and test hooks. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.ResponseInfo;

public class InterstitialAd extends FullScreenAd {
    private InterstitialAd(String adUnitId, ResponseInfo responseInfo) {
        super(adUnitId, responseInfo);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        MobileAds.standInLoad(adUnitId,
                info -> loadCallback.onAdLoaded(new InterstitialAd(adUnitId, info)),
                loadCallback::onAdFailedToLoad);
    }

    public void show(Activity activity) {
        show((Runnable) null);
    }
}
