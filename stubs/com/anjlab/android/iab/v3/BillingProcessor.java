// Stand-in for the anjlab in-app billing library (Google Play billing). There is no store here:
// billing initialises, the products in LISTINGS below (plain listing data of this stand-in) have a
// price, nothing is owned, and every purchase ends in BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE.
// Nothing is ever purchased; this class has no way to change that.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.Map;

public class BillingProcessor {
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;

    /** The store's listings, by product id: the app's photo pack. */
    private static final Map<String, SkuDetails> LISTINGS =
            Collections.singletonMap("photo_pack", new SkuDetails("€4.99", 4.99, "EUR"));

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    private final IBillingHandler handler;
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    private BillingProcessor(IBillingHandler handler) {
        this.handler = handler;
    }

    public static boolean isIabServiceAvailable(Context context) {
        return true;
    }

    public static BillingProcessor newBillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        return new BillingProcessor(handler);
    }

    public void initialize() {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                handler.onBillingInitialized();
            }
        });
    }

    /** The product's store listing, or null for a product the store doesn't list. */
    public SkuDetails getPurchaseListingDetails(String productId) {
        return LISTINGS.get(productId);
    }

    /** Nothing is owned, so there is nothing to restore. */
    public boolean loadOwnedPurchasesFromGoogle() {
        return true;
    }

    /** The purchase flow never opens: the product is unavailable. */
    public boolean purchase(Activity activity, String productId) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                handler.onBillingError(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, null);
            }
        });
        return false;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Nothing is owned, so nothing can be consumed. */
    public boolean consumePurchase(String productId) {
        return false;
    }
}
