// Stand-in for the Google Mobile Ads SDK's adapter setup singleton (mangled name).
package b.c.b.a.f.a;

import android.content.Context;

public final class n9 {
    public static n9 b;

    // No mediation adapters to set up.
    public void b(Context context, String appId) {}
}
