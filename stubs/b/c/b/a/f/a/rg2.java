// Stand-in for the Google Mobile Ads SDK's feature flags (mangled name).
package b.c.b.a.f.a;

import android.content.Context;

public final class rg2 {
    public static final rg2 p2 = new rg2(true);

    public final boolean b;

    private rg2(boolean b) {
        this.b = b;
    }

    // Flags come from no server here: all keep their defaults.
    public static void a(Context context) {}
}
