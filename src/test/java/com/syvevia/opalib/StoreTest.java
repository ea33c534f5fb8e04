/*
 * Checks Backend's billing path: initialize connects, item data requests return details for the
 * products the store knows plus a subscription check, and purchases report their transaction steps
 * to the native side. Each test starts from reset static state with setPaying false, and takeCalls
 * cuts each recorded call to its name and first argument so orderings stay readable.
 */
package com.syvevia.opalib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.g_2;
import com.syvevia.opalib.iap.Backend;
import com.syvevia.opalib.iap.BillingClientManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Before
    public void startAndInitialize() throws Exception {
        NativeGame.reset();
        NativeGame.start();
        Backend.initialize();
        // initialize finishes with posted main-thread work, so the setup idles before each test
        // starts.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Three products and one subscription; gems is requested but never appears in the results.
     */
    private static void requestItemData() {
        Backend.addItemDataRequest("coins", true);
        Backend.addItemDataRequest("no_ads", false);
        Backend.addItemDataRequest("gems", true);
        Backend.addSubscriptionItemDataRequest("vip");
        Backend.startItemDataRequest();
        idle();
    }

    /** The calls since the last look, each cut to its name and first argument. */
    private static List<String> takeCalls() {
        // Splits at the first comma and drops every closing bracket left: onInitialized() becomes
        // onInitialized( and delegateOnPurchaseSucceed(coins, ...) becomes
        // delegateOnPurchaseSucceed(coins.
        List<String> calls = NativeGame.calls.stream().map(call -> call.split(",")[0].replace(")", "")).collect(Collectors.toList());
        NativeGame.calls.clear();
        return calls;
    }

    @Test
    public void initializeConnectsTheStore() {
        assertEquals(Collections.singletonList("onInitialized("), takeCalls());
        assertTrue(Backend.isInitialized());
    }

    @Test
    public void itemDataComesForEachProductTheStoreKnows() {
        NativeGame.calls.clear();
        // No purchase is possible before item data has come back.
        assertFalse(Backend.isPurchaseReady());
        requestItemData();

        // vip comes first and gems is absent; with nothing owned yet, the subscription check
        // reports false.
        assertEquals(Arrays.asList(
                "onItemData(vip, VIP, Monthly VIP pass, $4.99, 4.99, USD, 4990000)",
                "onItemData(coins, Coins, A bag of coins, $0.99, 0.99, USD, 990000)",
                "onItemData(no_ads, No Ads, Removes the ads, $2.99, 2.99, USD, 2990000)",
                "onSubscriptionVerified(vip, false)"), NativeGame.calls);
        assertTrue(Backend.isPurchaseReady());
    }

    @Test
    public void anUnpaidPurchaseFailsAndAnUnknownOneDoesNothing() {
        requestItemData();
        NativeGame.calls.clear();
        // A product with no item data starts no transaction and reports nothing.
        Backend.purchase("gems", false);
        idle();
        assertTrue(NativeGame.calls.isEmpty());

        Backend.purchase("coins", false);
        idle();
        // Unpaid, the failure is reported between the transaction's start and end.
        assertEquals(Arrays.asList("delegateOnTransactionStart(", "delegateOnPurchaseFail(", "delegateOnTransactionEnd("), takeCalls());
    }

    @Test
    public void aPaidPurchaseIsConsumedOrAcknowledgedThenSucceeds() {
        requestItemData();
        NativeGame.calls.clear();
        c_2.setPaying(true);

        Backend.purchase("coins", false);
        idle();
        // coins, requested with true, ends the transaction before reporting success; no_ads,
        // requested with false, and the subscription vip report success first.
        assertEquals(Arrays.asList("delegateOnTransactionStart(", "delegateOnTransactionEnd(", "delegateOnPurchaseSucceed(coins"), takeCalls());
        Backend.purchase("no_ads", false);
        idle();
        assertEquals(Arrays.asList("delegateOnTransactionStart(", "delegateOnPurchaseSucceed(no_ads", "delegateOnTransactionEnd("), takeCalls());
        Backend.purchaseSubscription("vip");
        idle();
        assertEquals(Arrays.asList("delegateOnTransactionStart(", "delegateOnPurchaseSucceed(vip", "delegateOnTransactionEnd("), takeCalls());
        assertTrue(NativeGame.calls.isEmpty());

        // Owned again on the next request: the subscription is verified, and nothing is acknowledged twice
        Backend.startItemDataRequest();
        idle();
        assertTrue(NativeGame.calls.contains("onSubscriptionVerified(vip, true)"));
        assertTrue(NativeGame.calls.stream().filter(call -> call.startsWith("delegateOnPurchaseSucceed")).allMatch(call -> call.endsWith(", false)")));
        assertEquals(2, NativeGame.calls.stream().filter(call -> call.startsWith("delegateOnPurchaseSucceed")).count());
    }

    @Test
    public void pendingPurchasesAndFailedResultsGrantNothing() throws Exception {
        requestItemData();
        // Read by reflection from Backend's static field so its billing callbacks can be called
        // directly.
        BillingClientManager manager = NativeGame.get(Backend.class, "_billingClientManager");
        NativeGame.calls.clear();
        Purchase pending = new Purchase("no_ads", "inapp", "GPA.1", "com.syvevia.opalib", "token", 0, 2);

        // Neither a purchase update carrying the pending purchase nor a query response with an
        // error result produces a native call.
        manager.onPurchasesUpdated(new g_2(0, ""), Collections.singletonList(pending));
        manager.onQueryPurchasesResponse(new g_2(6, "Error"), Collections.singletonList(
                new Purchase("no_ads", "inapp", "GPA.2", "com.syvevia.opalib", "token2", 0, 1)));
        idle();
        assertTrue(NativeGame.calls.isEmpty());
    }
}
