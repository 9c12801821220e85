/*
 * Stand-in for the AppsFlyer purchase connector (it watches Play Billing purchases and sends them
 * to the AppsFlyer server, which this machine cannot reach): keeps its settings and whether it is
 * observing, and logs the changes. No purchase reaches it here, so nothing is sent.
 * Test reads: static getLastBuilt() (the client last built, or null), then isObserving() and
 * isSandbox().
 */
package com.appsflyer.api;

import android.content.Context;
import android.util.Log;

public final class PurchaseClient {
    private static final String TAG = "AppsFlyerPurchase";
    private static volatile PurchaseClient sLastBuilt;

    private final Store store;
    private final boolean logSubscriptions;
    private final boolean autoLogInApps;
    private final boolean sandbox;
    private volatile boolean observing;

    private PurchaseClient(Builder b) {
        store = b.store;
        logSubscriptions = b.logSubscriptions;
        autoLogInApps = b.autoLogInApps;
        sandbox = b.sandbox;
    }

    public void startObservingTransactions() {
        observing = true;
        Log.i(TAG, "start observing " + store + " (sandbox=" + sandbox + ", subscriptions="
                + logSubscriptions + ", in-apps=" + autoLogInApps + ")");
    }

    public void stopObservingTransactions() {
        observing = false;
        Log.i(TAG, "stop observing " + store);
    }

    /** Test read: the client last built, or null. */
    public static PurchaseClient getLastBuilt() {
        return sLastBuilt;
    }

    /** Test read: whether transactions are being observed. */
    public boolean isObserving() {
        return observing;
    }

    /** Test read: whether the client was built for the sandbox. */
    public boolean isSandbox() {
        return sandbox;
    }

    public static final class Builder {
        private final Store store;
        private boolean logSubscriptions;
        private boolean autoLogInApps;
        private boolean sandbox;

        public Builder(Context context, Store store) {
            this.store = store;
        }

        public Builder logSubscriptions(boolean enabled) {
            logSubscriptions = enabled;
            return this;
        }

        public Builder autoLogInApps(boolean enabled) {
            autoLogInApps = enabled;
            return this;
        }

        public Builder setSandbox(boolean enabled) {
            sandbox = enabled;
            return this;
        }

        public PurchaseClient build() {
            PurchaseClient client = new PurchaseClient(this);
            sLastBuilt = client;
            return client;
        }
    }
}
