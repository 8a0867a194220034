// Stand-in for Play billing: the purchase flow's parameters.
package u0;

import java.util.ArrayList;

import com.android.billingclient.api.SkuDetails;

public final class d_2 {
    public boolean a;
    public String b;
    public String c;
    public String d;
    public int e;
    public ArrayList<SkuDetails> f;
    public boolean g;
}
