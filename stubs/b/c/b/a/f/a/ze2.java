// Stand-in for the Google Mobile Ads SDK's deferred start task (mangled name).
package b.c.b.a.f.a;

import android.content.Context;

public final class ze2 {
    public ze2(we2 manager, Context context) {}
}
