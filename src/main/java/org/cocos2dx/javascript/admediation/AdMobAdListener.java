package org.cocos2dx.javascript.admediation;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;

/**
 * Receives the events of one AdMobAd. AdMediationNative implements it and forwards each event to
 * native code.
 */
public interface AdMobAdListener {
    void onAdLoaded(AdMobAd ad);

    void onAdLoadFailed(AdMobAd ad, LoadAdError error);

    void onAdDisplayed(AdMobAd ad);

    void onAdHidden(AdMobAd ad);

    void onAdClicked(AdMobAd ad);

    void onAdDisplayFailed(AdMobAd ad, AdError error);

    void onUserRewarded(AdMobAd ad);
}
