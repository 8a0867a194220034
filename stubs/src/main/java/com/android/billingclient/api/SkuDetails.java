// Stand-in for Play billing: a product of the stand-in store, read from its JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkuDetails {
    public final String a;
    public final JSONObject b;

    public SkuDetails(String json) throws JSONException {
        this.a = json;
        this.b = new JSONObject(json);
    }

    // The product id.
    public String a() { return b.optString("productId"); }

    // The product type, "inapp" or "subs".
    public String b() { return b.optString("type"); }

    // The package that sells it.
    public String c() { return b.optString("packageName"); }

    @Override
    public String toString() { return "SkuDetails: " + a; }
}
