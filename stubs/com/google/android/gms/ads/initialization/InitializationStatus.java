/* Stand-in for the Google Mobile Ads SDK's InitializationStatus, given to the initialize listener. */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
