// Stand-in for Play billing: asks the stand-in store for a buy intent.
package u0;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

public class o_2 implements Callable<Bundle> {
    private final BillingClientImpl client;
    private final SkuDetails sku;

    public o_2(BillingClientImpl client, SkuDetails sku, String type) {
        this.client = client;
        this.sku = sku;
    }

    @Override
    public Bundle call() { return client.buyIntent(sku); }
}
