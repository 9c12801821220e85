/* Stand-in for the OneSignal 4 SDK (a push service this machine cannot reach): one side of a
 * subscription change. The ids are the very String objects the stand-in keeps (null when absent). */
package com.onesignal;

public class OSSubscriptionState {
    private final String userId;
    private final String pushToken;

    OSSubscriptionState(String userId, String pushToken) {
        this.userId = userId;
        this.pushToken = pushToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getPushToken() {
        return pushToken;
    }
}
