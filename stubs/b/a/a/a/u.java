// Stand-in for the Play Billing Library's result constants (mangled name).
package b.a.a.a;

/**
 * Builds fixed results, each pairing a response code with a message, through g's builder.
 */
public final class u {
    public static final g h = a(-2, "Client does not support extra params.");
    public static final g k = a(5, "SKU can't be null.");
    public static final g l = a(5, "SKU type can't be null.");
    public static final g m = a(0, "");
    public static final g n = a(-1, "Service connection is disconnected.");
    public static final g o = a(-3, "Timeout communicating with service.");
    public static final g p = a(-2, "Client does not support subscriptions.");
    public static final g q = a(-2, "Client does not support subscriptions update.");

    private static g a(int code, String message) {
        g.a_2 builder = g.a();
        builder.a = code;
        builder.b = message;
        return builder.a();
    }
}
