package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;

/**
 * Bridges the Facebook SDK and the game's activity. There is one instance per activity: getInstance
 * makes a new one when asked for another activity, and onDestroy drops it.
 */
public class PluginFacebook {
    private static final String TAG = "[Facebook]";

    private static PluginFacebook _instance;
    private final Activity mActivity;
    private final CallbackManager mCallbackManager;

    private PluginFacebook(Activity activity) {
        mActivity = activity;
        mCallbackManager = CallbackManager.Factory.create();
    }

    public static PluginFacebook getInstance(Activity activity) {
        if (_instance == null || _instance.mActivity != activity) {
            _instance = new PluginFacebook(activity);
        }
        return _instance;
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    /**
     * Logs the app's activation to Facebook app events each time the activity resumes.
     */
    public void onResume() {
        Log.d(TAG, "onResume: activateApp");
        AppEventsLogger.activateApp(mActivity.getApplication());
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        if (_instance == this) {
            _instance = null;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = mCallbackManager.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult " + requestCode + " handled: " + handled);
    }
}
