/* Stand-in for the Google Mobile Ads SDK's RequestConfiguration: the child-directed and
 * under-age-of-consent tags, kept by MobileAds.setRequestConfiguration. */
package com.google.android.gms.ads;

public class RequestConfiguration {
    final int tagForChildDirectedTreatment;
    final int tagForUnderAgeOfConsent;

    private RequestConfiguration(Builder builder) {
        tagForChildDirectedTreatment = builder.childDirected;
        tagForUnderAgeOfConsent = builder.underAgeOfConsent;
    }

    public static class Builder {
        private int childDirected = -1;
        private int underAgeOfConsent = -1;

        /**
         * Any int is kept here; the Mobile Ads SDK ignores tags other than -1, 0 and 1.
         */
        public Builder setTagForChildDirectedTreatment(int tag) {
            childDirected = tag;
            return this;
        }

        public Builder setTagForUnderAgeOfConsent(int tag) {
            underAgeOfConsent = tag;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(this);
        }
    }
}
