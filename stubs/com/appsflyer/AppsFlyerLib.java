/*
 * Stand-in for the AppsFlyer SDK (an attribution server this machine cannot reach): logs and keeps
 * what would be sent. The install's UID is made once ("<millis>-<random>") and kept in the app's
 * SharedPreferences "appsflyer-data".
 * Test reads: getSentRequests() gives what would have been sent, oldest first, each a map with
 * "type" ("launch", "event" or "adRevenue"), "uid", "customerUserId" and, per type, "eventName"
 * and "eventValue" (event) or "monetizationNetwork", "mediationNetwork", "currency", "revenue"
 * and "additionalParameters" (adRevenue); getCustomerUserId() gives the id last set.
 */
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final String PREFS = "appsflyer-data";
    private static final String KEY_UID = "uid";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private final List<Map<String, Object>> sent = new ArrayList<>();
    private volatile Context appContext;
    private volatile String customerUserId;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void start(Context context) {
        appContext = context.getApplicationContext();
        send(record("launch", appContext));
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Map<String, Object> r = record("event", context);
        r.put("eventName", eventName);
        r.put("eventValue", eventValues == null ? null : new HashMap<>(eventValues));
        send(r);
    }

    public void logAdRevenue(AFAdRevenueData adRevenueData, Map<String, Object> additionalParameters) {
        Map<String, Object> r = record("adRevenue", appContext);
        r.put("monetizationNetwork", adRevenueData.monetizationNetwork);
        r.put("mediationNetwork", adRevenueData.mediationNetwork);
        r.put("currency", adRevenueData.currencyIso4217Code);
        r.put("revenue", adRevenueData.revenue);
        r.put("additionalParameters",
                additionalParameters == null ? null : new HashMap<>(additionalParameters));
        send(r);
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
        Log.i(TAG, "setCustomerUserId " + id);
    }

    /** One UID per install: made on first use and kept in the app's SharedPreferences. */
    public String getAppsFlyerUID(Context context) {
        if (context == null) {
            return null;
        }
        synchronized (AppsFlyerLib.class) {
            SharedPreferences prefs = context.getApplicationContext()
                    .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String uid = prefs.getString(KEY_UID, null);
            if (uid == null) {
                long random = new SecureRandom().nextLong() & Long.MAX_VALUE;
                uid = System.currentTimeMillis() + "-" + random;
                prefs.edit().putString(KEY_UID, uid).commit();
            }
            return uid;
        }
    }

    private Map<String, Object> record(String type, Context context) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("type", type);
        r.put("uid", getAppsFlyerUID(context));
        r.put("customerUserId", customerUserId);
        return r;
    }

    private void send(Map<String, Object> r) {
        synchronized (sent) {
            sent.add(r);
        }
        Log.i(TAG, "would send " + r);
    }

    /** Test read: what would have been sent so far (a copy). */
    public List<Map<String, Object>> getSentRequests() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }

    /** Test read: the customer user id last set, or null. */
    public String getCustomerUserId() {
        return customerUserId;
    }
}
