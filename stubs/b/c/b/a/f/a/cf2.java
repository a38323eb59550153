// Stand-in for the Google Mobile Ads SDK's initialisation status (mangled name): no adapters.
package b.c.b.a.f.a;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;

import java.util.HashMap;
import java.util.Map;

public final class cf2 implements InitializationStatus {
    public cf2(we2 manager) {}

    @Override
    public Map<String, AdapterStatus> getAdapterStatusMap() {
        return new HashMap<String, AdapterStatus>();
    }
}
