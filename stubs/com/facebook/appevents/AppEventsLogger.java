/*
 * Stand-in for Facebook App Events (a Facebook server this machine cannot reach): activateApp logs
 * the activation that would be sent and counts it.
 * Test read: getActivationCount() gives the number of activations so far in this process.
 */
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public final class AppEventsLogger {
    private static final AtomicInteger sActivations = new AtomicInteger();

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        int count = sActivations.incrementAndGet();
        Log.i("AppEventsLogger", "would send app activation #" + count + " for "
                + application.getPackageName());
    }

    /** Test read: the activations so far. */
    public static int getActivationCount() {
        return sActivations.get();
    }
}
