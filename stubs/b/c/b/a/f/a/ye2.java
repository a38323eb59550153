// Stand-in for the Google Mobile Ads SDK's task reporting initialisation (mangled name).
package b.c.b.a.f.a;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class ye2 implements Runnable {
    public final we2 manager;
    public final OnInitializationCompleteListener listener;

    public ye2(we2 manager, OnInitializationCompleteListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onInitializationComplete(manager.d);
    }
}
