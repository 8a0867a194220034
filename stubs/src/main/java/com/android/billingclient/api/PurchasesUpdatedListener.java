// Stand-in for Play billing: told of purchase results (purchases are product ids here).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(u0.e_2 result, List<String> purchases);
}
