// Stand-in for one of the Play Billing Library's buy-intent requests (mangled name).
package b.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public final class n implements Callable<Bundle> {
    private final d client;
    private final String sku;

    public n(d client, int apiVersion, String sku, String type, Bundle params) {
        this.client = client;
        this.sku = sku;
    }

    @Override
    public Bundle call() {
        return client.buyIntent(sku);
    }
}
