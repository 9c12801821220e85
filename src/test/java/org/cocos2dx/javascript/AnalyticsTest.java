/*
 * Tests AppActivity's analytics and crash-log entry points against recording test versions of
 * AppsFlyer, Firebase Analytics and Crashlytics. Each test reads the newest recorded entries, so
 * earlier records do not affect the result. Covered: how event payloads are converted, that
 * Firebase events before init are dropped, that Crashlytics keys keep their Java types, and the
 * UTC timestamp format.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;

import android.os.Bundle;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import java.text.SimpleDateFormat;
import java.util.*;
import org.junit.Test;

/** Jobs 10, 11: analytics events and crash log. */
public class AnalyticsTest extends GameTest {
    /**
     * Returns the newest AppsFlyer request; this fails if nothing has been sent.
     */
    private static Map<String, Object> lastSent() {
        List<Map<String, Object>> sent = AppsFlyerLib.getInstance().getSentRequests();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void trackEventReachesAppsFlyerAsStrings() {
        AppActivity.setCustomerUserId("u1");
        // Values become strings: the number 3 arrives as "3", and the nested object arrives as its
        // JSON text.
        AppActivity.sendTrackEvent("buy", "{\"n\":3,\"o\":{\"a\":1}}");
        Map<String, Object> r = lastSent();
        assertEquals("buy", r.get("eventName"));
        assertEquals("u1", r.get("customerUserId"));
        assertEquals(Map.of("n", "3", "o", "{\"a\":1}"), r.get("eventValue"));
        String uid = AppActivity.getAppsFlyerUID();
        assertNotNull(uid);
        // The AppsFlyer UID stays the same across calls and matches the uid on the sent request.
        assertEquals(uid, AppActivity.getAppsFlyerUID());
        assertEquals(uid, r.get("uid"));
    }

    @Test
    public void badJsonSendsNullMap() {
        // Malformed JSON still sends the event, with the eventValue key present and null.
        AppActivity.sendTrackEvent("bad", "{oops");
        assertEquals("bad", lastSent().get("eventName"));
        assertTrue(lastSent().containsKey("eventValue"));
        assertNull(lastSent().get("eventValue"));
    }

    @Test
    public void firebaseEventNestedBundleOnlyAfterInit() {
        List<?> events = FirebaseAnalytics.getInstance(activity).getLoggedEvents();
        // Clearing the instance drops "early", which is sent before initSDKs.
        AppActivity.gFirebaseAnalytics = null;
        AppActivity.sendFirebaseEvent("early", "{\"a\":1}");
        AppActivity.initSDKs();
        AppActivity.sendFirebaseEvent("num", "3");
        AppActivity.sendFirebaseEvent("lvl", "{\"a\":\"x\",\"b\":{\"c\":2}}");
        List<android.util.Pair<String, Bundle>> logged = FirebaseAnalytics.getInstance(activity).getLoggedEvents();
        // Only one event is added: "early" is dropped before init, "num" with a non-object payload
        // is not logged, and "lvl" is logged.
        assertEquals(events.size() + 1, logged.size());
        android.util.Pair<String, Bundle> e = logged.get(logged.size() - 1);
        assertEquals("lvl", e.first);
        assertEquals("x", e.second.getString("a"));
        // A nested object becomes a nested Bundle, and its number 2 is stored as the string "2".
        assertEquals("2", e.second.getBundle("b").getString("c"));
    }

    @Test
    public void crashLogKeysAndUserId() throws Exception {
        FirebaseCrashlytics c = FirebaseCrashlytics.getInstance();
        AppActivity.Crashlytics_Log("tag", "msg", 4);
        AppActivity.Crashlytics_Log("plain");
        List<String> logs = c.getLogs();
        // The three-argument form logs "X/tag: msg", and the one-argument form logs the bare
        // message.
        assertEquals(List.of("E/tag: msg", "plain"), logs.subList(logs.size() - 2, logs.size()));
        AppActivity.Crashlytics_SetBool("b", true);
        AppActivity.Crashlytics_SetFloat("f", 1.5f);
        AppActivity.Crashlytics_SetDouble("d", 2.5);
        AppActivity.Crashlytics_SetInt("i", 7);
        AppActivity.Crashlytics_SetString("s", "v");
        Map<String, Object> keys = c.getCustomKeys();
        // Each setter keeps its own type, for example Float 1.5f against Double 2.5.
        assertEquals(List.of(true, 1.5f, 2.5, 7, "v"),
                List.of(keys.get("b"), keys.get("f"), keys.get("d"), keys.get("i"), keys.get("s")));
        AppActivity.Crashlytics_SetUserIdentifier("id9");
        assertEquals("id9", c.getUserId());
    }

    @Test
    public void utcTimeFormat() throws Exception {
        TimeZone old = TimeZone.getDefault();
        // A +09:00 default zone shows the result is UTC rather than local time. Parsed as UTC, it
        // must fall within 5 s of now. The old zone is restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+09:00"));
        try {
            String t = AppActivity.GetUTCdatetimeAsString();
            assertTrue(t, t.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            assertTrue(Math.abs(f.parse(t).getTime() - System.currentTimeMillis()) < 5000);
        } finally {
            TimeZone.setDefault(old);
        }
    }
}
