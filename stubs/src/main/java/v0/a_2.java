// Stand-in for Play billing: reads a store answer's code and message, and logs.
package v0;

import android.os.Bundle;
import android.util.Log;

public final class a_2 {
    public static int a(Bundle bundle, String tag) {
        return bundle.getInt("RESPONSE_CODE", 6);
    }

    public static String d(Bundle bundle, String tag) {
        return bundle.getString("DEBUG_MESSAGE", "");
    }

    public static void e(String tag, String message) { Log.i(tag, message); }

    public static void f(String tag, String message) { Log.w(tag, message); }
}
