/*
 * Checks SDK start-up through initSDKs, what pausing and resuming the activity register and
 * report, low-memory handling, exit on destroy, and how game focus follows the process lifecycle.
 * Each test starts from the activity that GameTest launched, and reads SDK state through the test
 * accessors of each library or by reflection. Consent status is shared static state, so a test
 * that changes it restores status 1.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.api.PurchaseClient;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ironsource.mediationsdk.IronSource;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 2, 3, 5: SDK start-up, lifecycle, game focus. */
public class LifecycleTest extends GameTest {
    @Test
    public void initSDKsStartsEverySdk() {
        // Status 1 lets mobile ads start, so exactly one AdMediationOnSDKInited(true) is expected.
        UserMessagingPlatform.forTestSetConsentStatus(1);
        // Nulled so that the event logged below shows that initSDKs set Firebase Analytics up
        // again.
        AppActivity.gFirebaseAnalytics = null;
        // Baseline of the AppsFlyer requests already sent during launch; initSDKs must add exactly
        // one, of type "launch".
        int launches = AppsFlyerLib.getInstance().getSentRequests().size();
        PurchaseClient old = PurchaseClient.getLastBuilt();
        AppActivity.initSDKs();
        idle();
        assertEquals(List.of("AdMediationOnSDKInited(true)"), GameShadows.callsOf("AdMediationOnSDKInited"));
        AppActivity.sendFirebaseEvent("e", "{\"a\":\"1\"}");
        assertEquals("e", FirebaseAnalytics.getInstance(activity).getLoggedEvents().get(0).first);
        List<Map<String, Object>> sent = AppsFlyerLib.getInstance().getSentRequests();
        assertEquals(launches + 1, sent.size());
        assertEquals("launch", sent.get(launches).get("type"));
        // initSDKs builds a new purchase client that is not in sandbox mode and starts observing;
        // enableAppsflyerObservingPurchase switches observing on that same client.
        PurchaseClient client = PurchaseClient.getLastBuilt();
        assertNotSame(old, client);
        assertFalse(client.isSandbox());
        assertTrue(client.isObserving());
        AppActivity.enableAppsflyerObservingPurchase(false);
        assertFalse(client.isObserving());
        AppActivity.enableAppsflyerObservingPurchase(true);
        assertTrue(client.isObserving());
    }

    @Test
    public void requiredConsentHoldsMobileAdsBack() {
        // Status 2 means consent is still required, and no SDK-inited callback may reach the game;
        // the finally block restores status 1 for later tests.
        UserMessagingPlatform.forTestSetConsentStatus(2);
        try {
            AppActivity.initSDKs();
            idle();
            assertTrue(GameShadows.callsOf("AdMediationOnSDKInited").isEmpty());
        } finally {
            UserMessagingPlatform.forTestSetConsentStatus(1);
        }
    }

    @Test
    public void pauseAndResumeWatchNetworkAndSdks() {
        AppActivity.initSDKs();
        idle();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        int activations = AppEventsLogger.getActivationCount();
        // Pausing unregisters both the network callback and the connectivity receiver and marks
        // IronSource paused.
        controller.pause();
        idle();
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
        assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(change));
        assertTrue((Boolean) ReflectionHelpers.getStaticField(IronSource.class, "paused"));
        // Cleared so that the comparison below sees only what resume reports.
        GameShadows.calls.clear();
        controller.resume();
        idle();
        // Resuming registers exactly one callback again, activates the Facebook logger one more
        // time, and reports the network type before its status.
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());
        assertTrue(shadowOf(activity.getApplication()).hasReceiverForIntent(change));
        assertFalse((Boolean) ReflectionHelpers.getStaticField(IronSource.class, "paused"));
        assertEquals(activations + 1, AppEventsLogger.getActivationCount());
        assertEquals(List.of("NetworkTypeChange(mobile)", "NetworkStatusChange(true)"), GameShadows.calls);
    }

    @Test
    public void lowMemoryTellsTheGame() {
        activity.onLowMemory();
        assertEquals(List.of("onLowMemoryEvent()"), GameShadows.callsOf("onLowMemoryEvent"));
        // Low memory both tells the game and sets the "[bin]" key in Crashlytics.
        assertEquals("LowMemory", FirebaseCrashlytics.getInstance().getCustomKeys().get("[bin]"));
    }

    @Test
    public void destroyExitsTheGame() {
        underExitGuard(exits -> {
            // The guard turns the exit that destroy triggers into a SecurityException; the
            // recorded status must be 0.
            assertThrows(SecurityException.class, () -> controller.pause().stop().destroy());
            assertEquals(List.of(0), exits);
        });
    }

    @Test
    public void gameFocusFollowsTheLastActivity() {
        // Sets both counters to 1 so ProcessLifecycleOwner treats this activity as the only one
        // started and resumed; stopping it then drops both to zero.
        ReflectionHelpers.setField(ProcessLifecycleOwner.get(), "mStartedCounter", 1);
        ReflectionHelpers.setField(ProcessLifecycleOwner.get(), "mResumedCounter", 1);
        controller.pause().stop();
        idle();
        // Right after stop, focus is still true; it turns false only once 700 ms of main-looper
        // time has run the delayed lifecycle work.
        assertTrue(AppActivity.getGameFocus());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertFalse(AppActivity.getGameFocus());
        controller.restart().resume();
        idle();
        assertTrue(AppActivity.getGameFocus());
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertFalse(AppActivity.getGameFocus());
        // resetGameFocus sets focus back to true without any lifecycle event.
        AppActivity.resetGameFocus();
        assertTrue(AppActivity.getGameFocus());
    }
}
