/* Stand-in for the OneSignal 4 SDK (a push service this machine cannot reach): the subscription
 * observer, told on the main looper when the device's user id or push token changes. */
package com.onesignal;

public interface OSSubscriptionObserver {
    void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges);
}
