// Stand-in for the Google Mobile Ads SDK's settings manager (mangled name).
package b.c.b.a.f.a;

import android.os.RemoteException;

import b.c.b.a.d.b_2;

public class rd2 {
    private ef2 initListener;

    public void z2(ef2 listener) throws RemoteException {
        initListener = listener;
    }

    public void J2(s9 adapterCreator) throws RemoteException {}

    // Initialisation: with no adapters there is nothing to wait for.
    public void J0() throws RemoteException {
        initListener.a();
    }

    public void X6(String appId, b_2<?> wrapper) throws RemoteException {}

    public void p5(sf2 parcel) throws RemoteException {}
}
