/*
 * Stand-in for the app store's billing service client: one bought item.
 */
package com.oblerel.bca.premium.util;

public class Purchase {

    private final String mSku;
    private final String mDeveloperPayload;

    Purchase(String sku, String developerPayload) {
        mSku = sku;
        mDeveloperPayload = developerPayload;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }
}
