// Stand-in for Play billing: asks the stand-in store for a buy intent with extra params, which it does not read.
package u0;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.SkuDetails;

public final class r_2 extends o_2 {
    public r_2(BillingClientImpl client, int apiVersion, SkuDetails sku, String type, d_2 params, Bundle extras) {
        super(client, sku, type);
    }
}
