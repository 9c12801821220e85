/*
 * Wraps one Google Mobile Ads rewarded ad for a single ad unit, following the same lifecycle as
 * the interstitial wrapper. loadAd starts a request, and on success the callback keeps the ad,
 * looks up the serving network, attaches full-screen and paid-event callbacks, and only then
 * reports onAdLoaded. showAd displays the held ad and passes a reward listener whose event becomes
 * onUserRewarded. Dismissal or show failure drops the ad, so another loadAd is needed before the
 * next show. Revenue from the paid event lives in the base-class fields until dismissal, show
 * failure, load failure or clear resets it.
 */
package org.cocos2dx.javascript.admediation;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdMobRewardAd extends AdMobAd {
    private static final String TAG = "AppLovin";
    /**
     * Holds the ready ad; isAdAvailable and showAd depend only on whether this is non-null.
     */
    private RewardedAd rewardedAd = null;
    /**
     * True only while a request is outstanding; loadAd returns early while it or rewardedAd is
     * set, so only one request is started per ready ad.
     */
    private boolean isAdLoading = false;

    public AdMobRewardAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    @Override
    public void clear() {
        // Resets state and detaches the listener. A pending load can still finish and store an ad,
        // but its events are then silently dropped by the null checks.
        rewardedAd = null;
        isAdLoading = false;
        _listener = null;

        clearRevenue();
    }

    @Override
    public void findLoadedAdNetworkName() {
        if (rewardedAd != null) {
            // When the adapter info is null, the previous adNetworkName is kept rather than reset.
            AdapterResponseInfo loadedAdapterResponseInfo = rewardedAd.getResponseInfo().getLoadedAdapterResponseInfo();
            if (loadedAdapterResponseInfo != null) {
                adNetworkName = loadedAdapterResponseInfo.getAdSourceName();
                Log.d(TAG, "Loaded Ad Network Name : " + adNetworkName);
            }
        }
    }

    @Override
    public String getFormat() {
        return REWARDED;
    }

    @Override
    public void loadAd() {
        if (isAdLoading || rewardedAd != null) return;
        Log.d(TAG, "RewardedAd loadAd : " + adUnitId);

        // Raised before RewardedAd.load so that calls arriving before the callback are rejected by
        // the guard.
        isAdLoading = true;
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(activity, adUnitId, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                Log.d(TAG, "RewardedAd loaded");

                // Assigned first because findLoadedAdNetworkName reads this field, and because the
                // onAdLoaded listener at the end may immediately call showAd.
                rewardedAd = ad;
                isAdLoading = false;

                findLoadedAdNetworkName();     // find ad network name

                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d(TAG, "RewardedAd dismissed");
                        // rewardedAd is dropped before onAdHidden, so a loadAd made from it starts
                        // a new request. Revenue is readable during the callback.
                        rewardedAd = null;

                        if (_listener != null) _listener.onAdHidden(AdMobRewardAd.this);

                        clearRevenue();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.w(TAG, "RewardedAd failed to show: " + adError.getMessage());
                        rewardedAd = null;

                        // Here revenue is cleared before onAdDisplayFailed, so, unlike onAdHidden,
                        // the listener sees zeroed revenue.
                        clearRevenue();

                        if (_listener != null) _listener.onAdDisplayFailed(AdMobRewardAd.this, adError);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d(TAG, "RewardedAd shown");
                        if (_listener != null) _listener.onAdDisplayed(AdMobRewardAd.this);
                    }

                    @Override
                    public void onAdClicked() {
                        Log.d(TAG, "RewardedAd was clicked.");
                        if (_listener != null) _listener.onAdClicked(AdMobRewardAd.this);
                    }
                });

                rewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        // Stored in micros and converted by getRevenue, e.g. 250000 micros gives
                        // 0.25. The precision type is mapped to a label by getRevenuePrecision,
                        // with unmatched values shown as UNKNOWN.
                        revenueValueMicros = adValue.getValueMicros();
                        revenueCurrencyCode = adValue.getCurrencyCode();
                        revenuePrecision = adValue.getPrecisionType();
                    }
                });

                // Reported only after the callbacks are in place, so every later show or paid
                // event is observed.
                if (_listener != null) _listener.onAdLoaded(AdMobRewardAd.this);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.w(TAG, "RewardedAd failed to load: " + loadAdError.getMessage());

                // isAdLoading resets before the listener runs, so a loadAd from onAdLoadFailed
                // requests again.
                rewardedAd = null;
                isAdLoading = false;

                clearRevenue();

                if (_listener != null) _listener.onAdLoadFailed(AdMobRewardAd.this, loadAdError);
            }
        });
    }

    @Override
    public boolean showAd(String adPlacement) {
        if (rewardedAd != null) {
            // Setting the placement first lets callbacks during display read it through
            // getAdPlacement. The ad remains held until dismissal or show failure clears it.
            setPlacement(adPlacement);
            rewardedAd.show(
                    activity,
                    new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            Log.d(TAG, "The user earned the reward. rewardAmount= " + rewardItem.getAmount() + " rewardType=" + rewardItem.getType());
                            // The reward comes through this show listener, not through the
                            // full-screen callback, so onUserRewarded is a separate event from
                            // onAdHidden.
                            if (_listener != null) _listener.onUserRewarded(AdMobRewardAd.this);
                        }
                    });
            return true;
        }

        Log.d(TAG, "No Reward ad available to show");
        // Returns false without touching the placement when no ad is loaded.
        return false;
    }

    @Override
    public boolean isAdAvailable() {
        return rewardedAd != null;
    }
}
