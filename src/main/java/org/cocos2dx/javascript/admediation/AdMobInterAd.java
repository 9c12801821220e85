/*
 * Wraps one Google Mobile Ads interstitial for a single ad unit. loadAd starts a request, and its
 * callback stores the ad, records the serving network, attaches full-screen and paid-event
 * callbacks, and then notifies the listener held by the base class. showAd displays the stored ad.
 * The ad is dropped when it is dismissed or fails to show, so the caller must call loadAd again to
 * get the next one. Revenue fields are filled by the paid event and reset on dismissal, show
 * failure, load failure or clear.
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
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdMobInterAd extends AdMobAd {
    private static final String TAG = "AppLovin";
    /**
     * Non-null means an ad is ready: isAdAvailable returns true and showAd will display it.
     */
    private InterstitialAd interstitialAd = null;
    /**
     * Set when a request starts and reset when it succeeds or fails; together with interstitialAd
     * it turns repeated loadAd calls into no-ops.
     */
    private boolean isAdLoading = false;

    public AdMobInterAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    @Override
    public void clear() {
        // Drops the ad, loading flag and listener. A request already in flight still completes and
        // stores its ad, but with _listener null no events reach the caller.
        interstitialAd = null;
        isAdLoading = false;
        _listener = null;

        clearRevenue();
    }

    @Override
    public void findLoadedAdNetworkName() {
        if (interstitialAd != null) {
            // getLoadedAdapterResponseInfo may be null; in that case adNetworkName keeps whatever
            // value it already had.
            AdapterResponseInfo loadedAdapterResponseInfo = interstitialAd.getResponseInfo().getLoadedAdapterResponseInfo();
            if (loadedAdapterResponseInfo != null) {
                adNetworkName = loadedAdapterResponseInfo.getAdSourceName();
                Log.d(TAG, "Loaded Ad Network Name : " + adNetworkName);
            }
        }
    }

    @Override
    public String getFormat() {
        return INTER;
    }

    @Override
    public void loadAd() {
        if (isAdLoading || interstitialAd != null) return;
        Log.d(TAG, "InterstitialAd loadAd : " + adUnitId);

        // The flag is set before the asynchronous load, so a second loadAd made before either
        // callback arrives returns at the guard above.
        isAdLoading = true;
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(activity, adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                Log.d(TAG, "InterstitialAd loaded");

                // Stored before the listener runs, so onAdLoaded can call showAd. It must also
                // precede findLoadedAdNetworkName, which reads this field.
                interstitialAd = ad;
                isAdLoading = false;

                findLoadedAdNetworkName();     // find ad network name

                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d(TAG, "InterstitialAd dismissed");
                        // The ad is dropped before the listener runs, so a loadAd called from
                        // onAdHidden starts a new request; revenue is cleared only afterwards, so
                        // the listener can still read getRevenue.
                        interstitialAd = null;

                        if (_listener != null) _listener.onAdHidden(AdMobInterAd.this);

                        clearRevenue();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.w(TAG, "InterstitialAd failed to show: " + adError.getMessage());
                        interstitialAd = null;

                        // Unlike dismissal, revenue is cleared before the listener is told, so
                        // onAdDisplayFailed sees zero revenue and an empty currency.
                        clearRevenue();

                        if (_listener != null) _listener.onAdDisplayFailed(AdMobInterAd.this, adError);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d(TAG, "InterstitialAd shown");
                        if (_listener != null) _listener.onAdDisplayed(AdMobInterAd.this);
                    }

                    @Override
                    public void onAdClicked() {
                        Log.d(TAG, "InterstitialAd was clicked.");
                        if (_listener != null) _listener.onAdClicked(AdMobInterAd.this);
                    }
                });

                interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        // Values arrive in micros; getRevenue scales by 1e-6, so 1500 micros reads
                        // as 0.0015. The precision type number is turned into a name by
                        // getRevenuePrecision.
                        revenueValueMicros = adValue.getValueMicros();
                        revenueCurrencyCode = adValue.getCurrencyCode();
                        revenuePrecision = adValue.getPrecisionType();
                    }
                });

                // The listener is notified last, after both callbacks are attached, so no show or
                // paid event can come from an ad that is only half set up.
                if (_listener != null) _listener.onAdLoaded(AdMobInterAd.this);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.w(TAG, "InterstitialAd failed to load: " + loadAdError.getMessage());

                // The state is reset before the listener runs, so a loadAd called from
                // onAdLoadFailed retries.
                interstitialAd = null;
                isAdLoading = false;

                clearRevenue();

                if (_listener != null) _listener.onAdLoadFailed(AdMobInterAd.this, loadAdError);
            }
        });
    }

    @Override
    public boolean showAd(String adPlacement) {
        if (interstitialAd != null) {
            // The placement is set before show so that getAdPlacement returns it during display
            // callbacks. The ad is not dropped here; it stays held, and isAdAvailable stays true,
            // until a full-screen callback clears it.
            setPlacement(adPlacement);
            interstitialAd.show(activity);
            return true;
        }

        Log.d(TAG, "No interstitialAd available to show");
        // A false return means nothing was shown, and the previous placement is left unchanged.
        return false;
    }

    @Override
    public boolean isAdAvailable() {
        return interstitialAd != null;
    }
}
