package com.oblerel.bca.premium;

/**
 * Receives billing outcomes: whether the ads exclusion is owned, or that a purchase flow could not
 * be launched.
 */
public interface BillingCheckCallback {
    void onBillingCheckCallback(boolean status);
    void onBillingCheckPurchaseTerminatedCallback();
}
