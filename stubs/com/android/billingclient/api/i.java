/*
 * Stand-in for the billing client's listener for a consume.
 */
package com.android.billingclient.api;

public interface i {
    void onConsumeResponse(g_2 result, String purchaseToken);
}
