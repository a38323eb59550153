// Stand-in for the Google Mobile Ads SDK's logger (mangled name).
package a.b.k;

import android.util.Log;

public final class r {
    public static void v4(String message, Throwable t) {
        Log.e("Ads", message, t);
    }

    public static void X4(String message) {
        Log.w("Ads", message);
    }

    public static void E4(String message, Throwable t) {
        Log.e("Ads", message, t);
    }

    public static void P4(String message, Throwable t) {
        Log.w("Ads", message, t);
    }
}
