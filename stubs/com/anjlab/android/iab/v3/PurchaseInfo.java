// Stand-in for the anjlab billing library's PurchaseInfo: a purchase's signed data. Only code in
// this package (none in the app) can make one.
package com.anjlab.android.iab.v3;

public class PurchaseInfo {
    public final String responseData;
    public final String signature;

    PurchaseInfo(String responseData, String signature) {
        this.responseData = responseData;
        this.signature = signature;
    }
}
