/* Stand-in for the OneSignal 4 SDK (a push service this machine cannot reach): a snapshot of the
 * device's OneSignal user id and push token (null until registered; the token null while push is
 * disabled). */
package com.onesignal;

public class OSDeviceState {
    private final String userId;
    private final String pushToken;

    OSDeviceState(String userId, String pushToken) {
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
