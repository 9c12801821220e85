/*
 * Stand-in for Firebase Crashlytics (a Google service this machine cannot reach): keeps and logs
 * the log lines, custom keys and user id it is given; one instance per process.
 * Test reads: getLogs() (lines in order), getCustomKeys() (key to the value as given: Boolean,
 * Float, Double, Integer or String; a later set replaces it), getUserId() (null until set).
 */
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final List<String> logs = new ArrayList<>();
    private final Map<String, Object> customKeys = new LinkedHashMap<>();
    private volatile String userId;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        synchronized (logs) {
            logs.add(message);
        }
        Log.i(TAG, "log " + message);
    }

    public void setCustomKey(String key, boolean value) {
        putKey(key, value);
    }

    public void setCustomKey(String key, float value) {
        putKey(key, value);
    }

    public void setCustomKey(String key, double value) {
        putKey(key, value);
    }

    public void setCustomKey(String key, int value) {
        putKey(key, value);
    }

    public void setCustomKey(String key, String value) {
        putKey(key, value);
    }

    public void setUserId(String identifier) {
        userId = identifier;
        Log.i(TAG, "setUserId " + identifier);
    }

    private void putKey(String key, Object value) {
        synchronized (customKeys) {
            customKeys.put(key, value);
        }
        Log.i(TAG, "setCustomKey " + key + "=" + value);
    }

    /** Test read: the log lines so far (a copy). */
    public List<String> getLogs() {
        synchronized (logs) {
            return new ArrayList<>(logs);
        }
    }

    /** Test read: the custom keys so far (a copy). */
    public Map<String, Object> getCustomKeys() {
        synchronized (customKeys) {
            return new LinkedHashMap<>(customKeys);
        }
    }

    /** Test read: the user id last set, or null. */
    public String getUserId() {
        return userId;
    }
}
