// Stand-in for Purchase of the in-app billing helper (the Play billing sample's helper classes),
// which no Maven registry serves. Part of a billing stand-in that answers unpaid unless a test
// pays (see IabHelper.payForTest).
package com.peldevia.utils.billing;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        // Only the SKU is kept; the sample parses it from the purchase JSON.
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
