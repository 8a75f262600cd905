// Stand-in for the Play in-app billing helper: the Play billing service can't be had here.
// Setup succeeds, nothing is owned and a purchase ends unpaid; only a test's own call to
// ownForTest marks a SKU owned. Callbacks run at once, on the caller's thread.
package com.calledex.converttomp3.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    // Billing response for an error (payment not made).
    static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    private static String ownedSku;

    /**
     * For tests only: marks sku owned (null owns nothing again).
     */
    public static void ownForTest(String sku) {
        ownedSku = sku;
    }

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."),
                new Inventory(ownedSku));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        if (sku.equals(ownedSku)) {
            listener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(sku));
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR,
                    "Payment was not made: billing is not available"), null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }
}
