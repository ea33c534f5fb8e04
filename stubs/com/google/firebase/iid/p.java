/*
 * Stand-in for Firebase Instance ID's result: it holds the token.
 */
package com.google.firebase.iid;

public class p {

    private final String token;

    p(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
