// Stand-in for the Google Mobile Ads SDK's interstitial state (mangled name).
package b.c.b.a.f.a;

import android.os.RemoteException;

public final class xe2 {
    public interface AdManager {
        boolean s0() throws RemoteException;
    }

    // No ad was ever loaded, so there is no ad manager.
    public AdManager e;
}
