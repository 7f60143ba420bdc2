/*
 * Stand-in for the app store's billing service client. The billing service is not rebuilt here:
 * setup and inventory queries succeed, and every purchase is refused (unpaid), unless a test's
 * own call to setNextPurchaseSucceeds(true) lets the next one through.
 */
package com.oblerel.bca.premium.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static final String TAG = "IabHelper";

    /** Set only by a test's own call; consumed by the next purchase. */
    private static boolean sNextPurchaseSucceeds = false;

    /** What the store counts as bought, for each installed app (its application context). */
    private static final Map<Context, Set<String>> sBoughtSkus = new WeakHashMap<>();

    private final Context mContext;
    private boolean mDebugLog = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /**
     * The public key is ignored, so no purchase signature is ever checked, unlike the real helper,
     * which verifies purchase data against this key.
     */
    public IabHelper(Context context, String base64PublicKey) {
        mContext = context.getApplicationContext();
    }

    /** For tests only: lets the next purchase succeed (true) or be refused (false). */
    public static void setNextPurchaseSucceeds(boolean succeeds) {
        sNextPurchaseSucceeds = succeeds;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        logDebug("Setup: the stand-in is ready.");
        // The listener runs before startSetup returns, whereas the real helper first binds to the
        // billing service and reports later.
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        for (String sku : boughtSkus()) {
            inventory.addPurchase(new Purchase(sku, ""));
        }
        listener.onQueryInventoryFinished(
                new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
    }

    public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String payload) {
        logDebug("Purchase flow for " + sku + " (" + itemType + "), request " + requestCode);
        if (!sNextPurchaseSucceeds) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing is not available: the purchase was refused."), null);
            return;
        }
        sNextPurchaseSucceeds = false;
        boughtSkus().add(sku);
        // The result goes straight to the listener, whereas the real helper opens the store's
        // purchase screen and reports through handleActivityResult.
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                new Purchase(sku, payload));
    }

    private Set<String> boughtSkus() {
        synchronized (sBoughtSkus) {
            Set<String> skus = sBoughtSkus.get(mContext);
            if (skus == null) {
                skus = new HashSet<>();
                sBoughtSkus.put(mContext, skus);
            }
            return skus;
        }
    }

    private void logDebug(String message) {
        if (mDebugLog) Log.d(TAG, message);
    }
}
