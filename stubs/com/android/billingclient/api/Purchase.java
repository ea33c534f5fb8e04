/*
 * Stand-in for a store purchase. State 1 is purchased, 2 pending.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;

public class Purchase {

    private final String sku;
    final String type;
    private final String orderId;
    private final String packageName;
    private final String token;
    private final long time;
    private final int state;
    boolean acknowledged;

    /**
     * Takes each value directly, with no JSON or signature as the billing library's purchase is
     * built from.
     */
    public Purchase(String sku, String type, String orderId, String packageName, String token, long time, int state) {
        this.sku = sku;
        this.type = type;
        this.orderId = orderId;
        this.packageName = packageName;
        this.token = token;
        this.time = time;
        this.state = state;
    }

    public String a() {
        return orderId;
    }

    public int c() {
        return state;
    }

    public long d() {
        return time;
    }

    public String e() {
        return token;
    }

    public String f() {
        return packageName;
    }

    public ArrayList<String> g() {
        return new ArrayList<>(Collections.singletonList(sku));
    }

    public boolean h() {
        return acknowledged;
    }
}
