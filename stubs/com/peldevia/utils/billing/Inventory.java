// Stand-in for Inventory of the in-app billing helper (the Play billing sample's helper classes),
// which no Maven registry serves. Part of a billing stand-in that answers unpaid unless a test
// pays (see IabHelper.payForTest): it holds only the SKUs a test has paid for and not consumed.
package com.peldevia.utils.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    Inventory(Iterable<String> ownedSkus) {
        for (String sku : ownedSkus) {
            purchases.put(sku, new Purchase(sku));
        }
    }

    /**
     * null when the SKU is not owned.
     */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
