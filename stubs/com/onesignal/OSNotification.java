/* Stand-in for the OneSignal 4 SDK (a push service this machine cannot reach): a received
 * notification, built from the JSON a test gives (the notification as the SDK presents it, e.g.
 * {"notificationId":..,"title":..,"body":..,"additionalData":{..}}). */
package com.onesignal;

import org.json.JSONObject;

public class OSNotification {
    private final JSONObject payload;

    OSNotification(JSONObject payload) {
        this.payload = OneSignal.copy(payload);
    }

    /** The "additionalData" object of the notification, or null when it has none. */
    public JSONObject getAdditionalData() {
        JSONObject data = payload.optJSONObject("additionalData");
        return data == null ? null : OneSignal.copy(data);
    }

    JSONObject toJSONObject() {
        return OneSignal.copy(payload);
    }
}
