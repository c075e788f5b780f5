// Stand-in for Play Billing's Purchase (not served here): a paid purchase of one product.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {

    private final String productId;
    private final String purchaseToken;
    private volatile boolean acknowledged;

    Purchase(String productId, String purchaseToken) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    /**
     * Unlike Play Billing's Purchase, whose acknowledged state is fixed once read, this stub flips
     * the flag on the same object.
     */
    void acknowledge() {
        acknowledged = true;
    }
}
