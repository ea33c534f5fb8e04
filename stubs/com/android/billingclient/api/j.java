/*
 * Stand-in for the billing client's listener for an owned purchases query.
 */
package com.android.billingclient.api;

import java.util.List;

public interface j {
    void onQueryPurchasesResponse(g_2 result, List<Purchase> purchases);
}
