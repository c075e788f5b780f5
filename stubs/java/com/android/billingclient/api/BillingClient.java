// Stand-in for Play Billing's BillingClient (not served here): connects, knows the clover products,
// and answers every purchase unpaid. Only code among the tests may switch it to answer paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }

    // The in-app products on sale, with their prices in won.
    private static final Map<String, Long> CATALOGUE = new LinkedHashMap<>();

    static {
        CATALOGUE.put("clover_1", 100L);
        CATALOGUE.put("clover_10", 1000L);
        CATALOGUE.put("clover_30", 2700L);
        CATALOGUE.put("clover_50", 4500L);
        CATALOGUE.put("clover_100", 9000L);
        CATALOGUE.put("clover_200", 18000L);
        CATALOGUE.put("clover_300", 27000L);
    }

    // Off: every purchase flow ends unpaid. Nothing outside the tests turns it on.
    private static volatile boolean answersPaidForTests;

    // Purchases made while answering paid, by token, until consumed.
    private static final Map<String, Purchase> PURCHASES = new ConcurrentHashMap<>();

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    // For tests only: whether purchase flows answer paid.
    public static void setAnswersPaidForTests(boolean paid) {
        answersPaidForTests = paid;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        mainHandler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            Long price = CATALOGUE.get(product.productId);
            if (price != null && ProductType.INAPP.equals(product.productType)) {
                found.add(new ProductDetails(product.productId, product.productType, price));
            }
        }
        mainHandler.post(() -> responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    // The flow's outcome comes to the PurchasesUpdatedListener: unpaid (cancelled, no purchase), or,
    // only when a test asked for it, a paid purchase of the product.
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.productDetailsParamsList.get(0).productDetails.productId;
        if (answersPaidForTests) {
            Purchase purchase = new Purchase(productId, UUID.randomUUID().toString());
            PURCHASES.put(purchase.getPurchaseToken(), purchase);
            mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                    Collections.singletonList(purchase)));
        } else {
            mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = PURCHASES.get(params.purchaseToken);
        if (purchase != null) {
            purchase.acknowledge();
        }
        int code = purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        mainHandler.post(() -> responseListener.onAcknowledgePurchaseResponse(new BillingResult(code)));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        int code = PURCHASES.remove(params.purchaseToken) != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        mainHandler.post(() -> responseListener.onConsumeResponse(new BillingResult(code), params.purchaseToken));
    }

    public static final class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
