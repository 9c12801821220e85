/* Stand-in for the Google Mobile Ads SDK's RewardedAd: a placeholder rewarded ad whose show
 * grants amount 1 of type "reward"; loading and showing are done by the MobileAds stand-in,
 * which documents the behaviour and test hooks. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

public class RewardedAd extends FullScreenAd {
    private RewardedAd(String adUnitId, ResponseInfo responseInfo) {
        super(adUnitId, responseInfo);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        MobileAds.standInLoad(adUnitId,
                info -> loadCallback.onAdLoaded(new RewardedAd(adUnitId, info)),
                loadCallback::onAdFailedToLoad);
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        show(() -> rewardListener.onUserEarnedReward(new RewardItem(1, "reward")));
    }
}
