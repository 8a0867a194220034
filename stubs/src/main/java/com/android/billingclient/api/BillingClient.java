// Stand-in for Play billing (a store service that is not rebuilt here): see BillingClientImpl.
package com.android.billingclient.api;

import java.util.List;

public abstract class BillingClient {
    public abstract void startConnection(BillingClientStateListener listener);

    // The product ids that the user owns.
    public abstract List<String> queryPurchases();

    public abstract void querySkuDetailsAsync(List<String> skus, SkuDetailsResponseListener listener);
}
