// Stand-in for the anjlab billing library's SkuDetails: a product's store listing.
package com.anjlab.android.iab.v3;

public class SkuDetails {
    public final String priceText;
    public final Double priceValue;
    public final String currency;

    SkuDetails(String priceText, Double priceValue, String currency) {
        this.priceText = priceText;
        this.priceValue = priceValue;
        this.currency = currency;
    }
}
