// Stand-in for the Google Mobile Ads SDK's main-thread handler holder (mangled name).
package b.c.b.a.f.a;

import android.os.Handler;
import android.os.Looper;

public final class rl {
    public static final Handler b_4 = new Handler(Looper.getMainLooper());
}
