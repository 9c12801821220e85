/*
 * Records every native callback the game would receive as a string, so tests can assert on what
 * reached the game and in what order. Each nested shadow replaces a bridge class's static
 * callbacks with a call to record. record formats the name and arguments, appends the result to
 * the shared calls list and then passes the same string to the game hook. calls and game are
 * static, so they are shared by all shadows and all tests. GameTest.launch clears calls and resets
 * game before each test; without that, records from one test would leak into the next.
 */
package org.cocos2dx.javascript;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.cocos2dx.javascript.iap.IAPGooglePlay;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * The game's side of the bridge: each shadow records a native callback as "Name(arg, ...)".
 */
public class GameShadows {
    /**
     * Appended by record in call order. Tests clear it in the middle of a run when they want to
     * look only at the calls made after some step.
     */
    public static final List<String> calls = new ArrayList<>();
    /** What the game does on hearing a call (for example, reload an ad); launch resets it. */
    public static Consumer<String> game = call -> {};

    /**
     * Builds the record from Arrays.toString of the arguments, so strings appear unquoted (JSON
     * arguments appear verbatim) and null prints as "null". For example,
     * record("onPermissionsResult", 7171, 0) gives "[7171, 0]" and stores
     * "onPermissionsResult(7171, 0)". With no arguments, "[]" gives "onLowMemoryEvent()".
     */
    static void record(String name, Object... args) {
        String text = Arrays.toString(args);
        // Strips the surrounding brackets that Arrays.toString always adds, including for an empty
        // array.
        String call = name + "(" + text.substring(1, text.length() - 1) + ")";
        // The call is stored before the game hook runs, so any callback the hook triggers is
        // recorded after this one.
        calls.add(call);
        game.accept(call);
    }

    /** The calls recorded under this name, in order. */
    public static List<String> callsOf(String name) {
        List<String> found = new ArrayList<>();
        for (String call : calls) {
            // The "(" is part of the prefix so that asking for one name never also returns calls
            // to a longer name that starts with it.
            if (call.startsWith(name + "(")) found.add(call);
        }
        // A new list in recording order, empty when nothing matched; clearing calls afterwards
        // does not change it.
        return found;
    }

    /**
     * Extends ShadowActivity so Robolectric's normal activity behaviour is kept while the three
     * static callbacks into the game are replaced; booleans are recorded as true or false.
     */
    @Implements(AppActivity.class)
    public static class ShadowAppActivity extends ShadowActivity {
        @Implementation
        protected static void NetworkTypeChange(String type) { record("NetworkTypeChange", type); }
        @Implementation
        protected static void NetworkStatusChange(boolean status) { record("NetworkStatusChange", status); }
        @Implementation
        protected static void onLowMemoryEvent() { record("onLowMemoryEvent"); }
    }

    /**
     * Revenue arguments are doubles, so they are recorded with Double.toString, for example 1 as
     * "1.0".
     */
    @Implements(AdMediationNative.class)
    public static class ShadowAdMediationNative {
        @Implementation
        protected static void AdMediationOnSDKInited(boolean isInitialized) { record("AdMediationOnSDKInited", isInitialized); }
        @Implementation
        protected static void AdMediationOnCallbackShowConsentFlow(boolean canRequestAds, boolean privacyOptionsRequired) {
            record("AdMediationOnCallbackShowConsentFlow", canRequestAds, privacyOptionsRequired);
        }
        @Implementation
        protected static void AdMediationOnAdLoaded(String networkName, String adUnitId, String adFormat) {
            record("AdMediationOnAdLoaded", networkName, adUnitId, adFormat);
        }
        @Implementation
        protected static void AdMediationOnAdLoadFailed(String adUnitId, int errorCode, String adFormat) {
            record("AdMediationOnAdLoadFailed", adUnitId, errorCode, adFormat);
        }
        @Implementation
        protected static void AdMediationOnAdDisplayed(String networkName, String adUnitId, String adFormat) {
            record("AdMediationOnAdDisplayed", networkName, adUnitId, adFormat);
        }
        @Implementation
        protected static void AdMediationOnAdHidden(String networkName, String adUnitId, String adFormat, double usdRevenue, String revenuePrecision, String revenueCurrencyCode) {
            record("AdMediationOnAdHidden", networkName, adUnitId, adFormat, usdRevenue, revenuePrecision, revenueCurrencyCode);
        }
        @Implementation
        protected static void AdMediationOnAdClicked(String networkName, String adUnitId, String adFormat) {
            record("AdMediationOnAdClicked", networkName, adUnitId, adFormat);
        }
        @Implementation
        protected static void AdMediationOnAdDisplayFailed(String networkName, String adUnitId, String adFormat) {
            record("AdMediationOnAdDisplayFailed", networkName, adUnitId, adFormat);
        }
        @Implementation
        protected static void AdMediationOnUserRewarded(String networkName, String adUnitId, double usdRevenue, String revenuePrecision, String revenueCurrencyCode) {
            record("AdMediationOnUserRewarded", networkName, adUnitId, usdRevenue, revenuePrecision, revenueCurrencyCode);
        }
    }

    /**
     * Login and logout results arrive as one JSON string each, recorded as it is.
     */
    @Implements(GoogleLogin.class)
    public static class ShadowGoogleLogin {
        @Implementation
        protected static void onGoogleLoginCallback(String result) { record("onGoogleLoginCallback", result); }
        @Implementation
        protected static void onGoogleLogoutCallback(String result) { record("onGoogleLogoutCallback", result); }
    }

    /**
     * Both result flags and JSON payloads are recorded, so tests can compare the exact text of
     * tags and notifications.
     */
    @Implements(OneSignalNative.class)
    public static class ShadowOneSignalNative {
        @Implementation
        protected static void onReceiveResult(String type, boolean result, String json) { record("onReceiveResult", type, result, json); }
        @Implementation
        protected static void onNotificationOpened(String json) { record("onNotificationOpened", json); }
        @Implementation
        protected static void onGetTags(String json) { record("onGetTags", json); }
        @Implementation
        protected static void onPostNotification(boolean result, String json) { record("onPostNotification", result, json); }
        @Implementation
        protected static void onIdsAvailable(String id, String push) { record("onIdsAvailable", id, push); }
    }

    /**
     * Records the request code together with the single result value that AppActivity hands on.
     */
    @Implements(RequestPermission.class)
    public static class ShadowRequestPermission {
        @Implementation
        protected static void onPermissionsResult(int requestCode, int result) { record("onPermissionsResult", requestCode, result); }
    }

    /**
     * The single init result string carries either the product list or the error, as IapTest
     * compares it.
     */
    @Implements(IAPGooglePlay.class)
    public static class ShadowIAPGooglePlay {
        @Implementation
        protected static void onIapInitCallback(String result) { record("onIapInitCallback", result); }
    }
}
