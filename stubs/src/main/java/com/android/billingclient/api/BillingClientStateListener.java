// Stand-in for Play billing: told when the connection to the stand-in store is set up.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(u0.e_2 result);
}
