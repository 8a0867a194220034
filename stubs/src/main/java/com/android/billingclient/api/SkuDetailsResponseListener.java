// Stand-in for Play billing: receives the answer to a SKU details query.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(u0.e_2 result, List list);
}
