// Stand-in for the Google Mobile Ads SDK's request configuration parcel (mangled name).
package b.c.b.a.f.a;

import com.google.android.gms.ads.RequestConfiguration;

public final class sf2 {
    public final RequestConfiguration a;

    public sf2(RequestConfiguration a) {
        this.a = a;
    }
}
