/*
 * Lets the user buy or restore one in-app upgrade and records ownership in AppSettings. onCreate
 * starts the billing helper, and the inventory query runs only after setup succeeds. If the
 * upgrade is already owned, the stored purchase flag is set; otherwise an offer dialog can launch
 * the purchase flow. The result of that flow comes back through onActivityResult to the helper and
 * then to mPurchaseFinishedListener. Every dialog's closing button finishes the activity.
 * onDestroy disposes the helper and nulls it, and each callback checks for null first so that late
 * callbacks do nothing.
 */
package com.calledex.converttomp3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.calledex.converttomp3.util.IabHelper;
import com.calledex.converttomp3.util.IabResult;
import com.calledex.converttomp3.util.Inventory;
import com.calledex.converttomp3.util.Purchase;

public class InAppActivity extends Activity {

    /**
     * The SKU used for the ownership check, the purchase launch and the purchase-result match, so
     * all three must agree.
     */
    static final String SKU_UPGRADE = "videotomp30001";
    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 11012;
    static final String TAG = "Video To MP3";
    // The helper object
    IabHelper mHelper;
    /**
     * Written only by the inventory listener; a purchase made in this activity sets the stored
     * flag, not this field.
     */
    boolean mIsAlreadyPurchased = false;
    AppSettings setting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app);
        // The purchase flag stored here persists across launches and decides which message an
        // owned item gets.
        setting = AppSettings.getSettings(this);

        String base64EncodedPublicKey =
                "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        mHelper = new IabHelper(this, base64EncodedPublicKey);
        mHelper.enableDebugLogging(true);
        // Setup runs asynchronously. On failure the alert ends the activity and no query is made.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {

                if (!result.isSuccess()) {
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }

                // mHelper is null if onDestroy ran before setup finished.
                if (mHelper != null)
                    mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });

    }

    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            if (mHelper == null)
                return;

            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            } else {
                // An owned upgrade sets the flag in every case. The message differs only by
                // whether the flag was already true: repeat owner versus restore.
                mIsAlreadyPurchased = inventory.hasPurchase(SKU_UPGRADE);

                if (mIsAlreadyPurchased) {
                    if (setting.getPurchaseFlag()) {
                        complain("Item already purchased.");
                    } else {
                        complain("You have successfully restored your pre-purchased app.");
                    }
                    setting.setPurchaseFlag(true);
                } else {
                    // The offer is shown only when the inventory lacks the SKU.
                    upgradeAlert();
                }

            }

        }
    };
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (mHelper == null) return;
            if (result.isFailure()) {

                // For this code, an alert (which finishes the activity) appears only if the stored
                // flag is already set; otherwise only the toast shows and the activity stays open.
                if (result.getResponse() == 7) {
                    Toast.makeText(getApplicationContext(), "response 7", Toast.LENGTH_LONG).show();
                    if (setting.getPurchaseFlag()) {
                        complain("Item already purchased.");
                    }
                } else {
                    // Any other failure code is shown in a toast before the error alert.
                    Toast.makeText(getApplicationContext(), "before error complain" + result.getResponse(), Toast.LENGTH_LONG).show();

                    complain("Error purchasing: ");
                }

                return;
            } else if (purchase.getSku().equals(SKU_UPGRADE)) {
                setting.setPurchaseFlag(true);
                purchaseAlert();
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mHelper == null)
            return;

        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    boolean verifyDeveloperPayload(Purchase p) {
        return true;
    }

    public void onDestroy() {
        super.onDestroy();

        // The field is nulled even when it was already null, so every callback's null check
        // returns early after destruction.
        if (mHelper != null)
            mHelper.dispose();
        mHelper = null;
    }

    void complain(String message) {
        alert(message);
    }

    /**
     * The dialog cannot be cancelled, so only OK closes it, and OK finishes the activity; every
     * complain call therefore ends the activity.
     */
    void alert(String message) {
        android.app.AlertDialog.Builder bld = new android.app.AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setCancelable(false);
        bld.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        bld.create().show();
    }


    public void upgradeAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Video To MP3");                         // Set the title
        builder.setIcon(R.drawable.ic_launcher);                        // Set the icon
        builder.setCancelable(false);
        builder.setMessage("Would you like to buy full version of the App to remove Ads.");// Provide a Message
        builder.setPositiveButton("Buy",                          // Set the positive Button
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The result returns through onActivityResult with RC_REQUEST; no extra
                        // payload is passed.
                        mHelper.launchPurchaseFlow(InAppActivity.this, SKU_UPGRADE, RC_REQUEST, mPurchaseFinishedListener, null);
                    }
                });
        builder.setNegativeButton("Remind Me Later",                      // Set the negative button
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });

        builder.create().show();
    }

    public void purchaseAlert() {
        android.app.AlertDialog.Builder bld = new android.app.AlertDialog.Builder(this);
        bld.setIcon(R.drawable.ic_launcher);
        bld.setMessage("You have successfully purchased.");
        bld.setCancelable(false);
        bld.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        bld.create().show();

    }
}
