/*
 * Stand-in for the billing client's listener for purchase updates.
 */
package com.android.billingclient.api;

import java.util.List;

public interface k {
    void onPurchasesUpdated(g_2 result, List<Purchase> purchases);
}
