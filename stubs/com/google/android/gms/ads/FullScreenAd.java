/* Stand-in plumbing (not SDK API): what the Google Mobile Ads SDK's InterstitialAd and RewardedAd
 * share in the stand-in — the placeholder ad's unit, response info, callbacks, and one show run by
 * the MobileAds stand-in. */
package com.google.android.gms.ads;

public abstract class FullScreenAd {
    private final String adUnitId;
    private final ResponseInfo responseInfo;
    private FullScreenContentCallback callback;
    private OnPaidEventListener paidListener;
    private boolean shown;

    protected FullScreenAd(String adUnitId, ResponseInfo responseInfo) {
        this.adUnitId = adUnitId;
        this.responseInfo = responseInfo;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    protected void show(Runnable reward) {
        MobileAds.standInShow(adUnitId, shown, callback, paidListener, reward);
        shown = true;
    }
}
