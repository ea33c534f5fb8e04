/*
 * Stand-in for the billing client's purchase flow parameters: the product. The class is its own
 * builder.
 */
package com.android.billingclient.api;

public class f_2 {

    SkuDetails skuDetails;

    public static f_2 b() {
        return new f_2();
    }

    public f_2 b(SkuDetails details) {
        skuDetails = details;
        return this;
    }

    public f_2 a() {
        return this;
    }
}
