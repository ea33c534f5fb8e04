/*
 * Stand-in for the billing client's listener for the connection.
 */
package com.android.billingclient.api;

public interface b_2 {
    void onBillingSetupFinished(g_2 result);
    void onBillingServiceDisconnected();
}
