// Stand-in for Play billing: the fixed billing results.
package u0;

public final class l_2 {
    public static final e_2 k = result(0, "");
    public static final e_2 l = result(-1, "Service disconnected.");
    public static final e_2 m = result(-3, "Timeout communicating with service.");
    public static final e_2 g = result(-2, "Client does not support extra params.");
    public static final e_2 h = result(-2, "Client does not support offer_id_token.");
    public static final e_2 n = result(-2, "Client does not support subscriptions.");
    public static final e_2 o = result(-2, "Client does not support multi-item purchases.");

    private static e_2 result(int code, String message) {
        e_2 result = new e_2();
        result.a = code;
        result.b = message;
        return result;
    }
}
