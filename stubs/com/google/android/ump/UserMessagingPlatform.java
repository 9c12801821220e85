/* Stand-in for Google's User Messaging Platform (its consent server cannot be reached here).
 * One ConsentInformation per process. The consent form is shown (nothing is drawn) only while
 * consent is REQUIRED; the privacy options form just closes. Listeners run on the main looper.
 * Test hooks (state lasts for the process, so set it in each test that depends on it):
 *   forTestSetConsentStatus(int status): the consent status (ConsentInformation.ConsentStatus
 *       0 unknown, 1 not required, 2 required, 3 obtained); default 1.
 *   forTestSetFormAnswer(boolean answered): true, the user makes a choice in the consent form and
 *       the status becomes 3; false (default), the user closes it without one and it stays 2.
 *   forTestFailNextUpdate(int code, String message): the next requestConsentInfoUpdate fails. */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class UserMessagingPlatform {
    private static final ConsentInformation consentInformation = new ConsentInformation();
    private static boolean formAnswered;

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        ConsentForm.OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
                Log.d("UMP", "consent form shown, answered=" + formAnswered);
                if (formAnswered) consentInformation.consentStatus = ConsentInformation.ConsentStatus.OBTAINED;
            }
            listener.onConsentFormDismissed(null);
        });
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }

    public static void forTestSetConsentStatus(int status) {
        consentInformation.consentStatus = status;
    }

    public static void forTestSetFormAnswer(boolean answered) {
        formAnswered = answered;
    }

    public static void forTestFailNextUpdate(int code, String message) {
        consentInformation.nextUpdateError = new FormError(code, message);
    }
}
