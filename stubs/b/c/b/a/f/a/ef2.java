// Stand-in for the Google Mobile Ads SDK's initialisation callback (mangled name).
package b.c.b.a.f.a;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class ef2 {
    public final we2 manager;
    public final OnInitializationCompleteListener listener;

    public ef2(we2 manager, OnInitializationCompleteListener listener, Object unused) {
        this.manager = manager;
        this.listener = listener;
    }

    public void a() {
        manager.d = new cf2(manager);
        rl.b_4.post(new ye2(manager, listener));
    }
}
