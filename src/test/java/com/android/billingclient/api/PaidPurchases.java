package com.android.billingclient.api;

import java.util.Collections;
import java.util.UUID;

/** Tests only: the store takes payment for a product and hands the paid purchase to the client's PurchasesUpdatedListener. */
public final class PaidPurchases {

    private PaidPurchases() {
    }

    public static void pay(BillingClient client, String productId) {
        Purchase purchase = new Purchase(productId, UUID.randomUUID().toString());
        BillingClient.PURCHASES.put(purchase.getPurchaseToken(), purchase);
        client.listener.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK), Collections.singletonList(purchase));
    }
}
