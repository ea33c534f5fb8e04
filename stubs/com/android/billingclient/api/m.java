/*
 * Stand-in for the billing client's listener for a product details query.
 */
package com.android.billingclient.api;

import java.util.List;

public interface m {
    void onSkuDetailsResponse(g_2 result, List<SkuDetails> details);
}
