/*
 * Stand-in for Google Play Billing's BillingClient (the Play Store's billing service is not on this
 * machine). It behaves as a client of a reachable Play Store whose catalogue for this app is empty:
 * startConnection succeeds (BillingResponseCode.OK) and queryProductDetailsAsync answers OK with
 * only the asked products that are in the catalogue, in the order asked (none unless a test added
 * them). There is no purchase flow. Callbacks are delivered on the main looper. Test hooks:
 *   forTestAddProduct(productId, type, title, formattedPrice)  puts a product ("inapp" or "subs")
 *       in the catalogue.
 *   forTestSetSetupResponse(code)  the response code the next connections end with (not OK: the
 *       client stays disconnected), e.g. BillingResponseCode.BILLING_UNAVAILABLE.
 *   forTestDisconnect()  the service drops every connected client (onBillingServiceDisconnected).
 *   forTestReset()  empty catalogue, setup answers OK.
 */
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BillingClient {
    private static final String TAG = "BillingClient";
    private static final Map<String, ProductDetails> sCatalogue = new LinkedHashMap<>();
    private static final List<BillingClient> sConnected = new ArrayList<>();
    private static int sSetupResponse = BillingResponseCode.OK;

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int DEVELOPER_ERROR = 5;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    private enum State { DISCONNECTED, CONNECTING, CONNECTED }

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private State mState = State.DISCONNECTED;
    private BillingClientStateListener mStateListener;

    private BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return mState == State.CONNECTED;
    }

    public void startConnection(BillingClientStateListener listener) {
        if (mState == State.CONNECTED) {
            mMain.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
            return;
        }
        if (mState == State.CONNECTING) {
            mMain.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.DEVELOPER_ERROR,
                    "Client is already in the process of connecting to billing service.")));
            return;
        }
        mState = State.CONNECTING;
        mStateListener = listener;
        mMain.post(() -> {
            int code = sSetupResponse;
            mState = code == BillingResponseCode.OK ? State.CONNECTED : State.DISCONNECTED;
            if (mState == State.CONNECTED) {
                sConnected.add(this);
            }
            Log.d(TAG, "billing setup finished: " + code);
            listener.onBillingSetupFinished(new BillingResult(code,
                    code == BillingResponseCode.OK ? "" : "Billing setup failed (response code " + code + ")"));
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        if (!isReady()) {
            mMain.post(() -> listener.onProductDetailsResponse(new BillingResult(
                    BillingResponseCode.SERVICE_DISCONNECTED, "Service connection is disconnected."), new ArrayList<>()));
            return;
        }
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.products) {
            ProductDetails d = sCatalogue.get(p.productType + "/" + p.productId);
            if (d != null) {
                found.add(d);
            }
        }
        Log.d(TAG, "product details query for " + params.products.size() + " ids: " + found.size() + " found");
        mMain.post(() -> listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found));
    }

    public static void forTestAddProduct(String productId, String type, String title, String formattedPrice) {
        sCatalogue.put(type + "/" + productId, new ProductDetails(productId, type, title, formattedPrice));
    }

    public static void forTestSetSetupResponse(int code) {
        sSetupResponse = code;
    }

    public static void forTestDisconnect() {
        for (BillingClient c : new ArrayList<>(sConnected)) {
            c.mState = State.DISCONNECTED;
            c.mMain.post(c.mStateListener::onBillingServiceDisconnected);
        }
        sConnected.clear();
    }

    public static void forTestReset() {
        sCatalogue.clear();
        sConnected.clear();
        sSetupResponse = BillingResponseCode.OK;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private PendingPurchasesParams pendingPurchases;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            this.pendingPurchases = params;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (pendingPurchases == null || !pendingPurchases.oneTimeProducts) {
                throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            }
            return new BillingClient();
        }
    }
}
