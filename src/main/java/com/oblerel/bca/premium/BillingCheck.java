/*
 * Checks and buys the ads exclusion in-app product through IabHelper. setup() creates the helper
 * and starts it; on success it queries the inventory, and mGotInventoryListener decides whether
 * the "battery" SKU is owned. buySubscription() starts the purchase flow unless the product is
 * already owned, and mPurchaseFinishedListener records the purchase. Both outcomes go to one
 * static BillingCheckCallback. mContext must be an Activity, because alerts and the purchase flow
 * cast it.
 */
package com.oblerel.bca.premium;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.oblerel.bca.R;
import com.oblerel.bca.premium.util.IabHelper;
import com.oblerel.bca.premium.util.IabResult;
import com.oblerel.bca.premium.util.Inventory;
import com.oblerel.bca.premium.util.Purchase;

import org.apache.commons.lang.builder.ToStringBuilder;

public class BillingCheck {

    private static final String TAG = BillingCheck.class.getSimpleName();
    /**
     * Static, so all instances share one callback; it must be set before setup or buySubscription,
     * because the listeners call it without a null check.
     */
    private static BillingCheckCallback billingCheckCallback = null;

    // SKU of the ads exclusion product
    static final String SKU_ADS = "battery";
    Context mContext;
    public IabHelper mHelper;

    // Does the user have the ads exclusion?
    boolean mSubscribedToAdsExclusion = false;

    // request code for the purchase flow
    public static final int RC_PURCHASE_REQUEST = 10001;
    /**
     * Only logs the inventory's fields by reflection and sets no state.
     */
    private IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            Log.d("SKU found: ", ToStringBuilder.reflectionToString(inv));
        }
    };

    public BillingCheck(Context context) {
        log("Starting billing check ...");
        this.mContext = context;
    }

    private void log(String message) {
        Log.d(TAG, message);
    }

    /**
     * Passed to queryInventoryAsync in setup; it sets the ownership flag that buySubscription
     * checks.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                log("Failed to query inventory: " + result);
                return;
            }

            log("Query inventory was successful.");

            // Check for items we own.
            Purchase ads = inventory.getPurchase(SKU_ADS);
            // The product counts as owned when a purchase exists for the SKU and
            // verifyDeveloperPayload accepts it, which it always does.
            mSubscribedToAdsExclusion = (ads != null && verifyDeveloperPayload(ads));
            log("User " + (mSubscribedToAdsExclusion ? "HAS" : "DOES NOT HAVE") + " ads exclusion subscription.");
            billingCheckCallback.onBillingCheckCallback(mSubscribedToAdsExclusion);

            log("Initial inventory query finished; enabling main UI.");
        }
    };

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            // Failed purchases only log here; the callback is not called, so the UI gets no result
            // for them.
            if (result.isFailure()) {
                log("Error purchasing: " + result);
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                log("Error purchasing. Authenticity verification failed.");
                return;
            }

            log("Purchase successful.");

            // Purchases of any other SKU pass the checks but change nothing.
            if (purchase.getSku().equals(SKU_ADS)) {
                // bought the ads exclusion
                log("Advertisement exclusion subscription purchased.");
                alert(mContext.getResources().getString(R.string.iab_sku_purchased));
                mSubscribedToAdsExclusion = true;
                billingCheckCallback.onBillingCheckCallback(mSubscribedToAdsExclusion);
            }

        }
    };

    private static final String BASE_64_ENCODED_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    public void setup() {
        log("Creating IAB helper.");
        // buySubscription needs this helper; called before setup, the null helper throws inside
        // that method's try and ends in onBillingCheckPurchaseTerminatedCallback.
        mHelper = new IabHelper(mContext, BASE_64_ENCODED_PUBLIC_KEY);
        mHelper.enableDebugLogging(true);

        Log.d(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                log("Setup finished.");

                // Setup failure is checked before disposal, so an error toast can still appear
                // after mHelper was cleared.
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    log("Problem setting up in-app billing: " + result);
                    alert(mContext.getResources().getString(R.string.iab_setup_error));
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // IAB is fully set up. Now, let's get an inventory of stuff we
                // own.
                log("Setup successful. Querying inventory.");
                mHelper.queryInventoryAsync(mGotInventoryListener);

            }
        });
    }


    /**
     * Accepts every purchase; the developer payload is read but not checked.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();

        return true;
    }

    /**
     * Sends an empty developer payload. Ownership comes from the last inventory query or purchase,
     * so before that query finishes the flow launches even for an owner.
     */
    public void buySubscription() {
        log("Launching purchase flow for ads exclusion subscription.");
        String payload = "";
        if (mSubscribedToAdsExclusion) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.iab_sku_own), Toast.LENGTH_LONG).show();
        } else {
            try {
                // A non-Activity context throws ClassCastException here, which is caught like any
                // launch failure and reported as terminated.
                mHelper.launchPurchaseFlow((Activity) mContext, SKU_ADS, "inapp", RC_PURCHASE_REQUEST, mPurchaseFinishedListener, payload);
            } catch (Exception e) {
                Log.e(TAG, "Could not launch purchase flow, " + e.getMessage());
                billingCheckCallback.onBillingCheckPurchaseTerminatedCallback();
            }
        }

    }

    public BillingCheckCallback getBillingCheckCallback() {
        return billingCheckCallback;
    }

    public void setBillingCheckCallback(BillingCheckCallback billingCheckCallback) {
        BillingCheck.billingCheckCallback = billingCheckCallback;
    }

    /**
     * runOnUiThread lets listener code show a toast whatever thread it is running on; the cast
     * needs mContext to be an Activity.
     */
    void alert(final String message) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            }
        });

    }


}
