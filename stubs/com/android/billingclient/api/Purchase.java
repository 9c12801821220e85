/* Stand-in for Google Play Billing: a purchase. Only named by PurchasesUpdatedListener; the
 * stand-in has no purchase flow, so nothing creates one. */
package com.android.billingclient.api;

public final class Purchase {
    private Purchase() {
    }
}
