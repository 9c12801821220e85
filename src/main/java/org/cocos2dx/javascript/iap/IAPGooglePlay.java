/*
 * IapInit first records the request, then takes one of three paths. If the client is ready, it
 * queries at once. If a connection is already starting, it returns and leaves the request for that
 * connection's callback. Otherwise it starts a connection whose setup callback either queries or
 * reports the setup error. queryProducts checks the item type and the id list, then queries
 * asynchronously and turns the answer into JSON. Every outcome, success or error, goes through
 * sendResult, which is the single exit to native code. mConnecting and the three request fields
 * are the state shared between the calls and the billing callbacks.
 */
package org.cocos2dx.javascript.iap;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Play in-app products. IapInit connects to Play Billing (one BillingClient, reused by later
 * calls) and loads the details of the named products; the outcome reaches native code as one JSON
 * string through onIapInitCallback on the GL thread. There is no purchase flow here.
 */
public class IAPGooglePlay implements PurchasesUpdatedListener {
    private static final String TAG = "[IAP]";

    /**
     * Serves as the billing client's context, and its type decides how sendResult delivers
     * results.
     */
    private final Activity mActivity;
    /**
     * Built on the first IapInit and then kept; a disconnect does not clear it, so later calls
     * reconnect the same client.
     */
    private BillingClient mBillingClient;
    /**
     * True from startConnection until onBillingSetupFinished, so two overlapping IapInit calls
     * start only one connection.
     */
    private boolean mConnecting = false;

    // The request of the latest IapInit. While a connection is being set up, a newer call only
    // replaces it, and the connection result runs the newest one.
    private String mProductNames;
    /**
     * Must equal the library's INAPP or SUBS product type constant; any other value, null
     * included, ends in an "Unknown item type" error.
     */
    private String mItemType;
    // Kept for purchase verification (signature of purchase data); no purchase flow uses it yet.
    private String mBase64EncodedPublicKey;

    public IAPGooglePlay(Activity activity) {
        mActivity = activity;
    }

    /**
     * The fields are written before any check so that whichever path runs the query reads this
     * newest request. Example: call A starts the connection and call B arrives before setup
     * finishes; B returns at the mConnecting check, and setup then queries B's names.
     */
    public void IapInit(String productNames, String itemType, String base64EncodedPublicKey) {
        mProductNames = productNames;
        mItemType = itemType;
        mBase64EncodedPublicKey = base64EncodedPublicKey;

        if (mBillingClient == null) {
            // setListener(this) routes purchase updates to onPurchasesUpdated; pending one-time
            // purchases are enabled on the builder.
            mBillingClient = BillingClient.newBuilder(mActivity)
                    .setListener(this)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .build();
        }

        // A ready client queries straight away, even if an earlier query has not answered yet.
        if (mBillingClient.isReady()) {
            queryProducts();
            return;
        }
        // A call that returns here gets no separate result; the single result of the pending
        // connection answers for it.
        if (mConnecting) {
            Log.d(TAG, "Billing connection in progress; the newest request runs when it is set up");
            return;
        }

        // Set before startConnection so a call that arrives while setup is running sees it.
        mConnecting = true;
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // Cleared before the result is checked, so a later IapInit can retry after both
                // success and failure.
                mConnecting = false;
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "Billing setup finished");
                    queryProducts();
                } else {
                    Log.e(TAG, "Billing setup failed: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                    // The error text is "code: debug message". For example, code 3 with message
                    // "x" sends {"result":false,"error":"3: x"}.
                    sendResult(errorJson(billingResult.getResponseCode() + ": " + billingResult.getDebugMessage()));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The next IapInit finds the client not ready and connects again.
                Log.d(TAG, "Billing service disconnected");
            }
        });
    }

    private void queryProducts() {
        // The type is checked before any product is built, so a bad type never reaches the billing
        // client.
        if (!BillingClient.ProductType.INAPP.equals(mItemType) && !BillingClient.ProductType.SUBS.equals(mItemType)) {
            sendResult(errorJson("Unknown item type: " + mItemType));
            return;
        }

        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        if (mProductNames != null) {
            // Ids are split on commas, trimmed, and blanks are skipped; " a, ,b " becomes the two
            // ids "a" and "b". Duplicates are kept.
            for (String name : mProductNames.split(",")) {
                String id = name.trim();
                if (id.isEmpty())
                    continue;
                products.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(id)
                        .setProductType(mItemType)
                        .build());
            }
        }
        // Null names, or names made only of commas and spaces, end here without a query being
        // sent.
        if (products.isEmpty()) {
            sendResult(errorJson("No product ids"));
            return;
        }

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(products)
                .build();
        mBillingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
                // On a failed query the product list is ignored, and the error uses the same
                // "code: message" form as a setup failure.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Log.e(TAG, "Product details query failed: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                    sendResult(errorJson(billingResult.getResponseCode() + ": " + billingResult.getDebugMessage()));
                    return;
                }
                // An OK answer is a success even when the list is empty; ids that are not returned
                // are simply missing from the array.
                sendResult(productsJson(productDetailsList));
            }
        });
    }

    /**
     * Builds {"result":true,"products":[{"id","title","price"},...]} in the order of the returned
     * list. Any JSONException turns into an error result instead.
     */
    private static String productsJson(List<ProductDetails> productDetailsList) {
        try {
            JSONArray products = new JSONArray();
            for (ProductDetails details : productDetailsList) {
                JSONObject product = new JSONObject();
                product.put("id", details.getProductId());
                product.put("title", details.getTitle());
                product.put("price", formattedPrice(details));
                products.put(product);
            }
            Log.d(TAG, "Products loaded: " + products.length());
            return new JSONObject().put("result", true).put("products", products).toString();
        } catch (JSONException e) {
            return errorJson(e.toString());
        }
    }

    // inapp: the one-time price; subs: the last pricing phase of the first offer (the recurring
    // price, after any trial or introductory phase).
    private static String formattedPrice(ProductDetails details) {
        ProductDetails.OneTimePurchaseOfferDetails oneTime = details.getOneTimePurchaseOfferDetails();
        if (oneTime != null)
            return oneTime.getFormattedPrice();

        List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
        if (offers != null && !offers.isEmpty()) {
            List<ProductDetails.PricingPhase> phases = offers.get(0).getPricingPhases().getPricingPhaseList();
            if (!phases.isEmpty())
                return phases.get(phases.size() - 1).getFormattedPrice();
        }
        // An empty price still keeps the "price" key in each product object.
        return "";
    }

    private static String errorJson(String error) {
        try {
            return new JSONObject().put("result", false).put("error", error).toString();
        } catch (JSONException e) {
            // This literal keeps "result" false even when the error text could not be added.
            return "{\"result\":false}";
        }
    }

    /**
     * json is final so the Runnable can capture it. A Cocos2dxActivity gets the call posted to its
     * GL thread. Any other activity gets the callback inline, on whatever thread called
     * sendResult.
     */
    private void sendResult(final String json) {
        Log.d(TAG, "IapInit result : " + json);
        Runnable r = new Runnable() {
            @Override
            public void run() {
                onIapInitCallback(json);
            }
        };
        if (mActivity instanceof Cocos2dxActivity)
            ((Cocos2dxActivity) mActivity).runOnGLThread(r);
        else
            r.run();
    }

    // No purchase flow is started here, so no purchase update is expected.
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Only the response code is logged; the purchase list is not read.
        Log.d(TAG, "onPurchasesUpdated : " + billingResult.getResponseCode());
    }

    // IapInit result callback
    private static native void onIapInitCallback(String result);
}
