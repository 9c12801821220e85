/*
 * Tests the consent path that AdMediationNative and initSDKs follow for ad privacy. Test hooks set
 * the consent status, the form's answer and update failures. Recorded AdMediationOn callbacks and
 * per-network log lines show what each step did. restore() sets the hooks back to the defaults
 * that AdsTest relies on.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;

import android.preference.PreferenceManager;
import com.google.android.ump.UserMessagingPlatform;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Job 22: ad privacy and consent. */
public class ConsentTest extends GameTest {
    /**
     * Status 2 marks the user as GDPR. SDK init then waits, with no SDKInited reported, until
     * showAppLovinConsentFlow runs the form with the given answer.
     */
    static void init(boolean answer) {
        UserMessagingPlatform.forTestSetConsentStatus(2);
        UserMessagingPlatform.forTestSetFormAnswer(answer);
        AppActivity.initSDKs();
        idle();
        assertTrue(AdMediationNative.isGDPRUser());
        assertTrue(GameShadows.callsOf("AdMediationOnSDKInited").isEmpty());
        AdMediationNative.showAppLovinConsentFlow();
        idle();
    }

    @After
    public void restore() {
        UserMessagingPlatform.forTestSetConsentStatus(1);
        UserMessagingPlatform.forTestSetFormAnswer(false);
    }

    @Test
    public void consentFormAnsweredThenInit() {
        init(true);
        // An answered form reports the consent flow result first, then SDK init.
        assertEquals("[AdMediationOnCallbackShowConsentFlow(true, true), AdMediationOnSDKInited(true)]",
                GameShadows.calls.stream().filter(c -> c.startsWith("AdMediationOn")).toList().toString());
    }

    @Test
    public void formClosedNoInitAndPrivacySetters() {
        init(false);
        // A closed form reports (false, true) and leaves the SDKs uninitialised.
        assertEquals("[AdMediationOnCallbackShowConsentFlow(false, true)]",
                GameShadows.calls.stream().filter(c -> c.startsWith("AdMediationOn")).toList().toString());
        AdMediationNative.setHasUserConsent(true);
        AdMediationNative.setIsAgeRestrictedUser(true);
        AdMediationNative.showMediationDebugger();
        AdMediationNative.setUserIdentifier("u");
        AdMediationNative.setDoNotSell(true);
        // Do-not-sell is stored as gad_rdp = 1 in the default preferences; -1 marks a missing key.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("gad_rdp", -1));
    }

    @Test
    public void doNotSellReachesEachNetwork() {
        AdMediationNative.setDoNotSell(true);
        // Each network gets do-not-sell in its own form. The US privacy string switches between
        // "1YYN" for true and "1YNN" for false.
        assertEquals("setCCPAStatus false", ShadowLog.getLogsForTag("Vungle").get(0).msg);
        assertEquals("MetaData commit {privacy.consent=false}", ShadowLog.getLogsForTag("UnityAds").get(0).msg);
        assertEquals("setUSPrivacyString 1YYN", ShadowLog.getLogsForTag("Fyber").get(0).msg);
        AdMediationNative.setDoNotSell(false);
        assertEquals("setUSPrivacyString 1YNN", ShadowLog.getLogsForTag("Fyber").get(1).msg);
    }

    @Test
    public void failedUpdateStillInitsWithoutConsent() {
        // Status 0 with a failed consent update still initialises the SDKs. A later failed update
        // during the flow commits gdpr.consent=false.
        UserMessagingPlatform.forTestSetConsentStatus(0);
        UserMessagingPlatform.forTestFailNextUpdate(1, "offline");
        AppActivity.initSDKs();
        idle();
        assertEquals("[AdMediationOnSDKInited(true)]", GameShadows.callsOf("AdMediationOnSDKInited").toString());
        UserMessagingPlatform.forTestFailNextUpdate(1, "offline");
        AdMediationNative.showAppLovinConsentFlow();
        idle();
        List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("UnityAds");
        assertEquals("MetaData commit {gdpr.consent=false}", unity.get(unity.size() - 1).msg);
    }
}
