/*
 * Stand-in for the billing client's acknowledge parameters: the purchase token. The class is its own
 * builder.
 */
package com.android.billingclient.api;

public class a_2 {

    String token;

    public static a_2 b() {
        return new a_2();
    }

    public a_2 b(String purchaseToken) {
        token = purchaseToken;
        return this;
    }

    public a_2 a() {
        return this;
    }
}
