/*
 * Stand-in for a store product's details, read from the store's catalogue.
 */
package com.android.billingclient.api;

/**
 * Unlike the library's, these getters only return null or 0.
 */
public class SkuDetails {

    private String sku;
    String type;
    private String title;
    private String description;
    private String price;
    private long priceMicros;
    private String currency;

    public String a() {
        return description;
    }

    public String c() {
        return price;
    }

    public long d() {
        return priceMicros;
    }

    public String e() {
        return currency;
    }

    public String f() {
        return sku;
    }

    public String g() {
        return title;
    }
}
