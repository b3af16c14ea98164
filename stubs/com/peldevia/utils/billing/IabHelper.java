// Stand-in for IabHelper of the in-app billing helper (the Play billing sample's helper classes),
// which no Maven registry serves. It answers UNPAID: setup succeeds, the inventory holds nothing
// and every purchase flow fails as cancelled by the user, unless a test has paid for the SKU
// with payForTest. Everything answers at once, on the calling thread.
package com.peldevia.utils.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class IabHelper {

    public interface OnIabSetupFinishedListener {
        public void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        public void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * SKUs paid for by a test and not yet consumed. Shared by all helpers, like a store account.
     */
    private static final Set<String> ownedSkus = new LinkedHashSet<String>();

    /**
     * Only tests call this: pays for one unit of the SKU, so its purchase flow succeeds and the
     * inventory lists it as owned until consumeAsync consumes it.
     */
    public static void payForTest(String sku) {
        synchronized (ownedSkus) {
            ownedSkus.add(sku);
        }
    }

    /**
     * The context and key are ignored; the sample helper keeps the key to check purchase
     * signatures, which never happens here.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /**
     * The stand-in logs nothing.
     */
    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    /**
     * Nothing is ever left in progress, since every call answers before it returns.
     */
    public void flagEndAsync() {
    }

    /**
     * No setup or busy check: the sample helper throws IllegalStateException when called before
     * setup or during another async call, but this stub answers anyway.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        Inventory inventory;
        synchronized (ownedSkus) {
            inventory = new Inventory(new ArrayList<String>(ownedSkus));
        }
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
    }

    /**
     * Succeeds with a Purchase of the SKU when a test has paid for it; otherwise fails with
     * response 1, as if the user cancelled.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener) {
        boolean paid;
        synchronized (ownedSkus) {
            paid = sku != null && ownedSkus.contains(sku);
        }
        if (paid) {
            listener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(sku));
        } else {
            listener.onIabPurchaseFinished(new IabResult(1, "User canceled."), null);
        }
    }

    /**
     * Removes the purchase and reports success; fails with response 8 when it is not owned.
     */
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        boolean removed;
        synchronized (ownedSkus) {
            removed = ownedSkus.remove(purchase.getSku());
        }
        if (removed) {
            listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku " + purchase.getSku()));
        } else {
            listener.onConsumeFinished(purchase, new IabResult(8, "Item not owned: " + purchase.getSku()));
        }
    }

    /**
     * Purchase flows finish inside launchPurchaseFlow, so no flow ever waits for an activity
     * result: every result is left to the caller.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
