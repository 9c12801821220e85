/*
 * Connects the game's native code to Google Mobile Ads mediation. Static entry points forward to a
 * singleton built by the activity, which keeps interstitial and rewarded ad objects keyed by ad
 * unit ID, posts load and show work to the UI thread, and reports ad lifecycle events back through
 * native methods. At construction it asks the consent manager whether a consent form is needed: if
 * not, the Mobile Ads SDK is initialized right away; if so, initialization waits until
 * showAppLovinConsentFlow finishes. Privacy choices (GDPR consent, do-not-sell) are pushed to each
 * mediation network SDK directly, and ad revenue goes to AppsFlyer when an ad closes, but only if
 * that logging was enabled.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.appsflyer.AFAdRevenueData;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.MediationNetwork;
import com.facebook.ads.AdSettings;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.google.ads.mediation.inmobi.InMobiConsent;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.ads.VunglePrivacySettings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cocos2dx.javascript.admediation.AdMobAd;
import org.cocos2dx.javascript.admediation.AdMobAdListener;
import org.cocos2dx.javascript.admediation.AdMobInterAd;
import org.cocos2dx.javascript.admediation.AdMobRewardAd;
import org.cocos2dx.javascript.admediation.GoogleMobileAdsConsentManager;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AdMediation SDK 관리 클래스
 * - Google AdMob SDK를 사용하여 광고 표시
 * - 네이티브 측과의 통신 담당
 * - 광고 SDK 초기화 / 광고 로드 / 광고 표시에 대한 콜백을 네이티브 측에 전달
 */
public class AdMediationNative implements AdMobAdListener {

    // 싱글톤 패턴
    private static AdMediationNative _instance;
    /**
     * The activity passed to the constructor; it is the context for ad objects, preferences and
     * SDK calls, and the dispatcher for UI-thread and GL-thread work.
     */
    private AppActivity m_mainActivity = null;
    private final static String TAG = "ADMEDIATION";
    // 구글 모바일 광고 초기화 호출 여부
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    /**
     * Assigned in checkConsentRequireAndInit from the constructor; _showAppLovinConsentFlow
     * dereferences it, so that flow needs a constructed instance.
     */
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;
    /**
     * Maps ad unit ID to rewarded ad. An ID may sit in both maps; then load and destroy act on
     * both objects, while readiness and show checks stop at the interstitial.
     */
    private HashMap<String, AdMobRewardAd> mapAdsReward;
    private HashMap<String, AdMobInterAd> mapAdsInter;
    /**
     * Written by the consent-check callback; it stays false until that callback runs, so
     * isGDPRUser reports false before the check completes.
     */
    private boolean _isConsentRequired = false;
    /**
     * Gates logAppsFlyerAdRevenue; false by default.
     */
    private boolean _isAppsFlyerAdRevenueEnabled = false;

    // 정적 메서드 (싱글톤 인스턴스로 위임)
    public static void setAppsFlyerAdRevenueEnabled(boolean enabled) {
        // When no instance exists yet, the value is dropped rather than remembered, so enable it
        // after the activity has built this object.
        if (_instance != null) {
            _instance._isAppsFlyerAdRevenueEnabled = enabled;
            Log.d(TAG, "AppsFlyer Ad Revenue logging set to: " + enabled);
        }
    }

    /**
     * Returns false both before construction and when no consent form is required.
     */
    public static boolean isGDPRUser() {
        if (_instance != null)
            return _instance._isGDPRUser();
        return false;
    }

    public static void setHasUserConsent(boolean hasUserConsent) {
        if (_instance != null)
            _instance._setHasUserConsent(hasUserConsent);
    }

    public static void setIsAgeRestrictedUser(boolean isAgeRestrictedUser) {
        if (_instance != null)
            _instance._setIsAgeRestrictedUser(isAgeRestrictedUser);
    }

    public static void setDoNotSell(boolean doNotSell) {
        if (_instance != null)
            _instance._setDoNotSell(doNotSell);
    }

    public static void showMediationDebugger() {
        if (_instance != null)
            _instance._showMediationDebugger();
    }

    public static void showAppLovinConsentFlow() {
        if (_instance != null)
            _instance._showAppLovinConsentFlow();
    }

    public static void createRewardedAd(String AdUnitId) {
        if (_instance != null)
            _instance._createRewardedAd(AdUnitId);
    }

    public static void createInterstitialAd(String AdUnitId) {
        if (_instance != null)
            _instance._createInterstitialAd(AdUnitId);
    }

    public static void loadAd(String AdUnitId) {
        if (_instance != null)
            _instance._loadAd(AdUnitId);
    }

    public static boolean isAdReady(String AdUnitId) {
        if (_instance != null)
            return _instance._isAdReady(AdUnitId);
        return false;
    }

    public static boolean showAd(String AdUnitId, String Placement) {
        if (_instance != null)
            return _instance._showAd(AdUnitId, Placement);
        return false;
    }

    public static boolean showAd(String AdUnitId, String Placement, String custom_data) {
        if (_instance != null)
            return _instance._showAd(AdUnitId, Placement, custom_data);
        return false;
    }

    public static void destroyAd(String AdUnitId) {
        if (_instance != null)
            _instance._destroyAd(AdUnitId);
    }

    public static void setUserIdentifier(String AppLovinUserId) {
        if (_instance != null)
            _instance._setUserIdentifier(AppLovinUserId);
    }

    /**
     * Dropped silently when no instance exists; otherwise handed to the activity's GL thread.
     */
    public static void runOnGLThread(Runnable runnable) {
        if (_instance == null)
            return;
        _instance.m_mainActivity.runOnGLThread(runnable);
    }

    /**
     * Unlike the other static wrappers, these two don't check the instance and forward the
     * lifecycle event straight to IronSource.
     */
    public static void onPause(Activity activity) {
        IronSource.onPause(activity);
    }

    public static void onResume(Activity activity) {
        IronSource.onResume(activity);
    }

    /**
     * 생성자 메서드
     *
     * @param mainActivity
     */
    AdMediationNative(AppActivity mainActivity) {
        // The static wrappers start working once this assignment runs; constructing again replaces
        // the instance, and the new one begins with empty ad maps.
        _instance = this;
        m_mainActivity = mainActivity;

        mapAdsReward = new HashMap<>();
        mapAdsInter = new HashMap<>();

        // Facebook Audience Network
        AdSettings.setDataProcessingOptions(new String[]{"LDU"}, 0, 0);

        // Called last so the instance and maps already exist by the time the callback can start
        // SDK initialization.
        checkConsentRequireAndInit();
    }

    private void checkConsentRequireAndInit() {
        Log.d("[AppLovin]", "try to checkConsentRequireAndInit ");

        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(m_mainActivity);
        googleMobileAdsConsentManager.checkRequireConsentForm(
                m_mainActivity,
                (requireConsentForm) -> {
                    // The callback may run after the constructor returns, so _isConsentRequired
                    // can still be false for early callers.
                    Log.d("[AppLovin]", "checkConsentRequireAndInit result requireConsentForm= " + requireConsentForm);
                    _isConsentRequired = requireConsentForm;

                    // 동의가 필요하지 않으면 바로 초기화하고,
                    // 동의가 필요한 경우 showAppLovinConsentFlow 에서 동의를 받은 뒤 초기화됨
                    if (!_isConsentRequired) {
                        // Null means no extra completion callback; native code still hears about
                        // completion through AdMediationOnSDKInited.
                        initializeMobileAdsSdk(null);
                    }
                }
        );
    }

    /**
     * Builds a log label such as "AdMob ( net , unit , format)" from the ad's getters.
     */
    String AdmobAdtoString(AdMobAd adMobAd) {
        return "AdMob ( " + adMobAd.getNetworkName() + " , " + adMobAd.getAdUnitId() + " , " + adMobAd.getFormat() + ")";
    }

    public void _createRewardedAd(String AdUnitId) {
        // Repeated calls with the same ID reuse the existing object, so each ID gets one object
        // and one listener registration.
        AdMobRewardAd adReward = mapAdsReward.get(AdUnitId);
        if (adReward == null) {
            adReward = new AdMobRewardAd(m_mainActivity, AdUnitId);
            adReward.setListener(this);
            mapAdsReward.put(AdUnitId, adReward);
            Log.d("[AppLovin]", "_createRewardedAd " + AdUnitId);
        } else {
            Log.d("[AppLovin]", "_createRewardedAd (already exists) " + AdUnitId);
        }
    }

    public void _createInterstitialAd(String AdUnitId) {
        AdMobInterAd adInter = mapAdsInter.get(AdUnitId);
        if (adInter == null) {
            adInter = new AdMobInterAd(m_mainActivity, AdUnitId);
            adInter.setListener(this);
            mapAdsInter.put(AdUnitId, adInter);
            Log.d("[AppLovin]", "_createInterstitialAd " + AdUnitId);
        } else {
            Log.d("[AppLovin]", "_createInterstitialAd (already exists) " + AdUnitId);
        }
    }

    /**
     * An unknown ID does nothing and sends no callback; load results arrive later through
     * onAdLoaded or onAdLoadFailed.
     */
    public void _loadAd(String AdUnitId) {
        final AdMobInterAd adInter = mapAdsInter.get(AdUnitId);
        if (adInter != null) {
            // The load is posted to the UI thread, so this method returns before loading starts.
            m_mainActivity.runOnUiThread(() -> adInter.loadAd());
        }
        final AdMobRewardAd adReward = mapAdsReward.get(AdUnitId);
        if (adReward != null) {
            m_mainActivity.runOnUiThread(() -> adReward.loadAd());
        }
    }

    /**
     * The interstitial map is checked first; if the ID also has a rewarded ad, only the
     * interstitial's availability is returned.
     */
    public boolean _isAdReady(String AdUnitId) {
        AdMobInterAd adInter = mapAdsInter.get(AdUnitId);
        if (adInter != null) {
            return adInter.isAdAvailable();
        }
        AdMobRewardAd adReward = mapAdsReward.get(AdUnitId);
        if (adReward != null) {
            return adReward.isAdAvailable();
        }
        return false;
    }

    /**
     * Returning true means the ad was available at call time and show was posted to the UI thread;
     * the outcome comes later via onAdDisplayed or onAdDisplayFailed. If an interstitial exists
     * but isn't ready, this returns false without trying a rewarded ad with the same ID.
     */
    public boolean _showAd(String AdUnitId, String Placement) {
        final AdMobInterAd adInter = mapAdsInter.get(AdUnitId);
        if (adInter != null) {
            if (!adInter.isAdAvailable())
                return false;
            m_mainActivity.runOnUiThread(() -> adInter.showAd(Placement));
            return true;
        }
        final AdMobRewardAd adReward = mapAdsReward.get(AdUnitId);
        if (adReward != null) {
            if (!adReward.isAdAvailable())
                return false;
            m_mainActivity.runOnUiThread(() -> adReward.showAd(Placement));
            return true;
        }
        return false;
    }

    /**
     * custom_data is not passed on; the result is the same as the two-argument overload.
     */
    public boolean _showAd(String AdUnitId, String Placement, String custom_data) {
        return _showAd(AdUnitId, Placement);
    }

    /**
     * Clears and removes the ad from both maps, so a later create call with the same ID builds a
     * fresh object.
     */
    public void _destroyAd(String AdUnitId) {
        AdMobInterAd adInter = mapAdsInter.get(AdUnitId);
        if (adInter != null) {
            adInter.clear();
            mapAdsInter.remove(AdUnitId);
        }

        AdMobRewardAd adReward = mapAdsReward.get(AdUnitId);
        if (adReward != null) {
            adReward.clear();
            mapAdsReward.remove(AdUnitId);
        }
    }

    @Override
    public void onUserRewarded(AdMobAd ad) {
        Log.d("[AppLovin]", "onUserRewarded " + AdmobAdtoString(ad));
        // Revenue values are read from the ad at the moment of the reward.
        AdMediationOnUserRewarded(ad.getNetworkName(),
                ad.getAdUnitId(),
                ad.getRevenue(),
                ad.getRevenuePrecision(),
                ad.getRevenueCurrencyCode());
    }

    @Override
    public void onAdLoaded(AdMobAd ad) {
        Log.d("[AppLovin]", "onAdLoaded " + AdmobAdtoString(ad));
        AdMediationOnAdLoaded(ad.getNetworkName(), ad.getAdUnitId(), ad.getFormat());
    }

    @Override
    public void onAdLoadFailed(AdMobAd ad, LoadAdError error) {
        Log.d("[AppLovin]", "onAdLoadFailed " + AdmobAdtoString(ad) + " errorCode=" + error.getCode() + " : " + error.toString());
        // The network name is not sent on failure; native code gets the unit ID, the LoadAdError
        // code and the format.
        AdMediationOnAdLoadFailed(ad.getAdUnitId(), error.getCode(), ad.getFormat());
    }

    @Override
    public void onAdDisplayed(AdMobAd ad) {
        Log.d("[AppLovin]", "onAdDisplayed " + AdmobAdtoString(ad));
        AdMediationOnAdDisplayed(ad.getNetworkName(), ad.getAdUnitId(), ad.getFormat());
    }

    @Override
    public void onAdHidden(AdMobAd ad) {
        Log.d("[AppLovin]", "onAdHidden " + AdmobAdtoString(ad));
        // Native code is told first, then revenue goes to AppsFlyer, so the AppsFlyer step can't
        // delay the hidden callback.
        AdMediationOnAdHidden(ad.getNetworkName(),
                ad.getAdUnitId(),
                ad.getFormat(),
                ad.getRevenue(),
                ad.getRevenuePrecision(),
                ad.getRevenueCurrencyCode());

        // 광고가 닫혔을 때 AppsFlyer로 광고 수익 전송
        logAppsFlyerAdRevenue(ad);
    }

    @Override
    public void onAdClicked(AdMobAd ad) {
        Log.d("[AppLovin]", "onAdClicked " + AdmobAdtoString(ad));
        AdMediationOnAdClicked(ad.getNetworkName(), ad.getAdUnitId(), ad.getFormat());
    }

    @Override
    public void onAdDisplayFailed(AdMobAd ad, AdError error) {
        Log.d("[AppLovin]", "onAdDisplayFailed " + AdmobAdtoString(ad) + " + errorCode=" + error.getCode() + " :" + error.toString());
        AdMediationOnAdDisplayFailed(ad.getNetworkName(), ad.getAdUnitId(), ad.getFormat());
    }

    /**
     * Returns at once when disabled; any exception is caught and logged, so a failure here never
     * propagates into onAdHidden.
     */
    private void logAppsFlyerAdRevenue(AdMobAd ad) {
        if (!_isAppsFlyerAdRevenueEnabled) {
            return;
        }

        try {
            Map<String, Object> additionalParams = new HashMap<>();

            // 국가 코드
            String countryCode = Locale.getDefault().getCountry();
            // The default locale's country can be empty (for example a locale that names only a
            // language); then the country key is left out.
            if (countryCode != null && !countryCode.isEmpty()) {
                additionalParams.put("country", countryCode);
            }

            // Ad Unit ID
            additionalParams.put("ad_unit", ad.getAdUnitId());

            // 광고 타입
            additionalParams.put("ad_type", ad.getFormat());

            // 배치
            additionalParams.put("placement", ad.getAdPlacement());

            // AFAdRevenueData 생성
            AFAdRevenueData adRevenueData = new AFAdRevenueData(
                ad.getNetworkName(),           // 광고 네트워크 이름
                MediationNetwork.GOOGLE_ADMOB, // 미디에이션 플랫폼
                ad.getRevenueCurrencyCode(),   // 통화 코드
                ad.getRevenue()                // 수익 금액
            );

            // AppsFlyer에 로깅
            AppsFlyerLib.getInstance().logAdRevenue(adRevenueData, additionalParams);

            // Logged after logAdRevenue returns without throwing.
            Log.d(TAG, "Logged Ad Revenue to AppsFlyer: " + ad.getRevenue());
        } catch (Exception e) {
            Log.e(TAG, "Failed to log AppsFlyer Ad Revenue", e);
        }
    }

    /**
     * GDPR 관련 변수 [hasUserConsent] 를 설정하는 메서드
     * 미디에이션 SDK (Unity Ads, Vungle, Fyber, InMobi, ironSource)에 동의 여부 전달
     * (hasUserConsent)
     * true - 사용자가 개인정보 수집에 동의함
     * false - 사용자가 개인정보 수집에 동의하지 않음
     *
     * @param hasUserConsent
     */
    public void _setHasUserConsent(boolean hasUserConsent) {
        Log.d("[AppLovin]", "try to setHasUserConsent flag = " + hasUserConsent);
        // Guarded because setGDPRUserConsent uses the activity as context for MetaData and
        // preferences.
        if (m_mainActivity != null) {
            setGDPRUserConsent(hasUserConsent);
        }
    }

    /**
     * Age Restricted 변수 [isAgeRestrictedUser] 값이 설정되었을 때 호출하는 메서드
     * 현재는 로그만 남김
     * (isAgeRestrictedUser)
     * true - 사용자가 연령 미만임을 의미함.
     * false - 사용자가 연령 미만이 아님을 의미함.
     *
     * @param isAgeRestrictedUser
     */
    public void _setIsAgeRestrictedUser(boolean isAgeRestrictedUser) {
        // Only logged; no SDK receives this flag.
        Log.d("[AppLovin]", "try to setIsAgeRestrictedUser flag = " + isAgeRestrictedUser);
    }

    /**
     * USA Privacy CCPA 변수 [doNotSell] 값이 설정되었을 때 호출하는 메서드
     *
     * @param doNotSell
     */
    public void _setDoNotSell(boolean doNotSell) {
        Log.d("[AppLovin]", "try to setDoNotSell flag = " + doNotSell);
        if (m_mainActivity != null) {
            // Stores 1 for opt-out and 0 otherwise under gad_rdp in the default SharedPreferences,
            // beside the direct SDK calls below.
            PreferenceManager.getDefaultSharedPreferences(m_mainActivity)
                    .edit()
                    .putInt("gad_rdp", (doNotSell ? 1 : 0))
                    .apply();

            AppLovinPrivacySettings.setDoNotSell(doNotSell, m_mainActivity);
            // AppLovin takes doNotSell as given, while Vungle and Unity Ads take the inverse (data
            // use allowed), so doNotSell=true sends false to them.
            VunglePrivacySettings.setCCPAStatus(!doNotSell);
            MetaData metaData = new MetaData(m_mainActivity);
            //metaData를 통해 통신을 준비하고 데이터 사용을 업데이트.
            metaData.set("privacy.consent", !doNotSell);
            //통신 및 데이터 사용 업데이트.
            metaData.commit();

            // Fyber US Privacy String 설정
            if (doNotSell) {
                // The third character is the opt-out of sale.
                InneractiveAdManager.setUSPrivacyString("1YYN");
            } else {
                // The two strings differ only in that third character, Y for opted out and N for
                // not.
                InneractiveAdManager.setUSPrivacyString("1YNN");
            }

            // IronSource takes the flag as the text "true" or "false" under the key do_not_sell.
            IronSource.setMetaData("do_not_sell", (doNotSell ? "true" : "false"));
        }
    }

    /**
     * 미디에이션 디버거 표시 요청 (현재는 로그만 남김)
     */
    public void _showMediationDebugger() {
        // Only logged; no debugger UI is opened.
        Log.d("[AppLovin]", "try to showMediationDebugger ");
    }

    /**
     * 동의 양식이 필요한 사용자인지 반환
     *
     * @return
     */
    public boolean _isGDPRUser() {
        // Mirrors the result of the startup consent check, not whether consent was given.
        return _isConsentRequired;
    }

    /**
     * Runs the consent form, then always answers native code through
     * AdMediationOnCallbackShowConsentFlow, directly or after SDK initialization.
     */
    public void _showAppLovinConsentFlow() {
        Log.d(TAG, "_showAppLovinConsentFlow");
        googleMobileAdsConsentManager.gatherConsent(
                m_mainActivity,
                error -> {
                    // A gathering error is only logged; the flow still pushes the current consent
                    // status and checks canRequestAds, so native code gets a callback either way.
                    if (error != null) {
                        // Consent gathering failed.
                        Log.w(TAG, String.format("%s: %s", error.getErrorCode(), error.getMessage()));
                    }

                    // 동의 결과를 각 미디에이션 SDK에 전달
                    setGDPRUserConsent(googleMobileAdsConsentManager.isConsentObtained());

                    boolean canRequestAds = googleMobileAdsConsentManager.canRequestAds();
                    boolean isPrivacyOptionsRequired = googleMobileAdsConsentManager.isPrivacyOptionsRequired();

                    Log.d(TAG, "_showAppLovinConsentFlow result canRequestAds=" + canRequestAds);
                    Log.d(TAG, "_showAppLovinConsentFlow result isPrivacyOptionsRequired=" + isPrivacyOptionsRequired);

                    if (canRequestAds) {
                        // If the SDK was already initialized (for example because startup needed
                        // no consent), the callback runs at once; otherwise it runs when
                        // MobileAds.initialize completes, just before AdMediationOnSDKInited.
                        initializeMobileAdsSdk(() -> AdMediationOnCallbackShowConsentFlow(true, isPrivacyOptionsRequired));
                    } else {
                        // Without permission to request ads the SDK is not initialized, and native
                        // code is told false here.
                        AdMediationOnCallbackShowConsentFlow(false, isPrivacyOptionsRequired);
                    }
                }
        );
    }

    /**
     * Sends one boolean to Unity Ads, Vungle, Fyber, InMobi and IronSource; called from
     * _setHasUserConsent and from the consent flow callback.
     */
    private void setGDPRUserConsent(boolean _gdprUserConsent) {
        // Unity Ads
        MetaData gdprMetaData = new MetaData(m_mainActivity);
        gdprMetaData.set("gdpr.consent", _gdprUserConsent);
        gdprMetaData.commit();

        // Vungle
        VunglePrivacySettings.setGDPRStatus(_gdprUserConsent, "v1.0.0");

        // Fyber
        InneractiveAdManager.setGdprConsent(_gdprUserConsent);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(m_mainActivity);
        // Reads the IAB TCF consent string from the default preferences; Fyber gets it only when
        // present, and a missing key leaves its string unchanged.
        String TCString = preferences.getString("IABTCF_TCString", null);
        if (TCString != null) {
            InneractiveAdManager.setGdprConsentString(TCString);
        }

        // InMobi
        JSONObject consentObject = new JSONObject();
        try {
            // InMobi receives gdpr as the text "1" or "0"; a JSONException is only printed, and
            // the object is still passed on with whatever keys were set.
            consentObject.put("gdpr_consent_available", true);
            consentObject.put("gdpr", _gdprUserConsent ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        InMobiConsent.updateGDPRConsent(consentObject);

        // ironSRC
        IronSource.setConsent(_gdprUserConsent);
    }

    /**
     * getAndSet lets only the first caller start initialization; later callers run their callback
     * immediately, even if the first initialize hasn't finished yet. So AdMediationOnSDKInited
     * fires at most once for the instance.
     */
    private void initializeMobileAdsSdk(CallBack initialCallBack) {
        // 중복 호출 방지
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            if (initialCallBack != null) {
                initialCallBack.onInitialized();
            }
            return;
        }

        Log.d(TAG, "initializeMobileAdsSdk");

        // Applied before initialize so that every request made after initialization uses these
        // tags.
        RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                // 콘텐츠를 13세 미만 대상으로 분류하지 않음 (0: No)
                .setTagForChildDirectedTreatment(0)
                // 콘텐츠를 동의 최소 연령 미만 대상으로 분류하지 않음 (0: No)
                .setTagForUnderAgeOfConsent(0)
                .build();
        MobileAds.setRequestConfiguration(requestConfiguration);

        // SDK 초기화
        MobileAds.initialize(
                m_mainActivity,
                initializationStatus -> {
                    if (initialCallBack != null) {
                        initialCallBack.onInitialized();
                    }
                    // Reports true whatever initializationStatus contains.
                    AdMediationOnSDKInited(true);
                }
        );
    }

    /**
     * Does nothing; the identifier is ignored.
     */
    public void _setUserIdentifier(String AppLovinUserId) {
    }

    /**
     * Completion hook that initializeMobileAdsSdk runs either right away or from the
     * MobileAds.initialize callback.
     */
    public interface CallBack {
        void onInitialized();
    }


    // region 네이티브 콜백
    // SDK 초기화 완료 시 호출된다.
    private static native void AdMediationOnSDKInited(boolean isInitialized);

    // Consent Flow 표시 시도 시 전달되는 콜백
    private static native void AdMediationOnCallbackShowConsentFlow(boolean canRequestAds, boolean privacyOptionsRequired);

    private static native void AdMediationOnAdLoaded(String networkName, String adUnitId, String adFormat);

    /**
     * The error code is LoadAdError.getCode(), passed without a network name.
     */
    private static native void AdMediationOnAdLoadFailed(String adUnitId, int errorCode, String adFormat);

    private static native void AdMediationOnAdDisplayed(String networkName, String adUnitId, String adFormat);

    /**
     * Sent when an ad closes, carrying the revenue getters' values as read at that point.
     */
    private static native void AdMediationOnAdHidden(String networkName, String adUnitId, String adFormat, double usdRevenue, String revenuePrecision, String revenueCurrencyCode);

    private static native void AdMediationOnAdClicked(String networkName, String adUnitId, String adFormat);

    private static native void AdMediationOnAdDisplayFailed(String networkName, String adUnitId, String adFormat);

    // 리워드 광고에서만 발생
    private static native void AdMediationOnUserRewarded(String networkName, String adUnitId, double usdRevenue, String revenuePrecision, String revenueCurrencyCode);

    // endregion
}
