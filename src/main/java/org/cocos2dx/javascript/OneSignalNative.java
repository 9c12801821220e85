/*
 * Bridges the OneSignal push SDK to the game's native code. Static wrappers called from native
 * code forward to the single instance recorded by the constructor, which calls OneSignal. SDK
 * callbacks turn their results into JSON strings and post them through runOnGLThread to the static
 * native methods. nativeInit must run first: it stores the activity that runOnGLThread and
 * IsNotification use, registers the handlers and subscribes this object as a subscription
 * observer. The JSON of the last opened notification is also kept in a static so it can be read
 * later through getNotificationOpenJson.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.onesignal.OSDeviceState;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OSSubscriptionObserver;
import com.onesignal.OSSubscriptionStateChanges;
import com.onesignal.OneSignal;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

public class OneSignalNative implements OSSubscriptionObserver {
    /**
     * Holds the most recently constructed object. Every static wrapper below does nothing while it
     * is null, so calls made before construction are silently dropped.
     */
    private static OneSignalNative _instance;
    private CustomNotificationWillShowInForegroundHandler customNotiWillShowInForegroundHandler;
    /**
     * Starts empty and holds the JSON of the most recently opened notification. Each open
     * overwrites it, and nothing here clears it.
     */
    private static String _jsonNotificationOpen = "";
    private AppActivity mAppActivity = null;
    public OneSignalNative()
    {
        _instance = this;
    }
    /**
     * Posts r to the game's GL thread through the stored activity, or returns without running r if
     * no instance exists. mAppActivity is assigned only in nativeInit, so this relies on
     * nativeInit having run.
     */
    public static void runOnGLThread(Runnable r) {
        if(_instance == null)
            return;
        _instance.mAppActivity.runOnGLThread(r);
    }

    private class NotificationOpenedHandler implements OneSignal.OSNotificationOpenedHandler {
        @Override
        public void notificationOpened(OSNotificationOpenedResult result) {
            // The JSON text is built here on the SDK's thread and captured as final, so the
            // runnable hands exactly the same text to native code later.
            final String json = result.toJSONObject().toString();
            _jsonNotificationOpen = json;
            Log.d("[OneSignal]","NotificationOpenedHandler : " + _jsonNotificationOpen);
            OneSignalNative.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AppActivity.Crashlytics_Log("[bin]","OneSignal_onNotificationOpened",Log.DEBUG);
                    OneSignalNative.onNotificationOpened(json);
                }
            });
        }
    }

    private class CustomNotificationWillShowInForegroundHandler implements OneSignal.OSNotificationWillShowInForegroundHandler {
        /**
         * Starts false, so foreground notifications are displayed until
         * enableInAppNotification(false) sets it.
         */
        boolean hideNotiInForeground = false;

        public void setHideNotiInForeground(boolean hide) {
            hideNotiInForeground = hide;
        }
        @Override
        public void notificationWillShowInForeground(OSNotificationReceivedEvent event) {
            OSNotification notification = event.getNotification();
            notification.getAdditionalData();
            // Completing with null suppresses display while the app is in front, and completing
            // with the notification shows it normally. Each path calls complete exactly once.
            if(hideNotiInForeground) {
                event.complete(null); //중복 noti 안되게
                return;
            }
            event.complete(notification); // 노티 기본 표시
        }
    }

    @Override
    public void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges) {
        Log.i("[OneSignal]","onOSPermissionChanged: "+ stateChanges);
        // Returns when both the user id and the push token are equal before and after the change;
        // Objects.equals also counts two nulls as equal. Only a change in either value reports ids
        // to native code. For example, token null becoming "abc" with the same user id passes this
        // check.
        if(Objects.equals(stateChanges.getTo().getUserId(), stateChanges.getFrom().getUserId()) && Objects.equals(stateChanges.getTo().getPushToken(), stateChanges.getFrom().getPushToken()))
            return;
        IdsAvailable();
    }
    /**
     * Order matters: consent and context are set up before setAppId, and the foreground handler is
     * created before enableInAppNotification, which has no effect while that field is null. The
     * literal external_id "REMOTE" skips setting an external user id, and a null external_id would
     * throw at the equals call. Always returns true.
     */
    public boolean nativeInit(AppActivity appActivity, String id, String external_id, boolean enableConsent, Boolean vibrate, Boolean sound, Boolean notification) {
        mAppActivity = appActivity;
        Log.i("[OneSignal]","nativeInit: "+ id +" , " + external_id +" ," + enableConsent);
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.setRequiresUserPrivacyConsent(enableConsent);
        // OneSignal Initialization
        OneSignal.initWithContext(mAppActivity);
        OneSignal.setAppId(id);
        OneSignal.setNotificationOpenedHandler(new NotificationOpenedHandler());
        OneSignal.setNotificationWillShowInForegroundHandler(customNotiWillShowInForegroundHandler = new CustomNotificationWillShowInForegroundHandler());
        if(!external_id.equals("REMOTE"))
            OneSignal.setExternalUserId(external_id);
        enableVibrate(vibrate);
        enableSound(sound);
        enableInAppNotification(notification);

        OneSignal.addSubscriptionObserver(this);
        AppActivity.Crashlytics_Log("[bin]","OneSignal_nativeInit",Log.DEBUG);
        return true;
    }
    public void setSubscription(boolean enable) {
        // disablePush takes the inverse flag, so enable=true passes false.
        OneSignal.disablePush(!enable);
    }
    public void enableInAppAlertNotification(boolean receive) {
    }
    public void enableInAppNotification(boolean receive) {
        // receive=false turns hiding on. Before nativeInit the handler is null and the call has no
        // effect.
        if(customNotiWillShowInForegroundHandler != null)
            customNotiWillShowInForegroundHandler.setHideNotiInForeground(!receive);
    }
    public void enableSound(boolean receive) {
    }
    public void enableVibrate(boolean receive) {
    }
    public void sendTag(String key, String value) {
        OneSignal.sendTag(key, value);
    }
    public void sendTags(String tags){
        // Null or empty input is ignored. Text that is not a JSON object is only printed as a
        // stack trace, and no result reaches native code. For example, {"level":"5"} is sent as
        // one tag.
        if(tags != null && tags.length() > 0) {
            try {
                JSONObject jsonTags = new JSONObject(tags);
                OneSignal.sendTags(jsonTags, new SendTagsUpdateHandler());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private class SendTagsUpdateHandler implements OneSignal.ChangeTagsUpdateHandler {
        @Override
        public void onSuccess(JSONObject s) {
            // On success native onReceiveResult gets type "sendTags", true, and the server JSON,
            // or "{}" when that JSON is null.
            String tags = "{}";
            if(s != null)
                tags = s.toString();
            Log.d("[OneSignal]","ChangeTagsUpdateHandler : " + tags);
            final String result = tags;
            OneSignalNative.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AppActivity.Crashlytics_Log("[bin]","OneSignal_sendTags : true",Log.DEBUG);
                    onReceiveResult("sendTags",true,result);
                }
            });
        }

        @Override
        public void onFailure(OneSignal.SendTagsError sendTagsError) {
            // On failure native code gets false with the error message, or the fixed "UNKNOW
            // ERROR" text when no error object arrives.
            String tags = "UNKNOW ERROR";
            if(sendTagsError != null)
                tags = sendTagsError.getMessage();
            Log.d("[OneSignal]","ChangeTagsUpdateHandler onFailure: " + tags);
            final String result = tags;
            OneSignalNative.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AppActivity.Crashlytics_Log("[bin]","OneSignal_sendTags : false",Log.DEBUG);
                    onReceiveResult("sendTags",false,result);
                }
            });
        }
    }

    public void getTags() {
        OneSignal.getTags(new GetTagsHandler());
    }

    private class GetTagsHandler implements OneSignal.OSGetTagsHandler {
        @Override
        public void tagsAvailable(JSONObject tags) {
            // A null tag object is reported as "{}", so onGetTags always receives a JSON object
            // string.
            String json = "{}";
            if(tags != null)
                json = tags.toString();
            Log.d("[OneSignal]","GetTagsHandler : " + json);
            final String result = json;
            OneSignalNative.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AppActivity.Crashlytics_Log("[bin]","OneSignal_onGetTags",Log.DEBUG);
                    onGetTags(result);
                }
            });
        }
    }

    public void deleteTag(String key) {
        OneSignal.deleteTag(key);
    }

    public void deleteTags(String tags){
        // The string goes to the SDK as it is, without being parsed here. Null or empty input
        // sends nothing and produces no callback.
        if(tags != null && tags.length() > 0) {
            OneSignal.deleteTags(tags,new DeleteTagsUpdateHandler());
        }
    }
    /**
     * Reports like SendTagsUpdateHandler, but under the type "deleteTags" for onReceiveResult.
     */
    private class DeleteTagsUpdateHandler implements OneSignal.ChangeTagsUpdateHandler {
        @Override
        public void onSuccess(JSONObject s) {
            String tags = "{}";
            if(s != null)
                tags = s.toString();
            Log.d("[OneSignal]","deleteTagsUpdateHandler : " + tags);
            final String result = tags;
            OneSignalNative.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AppActivity.Crashlytics_Log("[bin]","OneSignal_deleteTags : true",Log.DEBUG);
                    onReceiveResult("deleteTags",true,result);
                }
            });
        }

        @Override
        public void onFailure(OneSignal.SendTagsError sendTagsError) {
            String tags = "UNKNOW ERROR";
            if(sendTagsError != null)
                tags = sendTagsError.getMessage();
            Log.d("[OneSignal]","deleteTagsUpdateHandler onFailure: " + tags);
            final String result = tags;
            OneSignalNative.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AppActivity.Crashlytics_Log("[bin]","OneSignal_deleteTags : false",Log.DEBUG);
                    onReceiveResult("deleteTags",false,result);
                }
            });
        }
    }

    /**
     * Sends results to onPostNotification with a success flag. On success it passes the response
     * JSON, or "{}"; on failure it passes the error JSON, or "UNKNOW ERROR".
     */
    private class PostNotificationResponseHandler implements OneSignal.PostNotificationResponseHandler {
        @Override
        public void onSuccess(JSONObject jsonObject) {
            String json = "{}";
            if(jsonObject != null)
                json = jsonObject.toString();
            Log.d("[OneSignal]","PostNotificationResponseHandler onSuccess: " + json);
            final String result = json;
            OneSignalNative.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AppActivity.Crashlytics_Log("[bin]","OneSignal_onPostNotification : true",Log.DEBUG);
                    onPostNotification(true,result);
                }
            });
        }

        @Override
        public void onFailure(JSONObject jsonObject) {
            String json = "UNKNOW ERROR";
            if(jsonObject != null)
                json = jsonObject.toString();
            Log.d("[OneSignal]","PostNotificationResponseHandler onFailure: " + json);
            final String result = json;
            OneSignalNative.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AppActivity.Crashlytics_Log("[bin]","OneSignal_onPostNotification : false",Log.DEBUG);
                    onPostNotification(false,result);
                }
            });
        }
    }
    /**
     * Reports only when the SDK has a device state with both a user id and a push token. Otherwise
     * it returns and nothing reaches native code, so a later subscription change that supplies
     * them triggers the report.
     */
    public void idsAvailable()  {
        OSDeviceState device = OneSignal.getDeviceState();
        if(device == null)
            return;
        final String onesignalUserId = device.getUserId();
        final String pushToken = device.getPushToken();
        if(onesignalUserId == null || pushToken == null)
            return;
        Log.d("OneSignalNative", "onesignal ID : " + onesignalUserId);
        OneSignalNative.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppActivity.Crashlytics_Log("[bin]","OneSignal_onIdsAvailable",Log.DEBUG);
                onIdsAvailable(onesignalUserId, pushToken);
            }
        });
    }

    public void provideConsent(boolean consent)  {
        OneSignal.provideUserConsent(consent);
    }
    public void postNotificationWithJsonString(String notification)
    {
        try {
            // Malformed notification JSON is caught and printed, so no onPostNotification callback
            // follows.
            JSONObject jsonObject = new JSONObject(notification);
            OneSignal.postNotification(jsonObject, new PostNotificationResponseHandler());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void setLogLevel(int level) {
        // The same level is passed for both SDK log outputs.
        OneSignal.setLogLevel(level,level);
    }
    public boolean IsNotification() {
        // Reads the system notification setting for the app, using the activity stored by
        // nativeInit.
        return NotificationManagerCompat.from(mAppActivity).areNotificationsEnabled();
    }

    /**
     * These are implemented on the native side. The callbacks above call them only inside
     * runnables posted by runOnGLThread.
     */
    private static native void onReceiveResult(String type,boolean result,String json);
    private static native void onNotificationOpened(String json);
    public static native void onNotificationReceived(String json);
    private static native void onGetTags(String json);
    private static native void onPostNotification(boolean result,String json);
    private static native void onIdsAvailable(String userId, String pushToken);
    /**
     * Static entry points for native code. Each forwards to _instance and is ignored while no
     * instance exists.
     */
    public static void SetSubscription(boolean receive) {
        if(_instance != null)
            _instance.setSubscription(receive);
    }
    public static void EnableInAppAlertNotification(boolean receive) {
        if(_instance != null)
            _instance.enableInAppAlertNotification(receive);
    }
    public static void EnableInAppNotification(boolean receive) {
        if(_instance != null)
            _instance.enableInAppNotification(receive);
    }
    public static void EnableSound(boolean receive) {
        if(_instance != null)
            _instance.enableSound(receive);
    }
    public static void EnableVibrate(boolean receive) {
        if(_instance != null)
            _instance.enableVibrate(receive);
    }
    public static void SendTag(String key, String value) {
        if(_instance != null)
            _instance.sendTag(key, value);
    }
    public static void SendTags(String tags){
        if(_instance != null)
            _instance.sendTags(tags);
    }

    public static void GetTags(){
        if(_instance != null)
            _instance.getTags();
    }

    public static void DeleteTag(String key) {
        if(_instance != null)
            _instance.deleteTag(key);
    }

    public static void DeleteTags(String tags){
        if(_instance != null)
            _instance.deleteTags(tags);
    }

    public static void PostNotification(String notification){
        if(_instance != null)
            _instance.postNotificationWithJsonString(notification);
    }
    public static void SetLogLevel(int level){
        if(_instance != null)
            _instance.setLogLevel(level);
    }
    public static void IdsAvailable(){
        if(_instance != null)
            _instance.idsAvailable();
    }
    public static void ProvideConsent(boolean consent) {
        if(_instance != null)
            _instance.provideConsent(consent);
    }
    /**
     * Returns the JSON of the last opened notification, or an empty string if none has been opened
     * since the class loaded.
     */
    public static String getNotificationOpenJson() {
        return _jsonNotificationOpen;
    }
}
