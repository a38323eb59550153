// Stand-in for one of the Play Billing Library's buy-intent requests (mangled name).
package b.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public final class p implements Callable<Bundle> {
    private final d client;
    private final String sku;

    public p(d client, String sku, String type) {
        this.client = client;
        this.sku = sku;
    }

    @Override
    public Bundle call() {
        return client.buyIntent(sku);
    }
}
