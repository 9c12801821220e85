/* Stand-in for the OneSignal 4 SDK (a push service this machine cannot reach): a notification that
 * arrived while the app is in the foreground. complete(notification) displays it, complete(null)
 * hides it; only the first call counts (OneSignal.forTestLastDisplayed() tells which). */
package com.onesignal;

import android.util.Log;

public class OSNotificationReceivedEvent {
    private final OSNotification notification;
    private boolean completed;

    OSNotificationReceivedEvent(OSNotification notification) {
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }

    public void complete(OSNotification notification) {
        if (completed) {
            Log.e("OneSignal", "OSNotificationReceivedEvent.complete called more than once; ignored");
            return;
        }
        completed = true;
        OneSignal.foregroundCompleted(notification);
    }
}
