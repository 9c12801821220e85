/* Stand-in for the OneSignal 4 SDK (a push service this machine cannot reach): a subscription
 * change, from the state last reported to an observer to the current one. */
package com.onesignal;

public class OSSubscriptionStateChanges {
    private final OSSubscriptionState from;
    private final OSSubscriptionState to;

    OSSubscriptionStateChanges(OSSubscriptionState from, OSSubscriptionState to) {
        this.from = from;
        this.to = to;
    }

    public OSSubscriptionState getTo() {
        return to;
    }

    public OSSubscriptionState getFrom() {
        return from;
    }

    @Override
    public String toString() {
        return "{from: {userId: " + from.getUserId() + ", pushToken: " + from.getPushToken()
                + "}, to: {userId: " + to.getUserId() + ", pushToken: " + to.getPushToken() + "}}";
    }
}
