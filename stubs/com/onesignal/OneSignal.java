/*
 * Stand-in for the OneSignal 4 SDK (a push service this machine cannot reach): only what
 * OneSignalNative calls. The push server is played locally, in the app's SharedPreferences
 * ("OneSignal"): once initWithContext and setAppId are done (and privacy consent given when it is
 * required) the device registers asynchronously on the main looper, getting a user id (a UUID) and
 * a push token, both kept so they stay the same across restarts (a new app id gives a new user).
 * Subscription observers hear, on the main looper, each change of the ids from the state last
 * reported to an observer (that state is kept too, so an observer added later still learns new ids,
 * and unchanged ids are not reported again after a restart). disablePush(true) withdraws the push
 * token, disablePush(false) gives it back. Tags are kept per device as JSON (a value "" deletes a
 * key). postNotification checks the request as the server would; this device is the only player the
 * server knows. Every callback runs on the main looper; what would be sent is logged.
 *
 * Test hooks (the test plays the server and the user):
 * - forTestReceiveNotification(JSONObject notification): a push arrives (only at a registered device
 *   with push enabled; returns whether it arrived). With a will-show handler set (app in the
 *   foreground) the handler gets an OSNotificationReceivedEvent; without one it is displayed.
 * - forTestLastDisplayed(): Boolean, whether the last arrived notification was displayed (true) or
 *   hidden by complete(null) (false); null while its event is not completed or none arrived.
 * - forTestOpenNotification(JSONObject notification): the user opens a notification; the opened
 *   handler gets it (kept until a handler is set, as the SDK does on a cold start).
 * - forTestPostedNotifications(): the requests the server accepted from postNotification.
 * - forTestReset(): forgets everything held in memory, as a process restart (preferences stay).
 */
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * Static state drives a local imitation of registration: initWithContext, setAppId,
 * setRequiresUserPrivacyConsent and provideUserConsent each call startRegistration, which posts
 * register to the main looper once context, app id and consent are all present and registration
 * has not yet started for the current app id. register reuses or creates the ids kept in
 * preferences. It then calls fireChanges, which compares them with the last reported pair and
 * tells observers only when they differ. pushToken() hides the stored token while push is
 * disabled, so delivery, postNotification and observers all see no token then. Tag and post calls
 * check notReady first and answer their handlers through post.
 */
public class OneSignal {
    public enum LOG_LEVEL { NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE }

    public interface OSNotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenedResult result);
    }

    public interface OSNotificationWillShowInForegroundHandler {
        void notificationWillShowInForeground(OSNotificationReceivedEvent notificationReceivedEvent);
    }

    public interface ChangeTagsUpdateHandler {
        void onSuccess(JSONObject tags);

        void onFailure(SendTagsError error);
    }

    public interface OSGetTagsHandler {
        void tagsAvailable(JSONObject tags);
    }

    public interface PostNotificationResponseHandler {
        void onSuccess(JSONObject response);

        void onFailure(JSONObject response);
    }

    public static class SendTagsError {
        private final String message;

        SendTagsError(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    private static final String TAG = "OneSignal";
    private static final int[] PRIORITY = {Log.ASSERT, Log.ERROR, Log.ERROR, Log.WARN, Log.INFO, Log.DEBUG, Log.VERBOSE};

    private static LOG_LEVEL logCatLevel = LOG_LEVEL.WARN;
    private static LOG_LEVEL visualLevel = LOG_LEVEL.NONE;
    private static boolean requiresConsent;
    private static Boolean consentGiven;   // null: not known yet (read from preferences at init)
    private static Boolean pushDisabled;   // likewise
    private static Context appContext;
    private static String appId;
    private static String externalUserId;
    private static boolean registrationStarted;
    private static String userId;
    private static String token;
    private static OSNotificationOpenedHandler openedHandler;
    private static OSNotificationWillShowInForegroundHandler willShowHandler;
    private static final List<OSSubscriptionObserver> observers = new ArrayList<>();
    private static final List<OSNotificationOpenedResult> unopened = new ArrayList<>();
    private static final List<JSONObject> posted = new ArrayList<>();
    private static Boolean lastDisplayed;

    public static void setLogLevel(LOG_LEVEL logCatLevel, LOG_LEVEL visualLevel) {
        OneSignal.logCatLevel = logCatLevel;
        // visualLevel is stored but never read anywhere in this stub, so nothing appears on
        // screen, unlike OneSignal, which shows messages up to this level as in-app dialogs.
        OneSignal.visualLevel = visualLevel;
    }

    public static void setLogLevel(int logCatLevel, int visualLevel) {
        setLogLevel(level(logCatLevel), level(visualLevel));
    }

    public static void setRequiresUserPrivacyConsent(boolean required) {
        requiresConsent = required;
        startRegistration();
    }

    public static void provideUserConsent(boolean consent) {
        consentGiven = consent;
        if (appContext != null)
            prefs().edit().putBoolean("consent", consent).apply();
        startRegistration();
    }

    public static void initWithContext(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        SharedPreferences p = prefs();
        if (consentGiven == null && p.contains("consent"))
            consentGiven = p.getBoolean("consent", false);
        else if (consentGiven != null)
            p.edit().putBoolean("consent", consentGiven).apply();
        if (pushDisabled == null)
            pushDisabled = p.getBoolean("push_disabled", false);
        else
            p.edit().putBoolean("push_disabled", pushDisabled).apply();
        startRegistration();
    }

    public static void setAppId(String newAppId) {
        if (newAppId != null && !newAppId.equals(appId)) {
            appId = newAppId;
            registrationStarted = false;
        }
        startRegistration();
    }

    public static void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) {
        openedHandler = handler;
        if (handler == null)
            return;
        for (OSNotificationOpenedResult result : unopened)
            post(() -> handler.notificationOpened(result));
        unopened.clear();
    }

    public static void setNotificationWillShowInForegroundHandler(OSNotificationWillShowInForegroundHandler handler) {
        willShowHandler = handler;
    }

    public static void setExternalUserId(String id) {
        if (!consentOk()) {
            log(LOG_LEVEL.WARN, "setExternalUserId: user has not provided privacy consent");
            return;
        }
        externalUserId = id;
        log(LOG_LEVEL.DEBUG, "PUT players/" + userId + " {external_user_id: " + id + "}");
    }

    public static void addSubscriptionObserver(OSSubscriptionObserver observer) {
        if (observer != null && !observers.contains(observer))
            observers.add(observer);
        post(OneSignal::fireChanges);
    }

    public static void disablePush(boolean disable) {
        if (!consentOk()) {
            log(LOG_LEVEL.WARN, "disablePush: user has not provided privacy consent");
            return;
        }
        pushDisabled = disable;
        if (appContext != null)
            prefs().edit().putBoolean("push_disabled", disable).apply();
        log(LOG_LEVEL.DEBUG, "PUT players/" + userId + " {notification_types: " + (disable ? -2 : 1) + "}");
        post(OneSignal::fireChanges);
    }

    public static void sendTag(String key, String value) {
        try {
            sendTags(new JSONObject().put(key, value), null);
        } catch (JSONException e) {
            log(LOG_LEVEL.ERROR, "sendTag: " + e.getMessage());
        }
    }

    public static void sendTags(JSONObject keyValues, ChangeTagsUpdateHandler handler) {
        String error = notReady();
        if (error != null) {
            log(LOG_LEVEL.WARN, "sendTags: " + error);
            if (handler != null)
                post(() -> handler.onFailure(new SendTagsError(error)));
            return;
        }
        JSONObject tags = storedTags();
        try {
            for (Iterator<String> keys = keyValues == null ? null : keyValues.keys(); keys != null && keys.hasNext(); ) {
                String key = keys.next();
                Object value = keyValues.opt(key);
                if (value instanceof JSONObject || value instanceof JSONArray)
                    log(LOG_LEVEL.ERROR, "sendTags: omitting key '" + key + "', nested values are not supported");
                else if (value == null || value == JSONObject.NULL || value.toString().isEmpty())
                    tags.remove(key);
                else
                    tags.put(key, value.toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs().edit().putString("tags", tags.toString()).apply();
        log(LOG_LEVEL.DEBUG, "PUT players/" + userId + " {tags: " + keyValues + "}");
        if (handler != null)
            post(() -> handler.onSuccess(tags));
    }

    public static void getTags(OSGetTagsHandler handler) {
        String error = notReady();
        if (error != null)
            log(LOG_LEVEL.WARN, "getTags: " + error);
        JSONObject tags = error == null ? storedTags() : null;
        if (handler != null)
            post(() -> handler.tagsAvailable(tags));
    }

    public static void deleteTags(String jsonArrayString, ChangeTagsUpdateHandler handler) {
        JSONObject deletions = new JSONObject();
        try {
            JSONArray keys = new JSONArray(jsonArrayString);
            for (int i = 0; i < keys.length(); i++)
                deletions.put(keys.optString(i), "");
        } catch (JSONException e) {
            log(LOG_LEVEL.ERROR, "deleteTags: not a JSON array of keys: " + jsonArrayString);
            if (handler != null)
                post(() -> handler.onFailure(new SendTagsError("Encountered an error attempting to deserialize: " + jsonArrayString)));
            return;
        }
        sendTags(deletions, handler);
    }

    public static void deleteTag(String key) {
        sendTag(key, "");
    }

    public static void postNotification(JSONObject json, PostNotificationResponseHandler handler) {
        JSONObject answer;
        boolean ok = false;
        try {
            String error = notReady();
            JSONObject request = copy(json);
            JSONObject contents = request.optJSONObject("contents");
            JSONArray players = request.optJSONArray("include_player_ids");
            JSONArray externals = request.optJSONArray("include_external_user_ids");
            if (error != null) {
                answer = errors(error);
            } else if (contents == null || contents.optString("en").isEmpty()) {
                answer = errors("Notifications must have English language content");
            } else if (players == null && externals == null) {
                answer = errors("You must include which players, segments, or tags you wish to send this notification to.");
            } else {
                if (!request.has("app_id"))
                    request.put("app_id", appId);
                log(LOG_LEVEL.DEBUG, "POST notifications " + request);
                boolean subscribed = userId != null && pushToken() != null;
                int recipients = 0;
                JSONArray invalid = new JSONArray();
                for (int i = 0; players != null && i < players.length(); i++) {
                    if (subscribed && players.optString(i).equals(userId)) recipients = 1;
                    else invalid.put(players.optString(i));
                }
                for (int i = 0; externals != null && i < externals.length(); i++) {
                    if (subscribed && externals.optString(i).equals(externalUserId)) recipients = 1;
                    else invalid.put(externals.optString(i));
                }
                if (recipients == 0) {
                    answer = errors("All included players are not subscribed").put("id", "").put("recipients", 0);
                } else {
                    posted.add(request);
                    answer = new JSONObject().put("id", UUID.randomUUID().toString()).put("recipients", recipients);
                    if (invalid.length() > 0)
                        answer.put("errors", new JSONObject().put("invalid_player_ids", invalid));
                    else
                        ok = true;
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (handler == null)
            return;
        boolean success = ok;
        post(() -> {
            if (success) handler.onSuccess(answer);
            else handler.onFailure(answer);
        });
    }

    public static OSDeviceState getDeviceState() {
        return appContext == null ? null : new OSDeviceState(userId, pushToken());
    }

    // ---- test hooks (see the header comment) ----

    public static boolean forTestReceiveNotification(JSONObject notification) {
        if (userId == null || pushToken() == null) {
            log(LOG_LEVEL.DEBUG, "notification not delivered: the device is not subscribed");
            return false;
        }
        OSNotification received = new OSNotification(notification);
        OSNotificationWillShowInForegroundHandler handler = willShowHandler;
        if (handler == null) {
            lastDisplayed = true;
        } else {
            // lastDisplayed stays null until the handler calls complete, however long that takes,
            // unlike OneSignal, which displays the notification on its own if complete is not
            // called before its timeout.
            lastDisplayed = null;
            post(() -> handler.notificationWillShowInForeground(new OSNotificationReceivedEvent(received)));
        }
        return true;
    }

    public static Boolean forTestLastDisplayed() {
        return lastDisplayed;
    }

    public static void forTestOpenNotification(JSONObject notification) {
        OSNotificationOpenedResult result = new OSNotificationOpenedResult(new OSNotification(notification));
        OSNotificationOpenedHandler handler = openedHandler;
        if (handler == null)
            unopened.add(result);
        else
            post(() -> handler.notificationOpened(result));
    }

    public static List<JSONObject> forTestPostedNotifications() {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject request : posted)
            list.add(copy(request));
        return list;
    }

    public static void forTestReset() {
        logCatLevel = LOG_LEVEL.WARN;
        visualLevel = LOG_LEVEL.NONE;
        requiresConsent = false;
        consentGiven = null;
        pushDisabled = null;
        appContext = null;
        appId = null;
        externalUserId = null;
        registrationStarted = false;
        userId = null;
        token = null;
        openedHandler = null;
        willShowHandler = null;
        observers.clear();
        unopened.clear();
        posted.clear();
        lastDisplayed = null;
    }

    // ---- the local "server" ----

    static void foregroundCompleted(OSNotification notification) {
        lastDisplayed = notification != null;
        log(LOG_LEVEL.DEBUG, "foreground notification " + (notification != null ? "displayed" : "hidden"));
    }

    static JSONObject copy(JSONObject json) {
        try {
            return json == null ? new JSONObject() : new JSONObject(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void startRegistration() {
        if (appContext == null || appId == null || !consentOk() || registrationStarted)
            return;
        registrationStarted = true;
        post(OneSignal::register);
    }

    private static void register() {
        if (appContext == null || appId == null)
            return;
        SharedPreferences p = prefs();
        SharedPreferences.Editor edit = p.edit();
        String id = appId.equals(p.getString("app_id", null)) ? p.getString("user_id", null) : null;
        if (id == null) {
            id = UUID.randomUUID().toString();
            edit.putString("app_id", appId).putString("user_id", id).remove("tags");
        }
        String pushToken = p.getString("push_token", null);
        if (pushToken == null) {
            String r = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
            pushToken = r.substring(0, 22) + ":APA91b" + r.substring(22);
            edit.putString("push_token", pushToken);
        }
        edit.apply();
        userId = id;
        token = pushToken;
        log(LOG_LEVEL.DEBUG, "POST players {app_id: " + appId + ", identifier: " + token
                + ", external_user_id: " + externalUserId + "} -> id " + userId);
        fireChanges();
    }

    /** Tells the observers when the ids differ from those last reported to an observer. */
    private static void fireChanges() {
        if (appContext == null || userId == null || observers.isEmpty())
            return;
        SharedPreferences p = prefs();
        OSSubscriptionState from = new OSSubscriptionState(p.getString("last_user_id", null), p.getString("last_push_token", null));
        OSSubscriptionState to = new OSSubscriptionState(userId, pushToken());
        if (Objects.equals(from.getUserId(), to.getUserId()) && Objects.equals(from.getPushToken(), to.getPushToken()))
            return;
        p.edit().putString("last_user_id", to.getUserId()).putString("last_push_token", to.getPushToken()).apply();
        for (OSSubscriptionObserver observer : new ArrayList<>(observers))
            observer.onOSSubscriptionChanged(new OSSubscriptionStateChanges(from, to));
    }

    private static String pushToken() {
        return Boolean.TRUE.equals(pushDisabled) ? null : token;
    }

    private static boolean consentOk() {
        return !requiresConsent || Boolean.TRUE.equals(consentGiven);
    }

    private static String notReady() {
        if (appContext == null || appId == null)
            return "OneSignal is not initialized: call initWithContext and setAppId first";
        return consentOk() ? null : "User has not provided privacy consent";
    }

    private static JSONObject storedTags() {
        try {
            return new JSONObject(prefs().getString("tags", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static JSONObject errors(String message) throws JSONException {
        return new JSONObject().put("errors", new JSONArray().put(message));
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences("OneSignal", Context.MODE_PRIVATE);
    }

    private static LOG_LEVEL level(int value) {
        LOG_LEVEL[] all = LOG_LEVEL.values();
        return all[Math.max(0, Math.min(value, all.length - 1))];
    }

    private static void log(LOG_LEVEL level, String message) {
        if (logCatLevel != null && level.ordinal() <= logCatLevel.ordinal())
            Log.println(PRIORITY[level.ordinal()], TAG, message);
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
