/*
 * Static bridge between native code and one BillingClientManager. Native code queues product ids
 * with addItemDataRequest or addSubscriptionItemDataRequest, then calls startItemDataRequest,
 * which hands the whole map to the manager. Product details come back through delegateOnItemData,
 * which counts them and forwards them to native onItemData. initialize() must come first, because
 * it creates the manager; purchase or query calls before that throw a NullPointerException.
 */
package com.syvevia.opalib.iap;

import com.syvevia.opalib.activity.OpalibActivity;
import com.syvevia.opalib.files.FileReader;
import com.syvevia.opalib.json.JsonDeserializer;

import java.util.HashMap;
import java.util.Map;

public class Backend {

    private static BillingClientManager _billingClientManager;
    /**
     * The manager keeps this same map object after querySkuDetails, so later additions are visible
     * to its consumable check. Adding an id twice keeps only the last type.
     */
    private static Map<String, ProductType> pendingItemData = new HashMap<>();
    /**
     * Counts product details received, across all requests; it is never reset.
     */
    private static int itemDataReturned = 0;

    // Data
    public enum ProductType {
        NonConsumable,
        Subscription,
        Consumable,
    }

    // Initialization
    public static void initialize() {
        // Once the manager exists, repeated calls do nothing.
        if (!Backend.isInitialized()) {
            // Set public key
            IAPConfig config = JsonDeserializer.deserialize(FileReader.readTextAsset("config/iap.json"), IAPConfig.class);
            String publicKey = config.general.get("androidGoogleBase64EncodedPublicKey");
            Backend.setPublicKey(publicKey);

            // Initialize BillingClientManager
            _billingClientManager = new BillingClientManager(OpalibActivity.mainActivity, OpalibActivity.mainActivity.getApplicationContext());
        }
    }
    public static void setPublicKey(String publicKey) {}
    public static boolean isInitialized() {
        return _billingClientManager != null;
    }
    public static boolean isPurchaseReady() {
        // Becomes true once at least one product's details have arrived after initialization.
        return isInitialized() && itemDataReturned > 0;
    }
    public static void shutdown() {}

    // Purchase Interface

    public static void purchase(String identifier, boolean isTest){
        // Both purchase paths make the same manager call. The manager returns without any callback
        // if details for the id have not arrived yet.
        _billingClientManager.purchase(identifier);
    }

    public static void purchaseSubscription(String identifier){
        _billingClientManager.purchase(identifier);
    }

    // Data
    public static void addItemDataRequest(String identifier, boolean isConsumable){
        // Consumable purchases are consumed rather than acknowledged when they complete.
        pendingItemData.put(identifier, isConsumable ? ProductType.Consumable : ProductType.NonConsumable);
    }

    public static void addSubscriptionItemDataRequest(String identifier){
        pendingItemData.put(identifier, ProductType.Subscription);
    }

    /**
     * Called on the GL thread by BillingClientManager.dispatchSkuDetails, once per product.
     */
    public static void delegateOnItemData(String identifier, String title, String description, String priceStr, float priceFloat, String currencyCode, String priceMicros) {
        itemDataReturned++;
        onItemData(identifier, title, description, priceStr, priceFloat, currencyCode, priceMicros);
    }

    public static void startItemDataRequest(){
        // Subscriptions and one-time products in the map are queried separately by the manager.
        _billingClientManager.querySkuDetails(pendingItemData);
    }

    // Backend -> C++
    // Callbacks
    public static native void onInitialized();
    public static native void onItemData(String identifier, String title, String description, String priceStr, float priceFloat, String currencyCode, String priceMicros);
    public static native void onSubscriptionVerified(String identifier, boolean valid);

    /**
     * Inner class that JsonDeserializer fills from the config's "general" key.
     */
    class IAPConfig {
        Map<String, String> general;
    }

    // Delegates
    public static native void delegateOnTransactionStart();
    public static native void delegateOnTransactionEnd();
    public static native void delegateOnServiceStarted();
    public static native void delegateOnPurchaseFail();
    /**
     * The acknowledge flag is true when this code sent the acknowledgment or consumed the purchase
     * itself.
     */
    public static native void delegateOnPurchaseSucceed(String productId, String orderId, String packageName, String packageToken, long time, boolean acknowledge);
}
