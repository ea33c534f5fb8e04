/*
 * Stand-in for the billing client's listener for an acknowledge.
 */
package com.android.billingclient.api;

public interface e_2 {
    void onAcknowledgePurchaseResponse(g_2 result);
}
