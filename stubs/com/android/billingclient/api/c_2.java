/*
 * Stand-in for the Play billing client: a store with a small catalogue (catalogue.json beside this
 * file). It answers only the products it has of the type asked, keeps the purchases it has made,
 * drops one on consume and marks one on acknowledge. Every purchase is answered unpaid (the user
 * cancelled) unless a test's own call to setPaying(true) has made the store pay. Like the real
 * store's, every callback comes later on the main thread, never inside the call.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class c_2 {

    private static final List<SkuDetails> CATALOGUE = Arrays.asList(new Gson().fromJson(
            new InputStreamReader(c_2.class.getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8),
            SkuDetails[].class));
    private static final g_2 OK = new g_2(0, "");
    private static boolean paying;
    private static int orders;

    private final k purchasesListener;
    /**
     * Held by this client instance only, so a new client starts owning nothing, while real
     * purchases belong to the store account and outlive any client.
     */
    private final List<Purchase> owned = new ArrayList<>();

    private c_2(k purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static void setPaying(boolean storePays) {
        paying = storePays;
    }

    public static Builder d(Context context) {
        return new Builder();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private Purchase ownedPurchase(String token) {
        for (Purchase purchase : owned) {
            if (purchase.e().equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    // Connect
    public void g(b_2 listener) {
        // The connection never drops here, so onBillingServiceDisconnected is never called; the
        // real client calls it when the link to the store's service is lost.
        post(() -> listener.onBillingSetupFinished(OK));
    }

    // Product details
    public void f(l params, m listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : CATALOGUE) {
            if (details.type.equals(params.type) && params.skus.contains(details.f())) {
                found.add(details);
            }
        }
        post(() -> listener.onSkuDetailsResponse(OK, found));
    }

    // Launch a purchase
    public g_2 c(Activity activity, f_2 params) {
        SkuDetails details = params.skuDetails;
        String packageName = activity.getPackageName();
        post(() -> {
            for (Purchase purchase : owned) {
                if (purchase.g().contains(details.f())) {
                    purchasesListener.onPurchasesUpdated(new g_2(7, "Item already owned"), null);
                    return;
                }
            }
            if (!paying) {
                purchasesListener.onPurchasesUpdated(new g_2(1, "User canceled"), null);
                return;
            }
            Purchase purchase = new Purchase(details.f(), details.type, "GPA.0000-" + (++orders), packageName,
                    UUID.randomUUID().toString(), System.currentTimeMillis(), 1);
            owned.add(purchase);
            purchasesListener.onPurchasesUpdated(OK, Collections.singletonList(purchase));
        });
        return OK;
    }

    // Owned purchases
    public void e(String type, j listener) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : owned) {
            if (purchase.type.equals(type)) {
                found.add(purchase);
            }
        }
        post(() -> listener.onQueryPurchasesResponse(OK, found));
    }

    // Consume
    public void b(h_2 params, i listener) {
        post(() -> {
            Purchase purchase = ownedPurchase(params.token);
            owned.remove(purchase);
            listener.onConsumeResponse(purchase != null ? OK : new g_2(8, "Item not owned"), params.token);
        });
    }

    // Acknowledge
    public void a(a_2 params, e_2 listener) {
        post(() -> {
            Purchase purchase = ownedPurchase(params.token);
            if (purchase != null) {
                purchase.acknowledged = true;
            }
            listener.onAcknowledgePurchaseResponse(purchase != null ? OK : new g_2(8, "Item not owned"));
        });
    }

    public static class Builder {

        private k listener;

        // Enable pending purchases
        public Builder b() {
            // Pending purchases are neither turned on nor recorded here, so leaving this call out
            // has no effect; the billing library's build throws when it was never called.
            return this;
        }

        public Builder c(k purchasesListener) {
            listener = purchasesListener;
            return this;
        }

        public c_2 a() {
            // Builds even when no purchases listener was given; the billing library's build throws
            // in that case.
            return new c_2(listener);
        }
    }
}
