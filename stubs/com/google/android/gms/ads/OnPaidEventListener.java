/* Stand-in for the Google Mobile Ads SDK's OnPaidEventListener: told the revenue of a shown ad. */
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
