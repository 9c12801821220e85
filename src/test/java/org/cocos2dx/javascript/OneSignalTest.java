/*
 * Exercises OneSignalNative and AppActivity.OneSignalInit against a freshly reset OneSignal,
 * comparing the onIdsAvailable, onReceiveResult, onGetTags, onPostNotification and
 * onNotificationOpened records. It also checks that the in-app display switch and the subscription
 * switch change what OneSignal reports for later notifications. Each test resets OneSignal and
 * calls init, then idles so the callbacks are recorded.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;

import com.onesignal.OneSignal;
import org.json.JSONObject;
import org.junit.Test;

/** Job 20: push (OneSignal). */
public class OneSignalTest extends GameTest {
    static JSONObject note() throws Exception {
        // A new object on each call, so one received notification cannot change the next.
        return new JSONObject("{\"title\":\"t\"}");
    }

    @Test
    public void initIdsTagsAndPost() throws Exception {
        OneSignal.forTestReset();
        AppActivity.OneSignalInit("app-id", "REMOTE", false);
        idle();
        String ids = GameShadows.callsOf("onIdsAvailable").toString();
        String id = OneSignal.getDeviceState().getUserId();
        // The ids are printed unquoted, so the expected text is built from the device state's own
        // user id and push token.
        assertEquals("[onIdsAvailable(" + id + ", " + OneSignal.getDeviceState().getPushToken() + ")]", ids);

        OneSignalNative.SendTags("{\"k\":\"v\"}");
        // Malformed JSON produces no onReceiveResult record; only the valid send and the delete
        // appear below.
        OneSignalNative.SendTags("{bad");
        idle();
        // GetTags runs before DeleteTags, so it still sees {"k":"v"}, and the delete then reports
        // {}.
        OneSignalNative.GetTags();
        OneSignalNative.DeleteTags("[\"k\"]");
        OneSignalNative.PostNotification("{\"contents\":{\"en\":\"hi\"},\"include_player_ids\":[\"" + id + "\"]}");
        idle();
        assertEquals("[onReceiveResult(sendTags, true, {\"k\":\"v\"}), onReceiveResult(deleteTags, true, {})]",
                GameShadows.callsOf("onReceiveResult").toString());
        assertEquals("[onGetTags({\"k\":\"v\"})]", GameShadows.callsOf("onGetTags").toString());
        assertTrue(GameShadows.callsOf("onPostNotification").get(0).startsWith("onPostNotification(true, {\"id\""));
    }

    @Test
    public void deleteTagRemovesTheKey() {
        OneSignal.forTestReset();
        AppActivity.OneSignalInit("app-id", "REMOTE", false);
        idle();
        OneSignalNative.SendTags("{\"level\":\"3\",\"k\":\"v\"}");
        // Run straight after SendTags without idling; only "level" is removed and "k" remains.
        OneSignalNative.DeleteTag("level");
        OneSignalNative.GetTags();
        idle();
        assertEquals("[onGetTags({\"k\":\"v\"})]", GameShadows.callsOf("onGetTags").toString());
    }

    @Test
    public void openedForegroundAndSubscription() throws Exception {
        OneSignal.forTestReset();
        AppActivity.OneSignalInit("app-id", "REMOTE", false);
        idle();
        OneSignal.forTestOpenNotification(note());
        idle();
        // The opened notification is kept by OneSignalNative, and the game receives that same JSON
        // text.
        String json = OneSignalNative.getNotificationOpenJson();
        assertTrue(json.contains("\"title\":\"t\""));
        assertEquals("[onNotificationOpened(" + json + ")]", GameShadows.callsOf("onNotificationOpened").toString());

        // With in-app display off, a received notification is not displayed; turning it on
        // displays the next one.
        OneSignalNative.EnableInAppNotification(false);
        OneSignal.forTestReceiveNotification(note());
        idle();
        assertEquals(false, OneSignal.forTestLastDisplayed());
        OneSignalNative.EnableInAppNotification(true);
        OneSignal.forTestReceiveNotification(note());
        idle();
        assertEquals(true, OneSignal.forTestLastDisplayed());

        OneSignalNative.ProvideConsent(true);
        OneSignalNative.SetLogLevel(6);
        // While unsubscribed, forTestReceiveNotification returns false; after resubscribing it
        // returns true.
        OneSignalNative.SetSubscription(false);
        idle();
        assertFalse(OneSignal.forTestReceiveNotification(note()));
        OneSignalNative.SetSubscription(true);
        idle();
        assertTrue(OneSignal.forTestReceiveNotification(note()));
    }
}
