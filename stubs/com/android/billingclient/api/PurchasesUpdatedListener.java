/* Stand-in for Google Play Billing: the listener every BillingClient must have for purchase
 * updates (the stand-in never calls it: no purchase flow). */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
