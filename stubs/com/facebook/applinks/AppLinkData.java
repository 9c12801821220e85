/*
 * Stand-in for Facebook's deferred app link lookup (a Facebook server this machine cannot reach):
 * answers as the server does for an install with no deferred link, the handler gets null, on the
 * main looper.
 * Test hook: forTestSetDeferredLink(Uri targetUri) gives one deferred link, which the next fetch
 * delivers and consumes (null clears it).
 */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class AppLinkData {
    private static final String TAG = "AppLinkData";
    private static Uri sPendingLink;

    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        final Uri link;
        synchronized (AppLinkData.class) {
            link = sPendingLink;
            sPendingLink = null;
        }
        Log.i(TAG, "fetchDeferredAppLinkData: " + link);
        final AppLinkData data = link == null ? null : new AppLinkData(link);
        new Handler(Looper.getMainLooper()).post(() -> completionHandler.onDeferredAppLinkDataFetched(data));
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    /** Test hook: the deferred link the next fetch delivers (once); null clears it. */
    public static synchronized void forTestSetDeferredLink(Uri targetUri) {
        sPendingLink = targetUri;
    }
}
