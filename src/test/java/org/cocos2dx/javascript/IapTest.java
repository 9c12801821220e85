/*
 * Drives AppActivity.IapInit with a comma-separated product list, an item type and a key, and
 * compares the onIapInitCallback text it produces. BillingClient is seeded per test with products
 * and a setup response code, so results can be checked for name filtering, setup failure and
 * recovery, reconnection, and invalid requests.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;

import com.android.billingclient.api.BillingClient;
import org.junit.Test;

/** Job 23: in-app purchase setup. */
public class IapTest extends GameTest {
    /**
     * Clears earlier calls so that only this init's callback is returned, and idles so callbacks
     * queued on the main looper are recorded; the result is the list's toString, such as
     * "[onIapInitCallback({...})]".
     */
    static String init(String names, String type) {
        GameShadows.calls.clear();
        AppActivity.IapInit(names, type, "key");
        idle();
        return GameShadows.callsOf("onIapInitCallback").toString();
    }

    @Test
    public void loadsNamedProducts() {
        BillingClient.forTestReset();
        BillingClient.forTestAddProduct("gold", "inapp", "Gold", "$0.99");
        // "gems" was never added, so only gold is listed; the space after the comma does not stop
        // "gems" from being looked up.
        assertEquals("[onIapInitCallback({\"result\":true,\"products\":[{\"id\":\"gold\",\"title\":\"Gold\",\"price\":\"$0.99\"}]})]",
                init("gold, gems", "inapp"));
    }

    @Test
    public void setupFailureThenReconnect() {
        BillingClient.forTestReset();
        // Response code 3 makes setup fail, and the code appears both before the colon and in the
        // message.
        BillingClient.forTestSetSetupResponse(3);
        assertEquals("[onIapInitCallback({\"result\":false,\"error\":\"3: Billing setup failed (response code 3)\"})]",
                init("gold", "inapp"));
        BillingClient.forTestSetSetupResponse(0);
        // With code 0 the same request succeeds, with an empty product list because gold was never
        // added.
        assertEquals("[onIapInitCallback({\"result\":true,\"products\":[]})]", init("gold", "inapp"));
        BillingClient.forTestDisconnect();
        idle();
        // After a disconnect, a new init still succeeds with the same result.
        assertEquals("[onIapInitCallback({\"result\":true,\"products\":[]})]", init("gold", "inapp"));
    }

    @Test
    public void requestRules() {
        BillingClient.forTestReset();
        BillingClient.forTestAddProduct("gems", "subs", "Gems", "$1");
        // Called without the init helper, so its callback is cleared by the next init and only the
        // subs request's result is compared.
        AppActivity.IapInit("gold", "inapp", "key");
        assertEquals("[onIapInitCallback({\"result\":true,\"products\":[{\"id\":\"gems\",\"title\":\"Gems\",\"price\":\"$1\"}]})]",
                init("gems", "subs"));
        // Only blanks and a comma give no ids at all, which is reported as an error rather than as
        // an empty list.
        assertEquals("[onIapInitCallback({\"result\":false,\"error\":\"No product ids\"})]", init(" , ", "inapp"));
        assertEquals("[onIapInitCallback({\"result\":false,\"error\":\"Unknown item type: x\"})]", init("gold", "x"));
    }
}
