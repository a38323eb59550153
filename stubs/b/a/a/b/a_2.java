// Stand-in for the Play Billing Library's helper for bundles and logs (mangled name).
package b.a.a.b;

import android.os.Bundle;
import android.util.Log;

public final class a_2 {
    public static String d(Bundle bundle, String tag) {
        return bundle.getString("DEBUG_MESSAGE");
    }

    public static int e(Bundle bundle, String tag) {
        return bundle.getInt("RESPONSE_CODE");
    }

    public static void f(String tag, String message) {
        Log.v(tag, message);
    }

    public static void g(String tag, String message) {
        Log.w(tag, message);
    }
}
