/*
 * Wraps the User Messaging Platform consent flow in a lazily created singleton. gatherConsent
 * requests fresh consent information and, when the request succeeds, loads and shows the consent
 * form if the platform requires it, reporting to the caller's listener once.
 * checkRequireConsentForm also refreshes consent information, but it only reports whether the
 * status is REQUIRED and shows no form. canRequestAds, isPrivacyOptionsRequired and
 * isConsentObtained read whichever ConsentInformation is currently held, which
 * checkRequireConsentForm replaces.
 */
package org.cocos2dx.javascript.admediation;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class GoogleMobileAdsConsentManager {
    private ConsentInformation consentInformation;
    /**
     * Created by the first getInstance call; later calls ignore their context argument and return
     * this same object.
     */
    private static GoogleMobileAdsConsentManager instance;

    private GoogleMobileAdsConsentManager(Context context) {
        this.consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    public static GoogleMobileAdsConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleMobileAdsConsentManager(context);
        }
        return instance;
    }

    public interface OnConsentGatheringCompleteListener {
        void consentGatheringComplete(FormError error);
    }

    /**
     * Reflects the state from the last consent-info update the platform received.
     */
    public boolean canRequestAds() {
        return this.consentInformation.canRequestAds();
    }

    /**
     * True only for REQUIRED; every other requirement status gives false.
     */
    public boolean isPrivacyOptionsRequired() {
        return this.consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public void gatherConsent(
            Activity activity, OnConsentGatheringCompleteListener onConsentGatheringCompleteListener) {

        // On success the flow continues to the form step. On failure the listener receives the
        // update error directly and no form is shown.
        ConsentRequestParameters params = buildConsentRequestParameters(activity);

        // Requesting an update to consent information.
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> loadAndShowConsentFormIfRequired(activity, onConsentGatheringCompleteListener),
                requestConsentError -> onConsentGatheringCompleteListener.consentGatheringComplete(requestConsentError));
    }

    /**
     * The listener fires once the form step ends, receiving any load or show error; this ends
     * gatherConsent in the success path.
     */
    private void loadAndShowConsentFormIfRequired(
            final Activity activity, OnConsentGatheringCompleteListener onConsentGatheringCompleteListener) {
        // Loading and showing the consent form.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                activity, loadAndShowError -> {
                    // Consent has been gathered.
                    onConsentGatheringCompleteListener.consentGatheringComplete(loadAndShowError);
                });
    }

    public void showPrivacyOptionsForm(
            Activity activity, ConsentForm.OnConsentFormDismissedListener onConsentFormDismissedListener) {
        // Dismissal of the privacy options form is reported to the caller's listener, together
        // with any form error.
        UserMessagingPlatform.showPrivacyOptionsForm(activity, onConsentFormDismissedListener);
    }

    private ConsentRequestParameters buildConsentRequestParameters(Activity activity) {
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(activity)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .addTestDeviceHashedId("48AF17E63B6D8A1DDA6EFE59A2CC4115")
                .build();
        // The only setting applied is marking the user as not under the age of consent.
        return new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
    }

    public interface OnCheckRequireConsentFormCompleteListener {
        void checkRequireConsentFormComplete(boolean required);
    }

    /**
     * Reports true only when the refreshed status is REQUIRED; OBTAINED, NOT_REQUIRED and UNKNOWN
     * all report false.
     */
    public void checkRequireConsentForm(Activity activity, OnCheckRequireConsentFormCompleteListener onCheckRequireConsentFormCompleteListener) {
        // This replaces the held ConsentInformation with one for this activity. If the update
        // fails, the listener gets the last known status.
        ConsentRequestParameters params = buildConsentRequestParameters(activity);

        // Create a ConsentInformation object
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);

        // Request an update to consent information
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> onCheckRequireConsentFormCompleteListener.checkRequireConsentFormComplete(consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED),
                formError -> {
                    Log.e("TAG", "Consent info update failed: " + formError.getMessage());
                    // A failed update leaves the held status as it was, so the answer can be
                    // stale, but the listener is still called exactly once.
                    onCheckRequireConsentFormCompleteListener.checkRequireConsentFormComplete(consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED);
                }
        );
    }

    public boolean isConsentObtained() {
        // Only OBTAINED counts; any other status, including NOT_REQUIRED, returns false.
        return consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED;
    }
}
