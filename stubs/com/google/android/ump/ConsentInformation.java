/* Stand-in for Google's User Messaging Platform ConsentInformation: the consent status of this
 * process (one object, from UserMessagingPlatform, which holds the test hooks). An update
 * succeeds on the main looper unless a test queued an error; ads may be requested when consent
 * is not required or obtained; privacy options are required where consent is (status 2 or 3). */
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class ConsentInformation {
    int consentStatus = ConsentStatus.NOT_REQUIRED;
    FormError nextUpdateError;

    ConsentInformation() {
    }

    public interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public enum PrivacyOptionsRequirementStatus {
        UNKNOWN, NOT_REQUIRED, REQUIRED
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        FormError error = nextUpdateError;
        nextUpdateError = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) onFailure.onConsentInfoUpdateFailure(error);
            else onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    public boolean canRequestAds() {
        return consentStatus == ConsentStatus.NOT_REQUIRED || consentStatus == ConsentStatus.OBTAINED;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        switch (consentStatus) {
            case ConsentStatus.NOT_REQUIRED:
                return PrivacyOptionsRequirementStatus.NOT_REQUIRED;
            case ConsentStatus.REQUIRED:
            case ConsentStatus.OBTAINED:
                return PrivacyOptionsRequirementStatus.REQUIRED;
            default:
                return PrivacyOptionsRequirementStatus.UNKNOWN;
        }
    }
}
