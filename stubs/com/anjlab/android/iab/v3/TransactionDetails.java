// Stand-in for the anjlab billing library's TransactionDetails: a completed purchase. Only code in
// this package (none in the app) can make one; the stand-in BillingProcessor never does.
package com.anjlab.android.iab.v3;

public class TransactionDetails {
    public final PurchaseInfo purchaseInfo;

    TransactionDetails(PurchaseInfo purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }
}
