/*
 * Owns the billing client and receives all of its results through the callback methods below. The
 * constructor builds the client and passes itself in, so setup success reaches native through
 * Backend.onInitialized. querySkuDetails splits ids into subscription and in-app queries. The
 * subscription query then checks owned subscriptions and reports each known one as verified or
 * not. Completed purchases go through handlePurchase: consumables are consumed and reported after
 * the consume response, others are acknowledged if needed and reported at once. Every notification
 * to Backend is posted to the Cocos2dx GL thread rather than run on the calling thread.
 */
package com.syvevia.opalib.iap;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.h_2;
import com.android.billingclient.api.i;
import com.android.billingclient.api.j;
import com.android.billingclient.api.k;
import com.android.billingclient.api.l;
import com.android.billingclient.api.m;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxHelper;

public class BillingClientManager implements k, j, e_2, m, i, b_2 {

    private Activity _activity;
    private c_2 _billingClient;

    /**
     * Filled by onSkuDetailsResponse; purchase() looks ids up here, so an id can only be bought
     * after its details arrive.
     */
    Map<String, SkuDetails> _skuDetailsMap = new HashMap<>();
    /**
     * Replaced by querySkuDetails with Backend's own map object. Ids missing from it give null,
     * which is treated as non-consumable.
     */
    Map<String, Backend.ProductType> _skuToProductTypeMap = new HashMap<>();
    /**
     * Lets onConsumeResponse, which receives only a token, recover the Purchase; entries are never
     * removed.
     */
    Map<String, Purchase> _purchaseTokenToPurchaseMap = new HashMap<>();
    /**
     * Set only when purchase() launches a flow and cleared in onPurchasesUpdated. This way fail
     * and transaction-end callbacks reach native for user-started flows, not for query results
     * routed through onPurchasesUpdated.
     */
    boolean _isProcessingPurchase = false;
    /**
     * Null until a subscription details list arrives, then rebuilt on each arrival.
     */
    Set<String> _subscriptionSkus;

    // Utils Methods

    private void acknowledgePurchase(Purchase purchase) {
        a_2 params = a_2.b().b(purchase.e()).a();
        _billingClient.a(params, this);
    }

    /**
     * Any nonzero code is logged and treated as failure.
     */
    private boolean checkBillingResult(g_2 billingResult) {
        // 0 is the OK response code
        if (billingResult.b() != 0) {
            Log.e("BillingClientManager", "Billing result error - Respose code: " + billingResult.b() + "Message: " + billingResult.a());
            return false;
        }
        return true;
    }

    /**
     * Drops a trailing parenthesised part plus the character before it. For example, "Gems (My
     * Game)" has "(" at 5, giving index 4 and the result "Gems". Without "(" the index is -1, and
     * with "(" at position 0 or 1 it is 0 or below, so the title is kept unchanged.
     */
    private String clearTitle(String titleOriginal) {
        String title = titleOriginal;
        int index = title.lastIndexOf("(") - 1;
        if (index>0) {
            title = titleOriginal.substring(0, index);
        }
        return title;
    }

    private void consumePurchase(Purchase purchase) {
        h_2 consumeParams = h_2.b().b(purchase.e()).a();
        _billingClient.b(consumeParams, this);
    }

    private void dispatchOnPurchaseFail () {
        Cocos2dxHelper.runOnGLThread(Backend::delegateOnPurchaseFail);
    }

    /**
     * Sends one native callback per sku in the purchase, all sharing the same order, package,
     * token and time values.
     */
    private void dispatchOnPurchaseSucceed(final Purchase purchase, final boolean acknowledge) {
        Cocos2dxHelper.runOnGLThread(()-> {
            for(String sku : purchase.g()) {
                Backend.delegateOnPurchaseSucceed(sku, purchase.a(), purchase.f(), purchase.e(), purchase.d(), acknowledge);
            }
        });
    }

    private void dispatchOnServiceStarted() {
        Cocos2dxHelper.runOnGLThread(Backend::onInitialized);
    }

    private void dispatchOnSubscriptionVerified(final String sku, final boolean isVerified) {
        Cocos2dxHelper.runOnGLThread(()-> Backend.onSubscriptionVerified(sku, isVerified));
    }

    private void dispatchOnTransactionEnd() {
        Cocos2dxHelper.runOnGLThread(Backend::delegateOnTransactionEnd);
    }

    private void dispatchOnTransactionStart() {
        Cocos2dxHelper.runOnGLThread(Backend::delegateOnTransactionStart);
    }

    private void dispatchSkuDetails(final List<SkuDetails> skuDetailsList) {
        Cocos2dxHelper.runOnGLThread(()-> {
            for (SkuDetails skuDetails : skuDetailsList) {
                // The price float is d() divided by 1,000,000, e.g. 1990000 becomes 1.99. The raw
                // value is also passed as a string, so native code can skip float rounding.
                Backend.delegateOnItemData(skuDetails.f(), clearTitle(skuDetails.g()), skuDetails.a(), skuDetails.c(), ((float) skuDetails.d()) / 1000000, skuDetails.e(), String.valueOf(skuDetails.d()));
            }
        });
    }

    private void handlePurchase(Purchase purchase) {
        // Cache the purchase
        _purchaseTokenToPurchaseMap.put(purchase.e(), purchase);

        // 1 = purchased, 2 = pending
        int purchaseState = purchase.c();
        switch(purchaseState) {
            case 1:
                // Only the first sku decides for the whole purchase, and an unknown sku takes the
                // non-consumable branch.
                Backend.ProductType type = _skuToProductTypeMap.get(purchase.g().get(0));
                if (type == Backend.ProductType.Consumable) {
                    consumePurchase(purchase);
                } else {
                    // Purchases already acknowledged are still reported, with acknowledge false.
                    boolean acknowledge = !purchase.h();
                    if (acknowledge) {
                        acknowledgePurchase(purchase);
                    }
                    dispatchOnPurchaseSucceed(purchase, acknowledge);
                }
                break;
            // Pending purchases are not reported to native; a later result must come through
            // onPurchasesUpdated again.
            case 2: Log.d("BillingClientManager", "Pending purchase state"); break;
            default: Log.d("BillingClientManager", "Unspecified purchase state"); break;
        }
    }

    private void handlePurchases(List<Purchase> purchases) {
        // A null list is logged and otherwise treated like an empty one.
        if (purchases==null) {
            Log.d("BillingClientManager", "handlePurchases: no available purchases");
        }
        else {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
    }

    private void onSubscriptionDetailsReceived(g_2 billingResult, List<SkuDetails> skuDetailsList) {
        if (skuDetailsList != null) {
            _subscriptionSkus = new HashSet<>();
            for (SkuDetails skuDetails : skuDetailsList) {
                _subscriptionSkus.add(skuDetails.f());
            }
        }
        // Subscription details also pass through the shared handler, so they are stored for
        // purchase() and sent to native as item data.
        onSkuDetailsResponse(billingResult, skuDetailsList);

        // CHECK IF SUBSCRIPTION ITEMS USER OWNS
        _billingClient.e("subs", (result, purchases) -> this.onSubscriptionPurchasesReceived(result, purchases));
    }

    private void onSubscriptionPurchasesReceived(g_2 billingResult, List<Purchase> purchases) {
        // Owned subscriptions are handled like any purchase update, so unacknowledged ones get
        // acknowledged.
        onPurchasesUpdated(billingResult, purchases);
        // Iterate for all subscription skus
        if (purchases != null) {
            // Each known subscription sku gets exactly one callback, true if any owned purchase
            // lists it; nothing is dispatched if purchases is null.
            for (String sub : _subscriptionSkus) {
                // Iterate linearly for each purchase, change complexity to model the interaction if needed
                boolean verified = false;
                for (Purchase purchase : purchases) {
                    if (purchase.g().contains(sub)) {
                        verified = true;
                        break;
                    }
                }

                // Dispatch verified
                dispatchOnSubscriptionVerified(sub, verified);
            }
        }
    }

    // Purchase Flow Callbacks

    public void onAcknowledgePurchaseResponse(g_2 billingResult) {
        // Failures are only logged; success needs no further action, because the purchase was
        // already reported.
        if (!checkBillingResult(billingResult)) return;
    }

    public void onBillingSetupFinished(g_2 billingResult) {
        // Only a successful setup notifies native; a failed setup sends no callback at all.
        if (billingResult.b() == 0) {
            dispatchOnServiceStarted();
        }
    }

    public void onConsumeResponse(g_2 billingResult, String purchaseToken) {
        if (!checkBillingResult(billingResult)) return;
        // A consumable is reported only after its consumption succeeds, always with acknowledge
        // true.
        dispatchOnPurchaseSucceed(_purchaseTokenToPurchaseMap.get(purchaseToken), true);
    }

    /**
     * No reconnection is attempted here.
     */
    public void onBillingServiceDisconnected() {
    }

    public void onPurchasesUpdated(g_2 billingResult, List<Purchase> purchases) {
        // Process result callback
        boolean result = checkBillingResult(billingResult);
        // Success callbacks are posted before transaction end, so native code sees the purchase
        // first.
        if (result) {
            handlePurchases(purchases);
        }
        if (_isProcessingPurchase) {
            // A failure is posted before transaction end, and only during a user-started flow.
            if (!result) {
                dispatchOnPurchaseFail();
            }
            dispatchOnTransactionEnd();
            _isProcessingPurchase = false;
        }
    }

    // Sku Product Callback
    public void onQueryPurchasesResponse(g_2 billingResult, List<Purchase> purchases) {
        if (!checkBillingResult(billingResult)) return;
        handlePurchases(purchases);
    }

    public void onSkuDetailsResponse(g_2 billingResult, List<SkuDetails> skuDetailsList) {
        // On error nothing is stored or dispatched, so Backend.isPurchaseReady can stay false.
        if (!checkBillingResult(billingResult)) return;

        // Iterate through products
        for (SkuDetails skuDetails : skuDetailsList) {
            // Store for future reference
            _skuDetailsMap.put(skuDetails.f(), skuDetails);
        }

        // Send to backend
        dispatchSkuDetails(skuDetailsList);
    }

    // Start Purchase

    public void purchase(String productId) {
        SkuDetails skuDetails = _skuDetailsMap.get(productId);
        // An id without details returns silently, without transaction or fail callbacks.
        if (skuDetails == null) return;

        // Start the purchase flow
        f_2 flowParams = f_2
                .b()
                .b(skuDetails)
                .a();
        g_2 result = _billingClient.c(_activity, flowParams);
        // Only a successful launch starts a transaction; a failed launch sends nothing to native.
        if (checkBillingResult(result)) {
            dispatchOnTransactionStart();
            _isProcessingPurchase = true;
        }
    }

    public void querySkuDetails(Map<String, Backend.ProductType> skus) {
        // Store the skus productTypes
        _skuToProductTypeMap = skus;

        // Create IAP products from skuMapping
        List<String> subsIds = new ArrayList<>();
        List<String> iapIds = new ArrayList<>();
        for (Map.Entry<String, Backend.ProductType> entry : skus.entrySet()) {
            String id = entry.getKey();
            // Consumable and NonConsumable ids both go into the "inapp" query.
            if (entry.getValue() == Backend.ProductType.Subscription) {
                subsIds.add(id);
            } else {
                iapIds.add(id);
            }
        }

        // IAP - Here we should always query product information
        if (subsIds.size() > 0) {
            // If we have subscriptions, query them first as we need to verify which ones the user owns after.
            l.a_2 paramsSubs =
                    l.c()
                            .b(subsIds)
                            .c("subs");
            _billingClient.f(paramsSubs.a(), (result, skuDetailsList) -> this.onSubscriptionDetailsReceived(result, skuDetailsList));
        }

        if (iapIds.size() > 0) {
            l.a_2 params =
                    l.c()
                            .b(iapIds)
                            .c("inapp");
            // Passing this routes the details to onSkuDetailsResponse, which stores them and
            // forwards them to native.
            _billingClient.f(params.a(), this);

            // Quick query purchased to check pending purchases
            _billingClient.e("inapp", this);
        }
    }

    /**
     * Takes the activity separately because purchase flows must be launched from it, while the
     * client is built from the context.
     */
    public BillingClientManager(Activity activity, Context context) {
        _activity = activity;

        // Initialize the BillingClient.
        _billingClient = c_2.d(context).b().c(this).a();

        // Start the setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        _billingClient.g(this);
    }
}
