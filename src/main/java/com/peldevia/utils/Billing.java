/*
 * Implements the game's purchase interface over an IabHelper: checkInventory creates the helper
 * and runs setup, and on success marks billing ready and queries owned items. Both purchase
 * results and owned items go through consumeItem, which turns a SKU into a gold amount, adds and
 * saves it, and fires the optional refresh action; the purchase is then consumed asynchronously.
 * setManagers must be called before any result arrives, and checkInventory before buyGold, since
 * buyGold does nothing until setup has succeeded.
 */
package com.peldevia.utils;

import android.app.Activity;
import android.util.Log;

import com.peldevia.utils.billing.IabHelper;
import com.peldevia.utils.billing.IabResult;
import com.peldevia.utils.billing.Inventory;
import com.peldevia.utils.billing.Purchase;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.obbevel.controller.IManagers;
import com.obbevel.interfaces.IBilling;

public class Billing implements IBilling {
    public static final String TAG = "Broken Ball";

    /**
     * Request code given to launchPurchaseFlow for the purchase screen's result.
     */
    static final int REQUEST_CODE = 505;

    IManagers managers;

    public Billing(Activity activity) {
        this.activity = activity;
    }

    public void init() {

    }

    @Override
    public void setManagers(IManagers managers) {
        this.managers = managers;
    }

    private static final String BILLING_KEY = "YOUR_BASE64_PUBLIC_KEY";

    /**
     * SKUs in ascending order of gold; getItemIdByGold and getGoldByItemId index this array, so
     * its order pairs each SKU with its amount.
     */
    private final String items[] = {"gold_1", "gold_2", "gold_3", "gold_4", "gold_5", "gold_6"};

    IabHelper mHelper;
    /**
     * Set only by a successful setup in checkInventory; buyGold is a no-op while it is false.
     */
    boolean billingReady = false;
    Activity activity;
    /**
     * Optional action; consumeItem calls act(0f) on it after gold has been credited.
     */
    Action refreshAction;


    /**
     * Checks the consume result on the UI thread, reached through runOnUiThread from a new worker
     * thread; any exception there is only logged.
     */
    private IabHelper.OnConsumeFinishedListener mConsumeFinishListener =
            new IabHelper.OnConsumeFinishedListener() {
                public void onConsumeFinished(Purchase purchase, final IabResult result) {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (result.isFailure()) {
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                Log.i("---", "Exception in thread");
                            }
                        }
                    }.start();
                }
            };

    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        // On success the gold is credited first and the purchase is then consumed, since a
        // consumable Play item must be consumed before it can be bought again.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            try {
                if (result.isFailure()) {
                } else {
                    consumeItem(purchase.getSku());
                    mHelper.consumeAsync(purchase, mConsumeFinishListener);
                }
            } catch (Exception e) {
                Log.i("---", "Exception in thread");
            }

        }
    };

    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (result.isFailure()) {
            } else {
                // Each known SKU still owned is credited and consumed here; a null purchase means
                // that SKU is not owned.
                for (int i = 0; i < items.length; i++) {
                    Purchase gasPurchase = inventory.getPurchase(items[i]);
                    if (gasPurchase != null) {
                        consumeItem(gasPurchase.getSku());
                        mHelper.consumeAsync(gasPurchase, mConsumeFinishListener);
                    }
                }
            }
        }
    };

    @Override
    public void buyGold(int gold) {
        if (billingReady) {
            String skuId;
            // Clears any async operation the helper still marks as running so a new purchase flow
            // can start.
            if (mHelper != null) mHelper.flagEndAsync();
            // An amount not in the table gives a null SKU, e.g. buyGold(5000).
            skuId = getItemIdByGold(gold);

            mHelper.launchPurchaseFlow(activity, skuId, REQUEST_CODE, mPurchaseFinishedListener);
        }
    }

    @Override
    public void checkInventory() {
        String base64EncodedPublicKey = Billing.BILLING_KEY;

        mHelper = new IabHelper(activity, base64EncodedPublicKey);
        mHelper.enableDebugLogging(false);

        mHelper.startSetup(new
                                   IabHelper.OnIabSetupFinishedListener() {
                                       public void onIabSetupFinished(IabResult result) {
                                           if (!result.isSuccess()) {
                                           } else {
                                               billingReady = true;
                                               mHelper.queryInventoryAsync(mGotInventoryListener);
                                           }
                                       }
                                   });
    }

    @Override
    public void setCallbackAction(Action action) {
        refreshAction = action;
    }

    /**
     * Maps the six fixed gold amounts to SKUs; e.g. 70000 gives items[2], "gold_3", and any other
     * amount returns null.
     */
    private String getItemIdByGold(int gold) {
        String result = null;

        switch (gold) {
            case 10000:
                result = items[0];
                break;
            case 30000:
                result = items[1];
                break;
            case 70000:
                result = items[2];
                break;
            case 150000:
                result = items[3];
                break;
            case 350000:
                result = items[4];
                break;
            case 750000:
                result = items[5];
                break;
        }

        return result;
    }

    /**
     * Inverse of getItemIdByGold; an unknown SKU returns 0, so consumeItem then adds no gold.
     */
    private int getGoldByItemId(String itemId) {
        if (itemId.equals(items[0])) {
            return 10000;
        }
        if (itemId.equals(items[1])) {
            return 30000;
        }
        if (itemId.equals(items[2])) {
            return 70000;
        }
        if (itemId.equals(items[3])) {
            return 150000;
        }
        if (itemId.equals(items[4])) {
            return 350000;
        }
        if (itemId.equals(items[5])) {
            return 750000;
        }

        return 0;
    }

    /**
     * Saves progress right after adding the gold, then fires refreshAction if one is set; runs
     * inside the billing listener callbacks.
     */
    private void consumeItem(String itemId) {
        int goldCount = getGoldByItemId(itemId);
        managers.getInfoManager().getProgress().addGold(goldCount);
        managers.getInfoManager().getProgress().saveLevelsState();
        if (refreshAction != null) {
            refreshAction.act(0f);
        }
    }

    /**
     * Null until checkInventory has run; MyActivity passes activity results to this helper.
     */
    public IabHelper getmHelper() {
        return mHelper;
    }
}
