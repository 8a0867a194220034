/*
 * Logs a SKU details query's response code and each returned entry, and stores the entry whose a()
 * equals proSku for the purchase action to read.
 */
package app.editor.actions;

import android.util.Log;

import com.android.billingclient.api.SkuDetails;
import com.yeffects.justlight.EditActivity;

import java.util.List;
import java.util.Objects;

public final class SkuDetailsResponseListener
        implements com.android.billingclient.api.SkuDetailsResponseListener {
    public final EditActivity activity;

    public SkuDetailsResponseListener(EditActivity activity) {
        this.activity = activity;
    }

    // Logs the query result and keeps the details of the pro SKU.
    @Override
    public final void onSkuDetailsResponse(u0.e_2 result, List list) {
        Log.i(activity.logTag, "onSkuDetailsResponse " + result.a);
        if (list != null) {
            for (SkuDetails details : (List<SkuDetails>) list) {
                Log.i(activity.logTag, details.toString());
                // Objects.equals accepts a null proSku. When several entries match, the last one
                // wins, and an empty list logs nothing and keeps any earlier skuDetails.
                if (Objects.equals(details.a(), activity.proSku)) {
                    activity.skuDetails = details;
                }
            }
            return;
        }
        Log.i(activity.logTag, "No skus found from query");
    }
}
