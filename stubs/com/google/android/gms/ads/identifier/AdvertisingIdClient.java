/*
 * Stand-in for Google Play services' advertising ID lookup: there are no Play services here, so
 * getAdvertisingIdInfo throws IOException("Google Play services not available") unless a test
 * gave an answer.
 * Test hook: forTestSetInfo(String id, boolean limitAdTracking) sets the answer every later lookup
 * gives; a null id removes it.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public final class AdvertisingIdClient {
    private static volatile Info sInfo;

    private AdvertisingIdClient() {
    }

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesRepairableException {
        Info info = sInfo;
        if (info == null) {
            throw new IOException("Google Play services not available");
        }
        return info;
    }

    /** Test hook: the answer of later lookups; a null id removes it. */
    public static void forTestSetInfo(String id, boolean limitAdTracking) {
        sInfo = id == null ? null : new Info(id, limitAdTracking);
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTracking;

        Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }

        @Override
        public String toString() {
            return "Info{id=" + id + ", limitAdTracking=" + limitAdTracking + "}";
        }
    }
}
