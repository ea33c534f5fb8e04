/*
 * Stand-in for the billing client's product details query: the product ids and their type
 * ("inapp" or "subs").
 */
package com.android.billingclient.api;

import java.util.List;

public class l {

    final List<String> skus;
    final String type;

    private l(List<String> skus, String type) {
        this.skus = skus;
        this.type = type;
    }

    public static a_2 c() {
        return new a_2();
    }

    public static class a_2 {

        private List<String> skus;
        private String type;

        public a_2 b(List<String> skuList) {
            skus = skuList;
            return this;
        }

        public a_2 c(String skuType) {
            type = skuType;
            return this;
        }

        public l a() {
            // Builds with a null list or type; the billing library's build throws when either is
            // unset.
            return new l(skus, type);
        }
    }
}
