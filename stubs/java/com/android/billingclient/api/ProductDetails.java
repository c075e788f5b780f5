// Stand-in for Play Billing's ProductDetails (not served here): a product of the catalogue and its price.
package com.android.billingclient.api;

public final class ProductDetails {

    final String productId;
    final String productType;
    final long priceAmountWon;

    ProductDetails(String productId, String productType, long priceAmountWon) {
        this.productId = productId;
        this.productType = productType;
        this.priceAmountWon = priceAmountWon;
    }
}
