// Stand-in for the Google Mobile Ads SDK's settings singleton (mangled name).
package b.c.b.a.f.a;

import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;

import java.util.ArrayList;

/**
 * Keeps one shared instance, created on first b() under lock f; a() always returns the same fixed
 * version string.
 */
public final class we2 {
    public static final Object f = new Object();
    private static we2 g;

    public rd2 a_5;
    public RequestConfiguration c = new RequestConfiguration(-1, -1, null, new ArrayList<String>(), null);
    public InitializationStatus d;

    public static we2 b() {
        synchronized (f) {
            if (g == null)
                g = new we2();
            return g;
        }
    }

    public String a() {
        return "19.0.0";
    }
}
