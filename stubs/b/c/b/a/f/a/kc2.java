// Stand-in for the Google Mobile Ads SDK's settings manager lookup (mangled name).
package b.c.b.a.f.a;

import android.content.Context;

public final class kc2 {
    public kc2(ec2 factory, Context context) {}

    public Object b(Context context, boolean remote) {
        return new rd2();
    }
}
