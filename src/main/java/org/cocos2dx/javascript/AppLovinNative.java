/*
 * Bridges the AppLovin MAX ad SDK to the Cocos2d-x native side of the game. Static entry points
 * forward to the one instance that the constructor registers, and they do nothing or return false
 * until it exists. The constructor sets up the terms and privacy flow and Meta's Limited Data Use
 * option, then starts SDK initialization and reports completion through CallBack. Ads are kept in
 * two maps keyed by ad unit id, and the most recently created ad of each kind is also kept for the
 * single-ad methods. This object listens for every ad it creates and forwards each SDK event to a
 * static native method along with network name, unit id and format label. An ad must be created
 * before it is loaded, checked or shown, or every lookup misses.
 */
package org.cocos2dx.javascript;

import android.net.Uri;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinCmpError;
import com.applovin.sdk.AppLovinCmpService;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.facebook.ads.AdSettings;

import java.util.HashMap;

/**
 * Acts as the listener for both rewarded and interstitial ads, because the interstitial's
 * setListener accepts this rewarded listener too, so one set of callback methods serves both
 * kinds.
 */
public class AppLovinNative implements MaxRewardedAdListener {

    /**
     * Runs from the SDK initialization listener once initializeSdk completes; passing null to the
     * constructor skips it.
     */
    public interface CallBack {
        void onInitialized();
    }

    /**
     * Assigned by each constructor call, so the last AppLovinNative built is the one every static
     * method uses; before any is built those methods are no-ops.
     */
    private static AppLovinNative _instance = null;

    // Cocos2dx 的Activity
    private AppActivity m_mainActivity = null;

    private int retryAttempt = 0;
    /**
     * Null until init runs; _isSdkInitialized treats null as not initialized.
     */
    private AppLovinSdk _appLovinSdk;
    /**
     * Stays false until the initialization callback sets it, so a read before the SDK finishes
     * gives false.
     */
    private boolean _isGDPRUser = false;
    /**
     * The last rewarded ad passed to _createRewardedAd; creating a second unit repoints this field
     * while the first stays in mapAdsReward.
     */
    private MaxRewardedAd rewardedAd;
    /**
     * The last interstitial from _createInterstitialAd, used by the single-ad interstitial
     * methods.
     */
    private MaxInterstitialAd interstitialAd;

    /**
     * Keyed by ad unit id; creating the same id again overwrites the entry. The keyed methods look
     * in mapAdsInter first, so an id in both maps counts as an interstitial for isReady and show,
     * while load and destroy act on both.
     */
    private HashMap<String, MaxRewardedAd> mapAdsReward = new HashMap<>();
    private HashMap<String, MaxInterstitialAd> mapAdsInter = new HashMap<>();

    public static boolean isGDPRUser() {
        boolean ret = false;
        if (_instance != null) {
            ret = _instance._isGDPRUser();
        }
        return ret;
    }

    public static boolean isSdkInitialized() {
        boolean ret = false;
        if (_instance != null) {
            ret = _instance._isSdkInitialized();
        }
        return ret;
    }

    /**
     * Like every static wrapper here, returns false when no instance exists yet, the same result
     * as an ad that is not ready.
     */
    public static boolean showRewardVideo(String placementId) {
        boolean ret = false;
        if (_instance != null) {
            ret = _instance._showRewardVideo(placementId);
        }

        return ret;
    }

    public static boolean isRewardVideoReady() {
        boolean ret = false;
        if (_instance != null) {
            ret = _instance._isRewardVideoReady();
        }

        return ret;
    }

    public static void loadRewardVideo() {
        if (_instance != null) {
            _instance._loadRewardVideo();
        }
    }

    public static void setHasUserConsent(boolean flag) {
        if (_instance != null) {
            _instance._setHasUserConsent(flag);
        }
    }

    public static void setIsAgeRestrictedUser(boolean flag) {
        if (_instance != null) {
            _instance._setIsAgeRestrictedUser(flag);
        }
    }

    public static void setDoNotSell(boolean flag) {
        if (_instance != null) {
            _instance._setDoNotSell(flag);
        }
    }

    public static void showMediationDebugger() {
        if (_instance != null) {
            _instance._showMediationDebugger();
        }
    }

    public static boolean showInterstitialAd(String placementId) {
        boolean ret = false;

        if (_instance != null) {
            ret = _instance._showInterstitialAd(placementId);
        }

        return ret;
    }

    public static boolean isInterstitialAdReady() {
        boolean ret = false;

        if (_instance != null) {
            ret = _instance._isInterstitialAdReady();
        }

        return ret;
    }

    public static void loadInterstitialAd() {
        if (_instance != null) {
            _instance._loadInterstitialAd();
        }
    }

    public static void showAppLovinConsentFlow() {
        if (_instance != null) {
            _instance._showAppLovinConsentFlow();
        }
    }

    public static void createRewardedAd(String adUnitId) {
        if (_instance != null) {
            _instance._createRewardedAd(adUnitId);
        }
    }

    public static void createInterstitialAd(String adUnitId) {
        if (_instance != null) {
            _instance._createInterstitialAd(adUnitId);
        }
    }

    public static void loadAd(String adUnitId) {
        if (_instance != null) {
            _instance._loadAd(adUnitId);
        }
    }

    public static boolean isAdReady(String adUnitId) {
        boolean ret = false;

        if (_instance != null) {
            ret = _instance._isAdReady(adUnitId);
        }

        return ret;
    }

    public static boolean showAd(String adUnitId, String placementId) {
        boolean ret = false;

        if (_instance != null) {
            ret = _instance._showAd(adUnitId, placementId);
        }

        return ret;
    }

    /**
     * Same as the two-argument overload but also hands customData to the SDK's showAd.
     */
    public static boolean showAd(String adUnitId, String placementId, String customData) {
        boolean ret = false;

        if (_instance != null) {
            ret = _instance._showAd(adUnitId, placementId, customData);
        }

        return ret;
    }

    /**
     * Passes null as the placement; _destroyAd does not use it.
     */
    public static void destroyAd(String adUnitId) {
        if (_instance != null) {
            _instance._destroyAd(adUnitId, null);
        }
    }

    public static void setUserIdentifier(String identifier) {
        if (_instance != null) {
            _instance._setUserIdentifier(identifier);
        }
    }

    /**
     * Lets Java code queue work on the activity's GL thread through the current instance; the
     * runnable is dropped silently when there is none.
     */
    public static void runOnGLThread(final Runnable runnable) {
        if (_instance == null) {
            return;
        }

        _instance.m_mainActivity.runOnGLThread(runnable);
    }

    /**
     * Registers itself before calling init, so static calls made from the initialization callback
     * already find this instance.
     */
    AppLovinNative(AppActivity activity, boolean isShowPrivacyFlow, String privacyPolicyUrl, String termsOfServiceUrl, CallBack callback) {
        _instance = this;
        m_mainActivity = activity;
        init(isShowPrivacyFlow, privacyPolicyUrl, termsOfServiceUrl, callback);
    }

    /**
     * Settings are built first because AppLovinSdk.getInstance takes them, and the mediation
     * provider is set before initializeSdk is called.
     */
    private void init(boolean isShowPrivacyFlow, String privacyPolicyUrl, String termsOfServiceUrl, final CallBack callback) {
        Log.d("[AppLovin]", "init");

        AppLovinSdkSettings settings = new AppLovinSdkSettings(m_mainActivity);

        // Terms and privacy policy flow
        settings.getTermsAndPrivacyPolicyFlowSettings().setEnabled(isShowPrivacyFlow);
        settings.getTermsAndPrivacyPolicyFlowSettings().setPrivacyPolicyUri(Uri.parse(privacyPolicyUrl));
        settings.getTermsAndPrivacyPolicyFlowSettings().setTermsOfServiceUri(Uri.parse(termsOfServiceUrl));

        // Enable Meta's Limited Data Use option
        AdSettings.setDataProcessingOptions(new String[]{"LDU"}, 0, 0);

        _appLovinSdk = AppLovinSdk.getInstance(settings, m_mainActivity);
        _appLovinSdk.setMediationProvider("max");
        _appLovinSdk.initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                // Only the GDPR geography sets true; any other value the SDK reports, including an
                // unknown one, leaves false.
                _isGDPRUser = configuration.getConsentFlowUserGeography() == AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR;
                Log.d("[AppLovin]", "onSdkInitialized. isGDPRUser= " + _isGDPRUser);

                if (callback != null) {
                    callback.onInitialized();
                }
            }
        });
    }

    /**
     * Builds log text such as "MaxAd ( network , unitId , label)" from the ad's network name, unit
     * id and format label.
     */
    String MaxAdtoString(MaxAd ad) {
        return "MaxAd ( " + ad.getNetworkName()
                + " , " + ad.getAdUnitId()
                + " , " + ad.getFormat().getLabel() + ")";
    }

    /**
     * Needed because onAdLoadFailed gets only a unit id, not a MaxAd. It checks the interstitial
     * map first and returns "UNKNOWN" for an id that was never created or was already destroyed.
     */
    String AdFormatLabel(String adUnitId) {
        MaxInterstitialAd maxInterstitialAd = mapAdsInter.get(adUnitId);
        if (maxInterstitialAd != null) {
            return "INTER";
        } else {
            MaxRewardedAd maxRewardedAd = mapAdsReward.get(adUnitId);
            if (maxRewardedAd != null) {
                return "REWARDED";
            }
        }
        return "UNKNOWN";
    }

    /**
     * These static native methods are implemented in the native library and bound through JNI; a
     * missing binding throws UnsatisfiedLinkError on the first call.
     */
    private static native void AppLovinOnUserRewarded(String networkName, String adUnitId, double revenue, String revenuePrecision);

    private static native void AppLovinOnAdLoaded(String networkName, String adUnitId, String adFormatLabel);

    private static native void AppLovinOnAdLoadFailed(String adUnitId, int errorCode, String adFormatLabel);

    private static native void AppLovinOnAdDisplayed(String networkName, String adUnitId, String adFormatLabel);

    private static native void AppLovinOnAdHidden(String networkName, String adUnitId, String adFormatLabel, double revenue,
                                                  String revenuePrecision);

    private static native void AppLovinOnAdClicked(String networkName, String adUnitId, String adFormatLabel);

    private static native void AppLovinOnAdDisplayFailed(String networkName, String adUnitId, String adFormatLabel);

    /**
     * Gets true when the consent flow finished with no error, otherwise false.
     */
    private static native void AppLovinOnCallbackShowConcentFlow(boolean succ);

    /**
     * The map entry and rewardedAd are set even when getInstance returns null, and later lookups
     * then treat the id as absent.
     */
    public void _createRewardedAd(String adUnitId) {
        MaxRewardedAd rewardAd = MaxRewardedAd.getInstance(adUnitId, m_mainActivity);
        if (rewardAd != null) {
            rewardAd.setListener(this);
        }
        mapAdsReward.put(adUnitId, rewardAd);
        rewardedAd = rewardAd;

        Log.d("[AppLovin]", "createRewardedAd " + adUnitId);
    }

    /**
     * Builds a new interstitial on every call and repoints the interstitialAd field at it.
     */
    public void _createInterstitialAd(String adUnitId) {
        MaxInterstitialAd interstitialAd = new MaxInterstitialAd(adUnitId, m_mainActivity);
        interstitialAd.setListener(this);
        mapAdsInter.put(adUnitId, interstitialAd);
        this.interstitialAd = interstitialAd;

        Log.d("[AppLovin]", "createInterstitialAd " + adUnitId);
    }

    /**
     * Tries both maps so one call loads whichever kind the id was created as; an unknown id does
     * nothing. The result arrives later through onAdLoaded or onAdLoadFailed.
     */
    public void _loadAd(String adUnitId) {
        // 加载插屏广告
        MaxInterstitialAd int_ad = mapAdsInter.get(adUnitId);
        if (int_ad != null) {
            int_ad.loadAd();
        }

        // 加载激励广告
        MaxRewardedAd reward_ad = mapAdsReward.get(adUnitId);
        if (reward_ad != null) {
            reward_ad.loadAd();
        }
    }

    /**
     * When the id is in the interstitial map, that ad's readiness is returned as is, even false,
     * and the rewarded map is never checked.
     */
    public boolean _isAdReady(String adUnitId) {
        // 检查插屏广告是否已加载完成
        MaxInterstitialAd int_ad = mapAdsInter.get(adUnitId);
        if (int_ad != null) {
            return int_ad.isReady();
        }

        // 检查激励广告是否已加载完成
        MaxRewardedAd reward_ad = mapAdsReward.get(adUnitId);
        if (reward_ad != null) {
            return reward_ad.isReady();
        }

        return false;
    }

    /**
     * Falls through to the rewarded map only when the id has no interstitial or it is not ready.
     * True means showAd was called, not that the ad was displayed; display is reported later
     * through onAdDisplayed or onAdDisplayFailed.
     */
    public boolean _showAd(String adUnitId, String placement) {
        // 显示插屏广告
        MaxInterstitialAd int_ad = mapAdsInter.get(adUnitId);
        if (int_ad != null && int_ad.isReady()) {
            int_ad.showAd(placement, m_mainActivity);
            return true;
        }

        // 显示激励广告
        MaxRewardedAd reward_ad = mapAdsReward.get(adUnitId);
        if ( reward_ad != null && reward_ad.isReady()) {
            reward_ad.showAd(placement, m_mainActivity);
            return true;
        }

        return false;
    }

    public boolean _showAd(String adUnitId, String placement, String customData) {
        // 显示插屏广告
        MaxInterstitialAd int_ad = mapAdsInter.get(adUnitId);
        if (int_ad != null && int_ad.isReady()) {
            int_ad.showAd(placement, customData, m_mainActivity);
            return true;
        }

        // 显示激励广告
        MaxRewardedAd reward_ad = mapAdsReward.get(adUnitId);
        if ( reward_ad != null && reward_ad.isReady()) {
            reward_ad.showAd(placement, customData, m_mainActivity);
            return true;
        }

        return false;
    }

    /**
     * Destroys and removes the id from both maps, so later keyed calls find nothing and
     * AdFormatLabel returns "UNKNOWN" for it.
     */
    public void _destroyAd(String adUnitId, String placement) {
        // 销毁插屏广告
        MaxInterstitialAd int_ad = mapAdsInter.get(adUnitId);
        if (int_ad != null) {
            int_ad.destroy();
            mapAdsInter.remove(adUnitId);
        }

        // 销毁激励广告
        MaxRewardedAd reward_ad = mapAdsReward.get(adUnitId);
        if ( reward_ad != null) {
            reward_ad.destroy();
            mapAdsReward.remove(adUnitId);
        }
    }

    /**
     * Forwards the ad's revenue and revenue precision; the MaxReward argument is not passed to
     * native.
     */
    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        Log.d("[AppLovin]", "onUserRewarded " + MaxAdtoString(ad));

        AppLovinOnUserRewarded(ad.getNetworkName(), ad.getAdUnitId(), ad.getRevenue(), ad.getRevenuePrecision());
    }

    // MaxAdListener methods
    @Override
    public void onAdLoaded(final MaxAd ad) {
        // Handles load success for both kinds; the format label comes from the ad itself, not from
        // the maps.
        Log.d("[AppLovin]", "onAdLoaded " + MaxAdtoString(ad));

        AppLovinOnAdLoaded(ad.getNetworkName(), ad.getAdUnitId(), ad.getFormat().getLabel());

        // Reset retry attempt
        retryAttempt = 0;
    }

    /**
     * This is the only callback without a MaxAd, so the format label is taken from the maps.
     */
    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        String adFormatLabel = AdFormatLabel(adUnitId);
        Log.d("[AppLovin]", "onAdLoadFailed errorCode=" + error.getCode() + "  adUnitId=" + adUnitId + " adFormatLabel=" + adFormatLabel);

        AppLovinOnAdLoadFailed(adUnitId, error.getCode(), adFormatLabel);
    }

    @Override
    public void onAdDisplayed(final MaxAd ad) {
        Log.d("[AppLovin]", "onAdDisplayed " + MaxAdtoString(ad));

        AppLovinOnAdDisplayed(ad.getNetworkName(), ad.getAdUnitId(), ad.getFormat().getLabel());
    }

    @Override
    public void onAdHidden(final MaxAd ad) {
        Log.d("[AppLovin]", "onAdHidden " + MaxAdtoString(ad));

        AppLovinOnAdHidden(ad.getNetworkName(), ad.getAdUnitId(), ad.getFormat().getLabel(), ad.getRevenue(), ad.getRevenuePrecision());
    }

    @Override
    public void onAdClicked(final MaxAd ad) {
        Log.d("[AppLovin]", "onAdClicked " + MaxAdtoString(ad));

        AppLovinOnAdClicked(ad.getNetworkName(), ad.getAdUnitId(), ad.getFormat().getLabel());
    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
        Log.d("[AppLovin]", "onAdDisplayFailed " + MaxAdtoString(ad) + " + errorCode=" + error.getCode());

        // After the native side is told, the same unit is loaded again so a fresh ad is requested.
        // Formats other than rewarded and interstitial trigger no reload.
        AppLovinOnAdDisplayFailed(ad.getNetworkName(), ad.getAdUnitId(), ad.getFormat().getLabel());

        // Load the next ad after a display failure
        if (ad.getFormat() == MaxAdFormat.REWARDED) {
            MaxRewardedAd reward_ad = mapAdsReward.get(ad.getAdUnitId());
            if (reward_ad != null) {
                reward_ad.loadAd();
            }
        } else if (ad.getFormat() == MaxAdFormat.INTERSTITIAL) {
            MaxInterstitialAd int_ad = mapAdsInter.get(ad.getAdUnitId());
            if (int_ad != null) {
                int_ad.loadAd();
            }
        }
    }

    /**
     * The single-ad rewarded methods use only the rewardedAd field and ignore mapAdsReward, so
     * they act on the last rewarded unit created.
     */
    public boolean _isRewardVideoReady() {
        Log.d("[AppLovin]", "try to get rewardedAd.isReady");

        return rewardedAd != null && rewardedAd.isReady();
    }

    public void _loadRewardVideo() {
        Log.d("[AppLovin]", "try to loadRewardVideo");

        if (rewardedAd != null) {
            rewardedAd.loadAd();
        }
    }

    /**
     * False when no rewarded ad was created or it is not yet loaded. This path calls showAd
     * without the activity, unlike the keyed _showAd.
     */
    public boolean _showRewardVideo(String PlacementId) {
        Log.d("[AppLovin]", "try to showRewardVideo. placementId=" + PlacementId);

        boolean bRet = false;
        if (rewardedAd == null) {
            return bRet;
        }

        if (rewardedAd.isReady()) {
            rewardedAd.showAd(PlacementId);
            bRet = true;
        }

        return bRet;
    }

    public boolean _isInterstitialAdReady() {
        Log.d("[AppLovin]", "try to get interstitialAd.isReady");

        return interstitialAd != null && interstitialAd.isReady();
    }

    public void _loadInterstitialAd() {
        Log.d("[AppLovin]", "try to InterstitialAd");

        if (interstitialAd != null) {
            interstitialAd.loadAd();
        }
    }

    /**
     * Mirrors _showRewardVideo for the last created interstitial.
     */
    public boolean _showInterstitialAd(String PlacementId) {
        Log.d("[AppLovin]", "try to showInterstitialAd. placementId=" + PlacementId);

        boolean bRet = false;
        if (interstitialAd == null) {
            return bRet;
        }

        if (interstitialAd.isReady()) {
            interstitialAd.showAd(PlacementId);
            bRet = true;
        }

        return bRet;
    }

    /**
     * Skipped when the constructor got a null activity, since the activity is the context the
     * privacy setting needs.
     */
    public void _setHasUserConsent(boolean flag) {
        Log.d("[AppLovin]", "try to setHasUserConsent flag = " + flag);
        if (m_mainActivity != null) {
            AppLovinPrivacySettings.setHasUserConsent(flag, m_mainActivity);
        }
    }

    public void _setIsAgeRestrictedUser(boolean flag) {
        Log.d("[AppLovin]", "try to setIsAgeRestrictedUser flag = " + flag);
    }

    public void _setDoNotSell(boolean flag) {
        Log.d("[AppLovin]", "try to setDoNotSell flag = " + flag);
        if (m_mainActivity != null) {
            AppLovinPrivacySettings.setDoNotSell(flag, m_mainActivity);
        }
    }

    /**
     * Reaches the settings through the SDK instance looked up by context rather than through
     * _appLovinSdk.
     */
    public void _setUserIdentifier(String identifier) {
        if (m_mainActivity != null) {
            AppLovinSdkSettings settings = AppLovinSdk.getInstance(m_mainActivity).getSettings();
            if (settings != null) {
                settings.setUserIdentifier(identifier);
            }
        }
    }

    public void _showMediationDebugger() {
        Log.d("[AppLovin]", "try to showMediationDebugger ");
        if (m_mainActivity != null) {
            AppLovinSdk.getInstance(m_mainActivity).showMediationDebugger();
        }
    }

    /**
     * Reports false both before init has run and while SDK initialization is still in progress.
     */
    public boolean _isSdkInitialized() {
        boolean bRet = false;
        if (_appLovinSdk != null) {
            bRet = _appLovinSdk.isInitialized();
        }
        return bRet;
    }

    public boolean _isGDPRUser() {
        return _isGDPRUser;
    }

    /**
     * Shows the SDK's consent flow for an existing user; the completion listener logs any error
     * and tells native whether the flow finished without one.
     */
    public void _showAppLovinConsentFlow() {
        AppLovinSdk.getInstance(m_mainActivity).getCmpService().showCmpForExistingUser(m_mainActivity, new AppLovinCmpService.OnCompletedListener() {
            @Override
            public void onCompleted(AppLovinCmpError error) {
                if (error != null) {
                    // An error occurred
                    Log.d("[AppLovin]", "error showAppLovinConsentFlow : " + error.getMessage());
                }
                AppLovinOnCallbackShowConcentFlow(error == null);
            }
        });
    }
}
