/*
 * Stand-in for the billing result: a response code (0 is OK) and a message.
 */
package com.android.billingclient.api;

public class g_2 {

    private final int responseCode;
    private final String message;

    public g_2(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message;
    }

    public String a() {
        return message;
    }

    public int b() {
        return responseCode;
    }
}
