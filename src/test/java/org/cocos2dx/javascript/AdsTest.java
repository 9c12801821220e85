/*
 * Tests ad mediation through AdMediationNative and checks the callbacks the game receives, which
 * GameShadows records as strings in call order. Test hooks on MobileAds and UserMessagingPlatform
 * script loads, shows, failures and revenue. The tests call idle() before each assertion that
 * depends on asynchronous work. Covered: a rewarded ad's full life, interstitial failures,
 * destroying an ad, and reloading from inside game callbacks.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.UserMessagingPlatform;
import java.util.List;
import java.util.Map;
import org.junit.Test;

/** Job 21: ads. */
public class AdsTest extends GameTest {
    /**
     * Counts recorded AppsFlyer requests of type "adRevenue". Tests compare the count before and
     * after a show, so requests left over from earlier work do not matter.
     */
    static long revenues() {
        return AppsFlyerLib.getInstance().getSentRequests().stream().filter(r -> "adRevenue".equals(r.get("type"))).count();
    }

    static void init() {
        // With consent status 1, initSDKs reports AdMediationOnSDKInited(true) without any consent
        // flow, as the first test checks. ConsentTest restores this value after each of its tests.
        UserMessagingPlatform.forTestSetConsentStatus(1);
        AppActivity.initSDKs();
        idle();
    }

    @Test
    public void rewardedLoadShowRewardAndRevenue() {
        init();
        assertEquals("[AdMediationOnSDKInited(true)]", GameShadows.callsOf("AdMediationOnSDKInited").toString());
        AdMediationNative.setAppsFlyerAdRevenueEnabled(true);
        AdMediationNative.createRewardedAd("r");
        AdMediationNative.loadAd("r");
        idle();
        assertEquals("[AdMediationOnAdLoaded(AdMob Network, r, REWARDED)]", GameShadows.callsOf("AdMediationOnAdLoaded").toString());
        assertTrue(AdMediationNative.isAdReady("r"));
        // 1500000 reaches the game as 1.5 (1500000 / 1,000,000). Precision code 3 shows as PRECISE
        // here, and code 1 shows as ESTIMATED in the interstitial test.
        MobileAds.forTestSetNextRevenue("r", 1500000, "USD", 3);
        MobileAds.forTestClickNextShow("r");
        long before = revenues();
        // The list is cleared so the assertion below can compare the exact sequence of calls from
        // this one show.
        GameShadows.calls.clear();
        assertTrue(AdMediationNative.showAd("r", "p"));
        idle();
        // The expected order is displayed, clicked, rewarded, hidden. The reward and hide
        // callbacks carry the revenue value, its precision and its currency.
        assertEquals("[AdMediationOnAdDisplayed(AdMob Network, r, REWARDED), AdMediationOnAdClicked(AdMob Network, r, REWARDED), "
                + "AdMediationOnUserRewarded(AdMob Network, r, 1.5, PRECISE, USD), "
                + "AdMediationOnAdHidden(AdMob Network, r, REWARDED, 1.5, PRECISE, USD)]", GameShadows.calls.toString());
        assertEquals(before + 1, revenues());
        List<Map<String, Object>> sent = AppsFlyerLib.getInstance().getSentRequests();
        assertEquals(1.5, (double) sent.get(sent.size() - 1).get("revenue"), 1e-9);
        // A shown ad is used up and is not ready again until it reloads.
        assertFalse(AdMediationNative.isAdReady("r"));
    }

    @Test
    public void interstitialFailuresRevenueOptInAndDestroy() {
        init();
        AdMediationNative.createInterstitialAd("i");
        MobileAds.forTestFailNextLoad("i", 3, "no fill");
        AdMediationNative.loadAd("i");
        idle();
        // A load failure reports the code and the unit, with no network name.
        assertEquals("[AdMediationOnAdLoadFailed(i, 3, INTER)]", GameShadows.callsOf("AdMediationOnAdLoadFailed").toString());
        assertFalse(AdMediationNative.showAd("i", "p"));

        AdMediationNative.loadAd("i");
        idle();
        MobileAds.forTestSetNextRevenue("i", 2000000, "USD", 1);
        long before = revenues();
        AdMediationNative.showAd("i", "p");
        idle();
        assertEquals("[AdMediationOnAdHidden(AdMob Network, i, INTER, 2.0, ESTIMATED, USD)]", GameShadows.callsOf("AdMediationOnAdHidden").toString());
        // The hide callback still carries revenue, but no AppsFlyer revenue request is counted in
        // this test, which never enables AppsFlyer ad revenue.
        assertEquals(before, revenues());

        AdMediationNative.loadAd("i");
        idle();
        MobileAds.forTestFailNextShow("i", 1, "x");
        AdMediationNative.showAd("i", "p");
        idle();
        assertEquals("[AdMediationOnAdDisplayFailed(AdMob Network, i, INTER)]", GameShadows.callsOf("AdMediationOnAdDisplayFailed").toString());

        AdMediationNative.loadAd("i");
        idle();
        assertTrue(AdMediationNative.isAdReady("i"));
        // Destroying a ready unit makes it unready, and showAd then returns false.
        AdMediationNative.destroyAd("i");
        assertFalse(AdMediationNative.showAd("i", "p"));
        assertFalse(AdMediationNative.isAdReady("i"));
    }

    @Test
    public void rewardedDestroyedWhileLoadingReportsNothing() {
        init();
        AdMediationNative.createRewardedAd("r");
        AdMediationNative.loadAd("r");
        // The destroy comes before idle(), so the load completes after it and no loaded callback
        // reaches the game.
        AdMediationNative.destroyAd("r");
        idle();
        assertTrue(GameShadows.callsOf("AdMediationOnAdLoaded").isEmpty());
        assertFalse(AdMediationNative.isAdReady("r"));
    }

    @Test
    public void gameReloadsFromLoadFailedAndHiddenCallbacks() {
        init();
        // Loading a unit that is loading or loaded does nothing, so the game may ask for both.
        GameShadows.game = call -> {
            if (call.startsWith("AdMediationOnAdLoadFailed") || call.startsWith("AdMediationOnAdHidden")) {
                AdMediationNative.loadAd("r");
                AdMediationNative.loadAd("i");
            }
        };
        AdMediationNative.createRewardedAd("r");
        AdMediationNative.createInterstitialAd("i");
        // The first load of "r" fails, and the hook reloads it (and "i"), so "r" is ready after
        // idle().
        MobileAds.forTestFailNextLoad("r", 3, "no fill");
        AdMediationNative.loadAd("r");
        idle();
        assertTrue(AdMediationNative.isAdReady("r"));
        AdMediationNative.showAd("r", "p");
        idle();
        // Each hide reloads both units, including one already loaded, and that leaves the units
        // ready. Two hides are counted, one for "r" and one for "i".
        assertTrue(AdMediationNative.isAdReady("r"));
        AdMediationNative.showAd("i", "p");
        idle();
        assertTrue(AdMediationNative.isAdReady("i"));
        assertEquals(2, GameShadows.callsOf("AdMediationOnAdHidden").size());
    }
}
