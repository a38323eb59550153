// Stand-in for the Play Billing Library's BillingClient implementation (mangled name). There is no
// store to bind to: the connection is made in process, no purchase is owned, and only a test's call
// of purchase(..) adds one.
package b.a.a.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class d extends c {
    public interface StateListener {
        void onBillingSetupFinished(g result);

        void onBillingServiceDisconnected();
    }

    public interface PurchasesListener {
        void onPurchasesUpdated(g result, List<Purchase> purchases);
    }

    public static final class Purchase {
        public final String originalJson;
        public final String signature;
        public final String sku;

        public Purchase(String originalJson, String signature) throws JSONException {
            this.originalJson = originalJson;
            this.signature = signature;
            this.sku = new JSONObject(originalJson).optString("productId");
        }
    }

    // Delivers purchase updates until a() detaches it.
    public static final class Receiver {
        public PurchasesListener listener;

        public Receiver(PurchasesListener listener) {
            this.listener = listener;
        }

        public void a() {
            listener = null;
        }
    }

    public final class a_2 implements ServiceConnection {
        public final Object a = new Object();
        public StateListener c_3;
        public boolean b_4;

        public a_2(StateListener c_3) {
            this.c_3 = c_3;
        }

        /**
         * Sets j, k, l and n to true for any connection, unlike the Play Billing Library, which
         * sets such flags from the billing service's replies.
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            h = service;
            j = true;
            k = true;
            l = true;
            n = true;
            d.this.a = 2;
            synchronized (a) {
                if (c_3 != null)
                    c_3.onBillingSetupFinished(u.m);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            h = null;
            d.this.a = 0;
            synchronized (a) {
                if (c_3 != null)
                    c_3.onBillingServiceDisconnected();
            }
        }
    }

    // 0 disconnected, 1 connecting, 2 connected, 3 closed
    public int a;
    public final String b_4 = "2.0.3";
    public final Context e;
    public final Receiver d_3;
    public final ResultReceiver u_2 = new ResultReceiver(null);
    public a_2 i;
    public IBinder h;
    public ExecutorService s;
    public boolean j, k, l, n, r;
    public String t;
    public int f, g;

    private final List<Purchase> owned = new ArrayList<Purchase>();

    public d(Context context, PurchasesListener listener) {
        e = context;
        d_3 = new Receiver(listener);
    }

    @Override
    public boolean a() {
        return a == 2 && h != null && i != null;
    }

    public void startConnection(StateListener listener) {
        a = 1;
        i = new a_2(listener);
        final a_2 connection = i;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connection.onServiceConnected(null, new Binder());
            }
        });
    }

    /**
     * Gives every sku a detail with only its id and type inapp, unlike the Play Billing Library,
     * which asks the store.
     */
    public List<j> querySkuDetails(List<String> skus) {
        List<j> details = new ArrayList<j>();
        for (String sku : skus) {
            HashMap<String, String> json = new HashMap<String, String>();
            json.put("productId", sku);
            json.put("type", "inapp");
            details.add(new j(new JSONObject(json)));
        }
        return details;
    }

    public List<Purchase> queryPurchases() {
        return new ArrayList<Purchase>(owned);
    }

    /**
     * Answers from the in-process owned list, and the bundle carries only a response code, while
     * the real billing service also returns the buy intent.
     */
    public Bundle buyIntent(String sku) {
        Bundle bundle = new Bundle();
        // 7: item already owned
        int code = 0;
        for (Purchase purchase : owned)
            if (purchase.sku.equals(sku))
                code = 7;
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    // Test-only: the store reports that the user bought something.
    public void purchase(String originalJson, String signature) throws JSONException {
        Purchase purchase = new Purchase(originalJson, signature);
        owned.add(purchase);
        if (d_3.listener != null)
            d_3.listener.onPurchasesUpdated(u.m, Collections.singletonList(purchase));
    }

    public void b(g result) {
        if (d_3.listener != null)
            d_3.listener.onPurchasesUpdated(result, null);
    }

    public <T> Future<T> c(Callable<T> request, long timeout, final Runnable onTimeout) {
        if (s == null)
            s = Executors.newSingleThreadExecutor();
        final Future<T> future = s.submit(request);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!future.isDone()) {
                    future.cancel(true);
                    if (onTimeout != null)
                        onTimeout.run();
                }
            }
        }, (long) (timeout * 0.95));
        return future;
    }
}
