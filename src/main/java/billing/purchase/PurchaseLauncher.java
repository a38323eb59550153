/*
 * Looks up the details entry for one sku in the host's list, wraps it in a new f whose other
 * fields are all empty, and starts a purchase screen from the host's activity when run. The client
 * is cast to d and checked step by step, and each failed check passes a u constant to client.b and
 * returns without submitting anything. When every check passes, one of n, m or p is handed to
 * client.c with 5000, and the returned Future is awaited for up to 5000 ms. A zero code in the
 * resulting Bundle leads to ProxyBillingActivity, while a non-zero code, a timeout or any other
 * exception also ends in client.b.
 */
package billing.purchase;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import b.a.a.a.d;
import b.a.a.a.f;
import b.a.a.a.g;
import b.a.a.a.j;
import b.a.a.a.m;
import b.a.a.a.n;
import b.a.a.a.p;
import b.a.a.a.u;
import b.a.a.b.a_2;

import com.android.billingclient.api.ProxyBillingActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PurchaseLauncher implements Runnable {
    /**
     * Supplies the details list, the client and the activity that run reads.
     */
    public final PurchaseHost client;
    public final String sku;

    public PurchaseLauncher(PurchaseHost client, String sku) {
        this.client = client;
        this.sku = sku;
    }

    @Override
    public void run() {
        // A null list leaves details null, and the sku2 check below then turns that into a u.k
        // result.
        final List<j> list = client.skuDetails;
        j details = null;
        if (list != null) {
            // the last matching entry wins
            for (j it : list) {
                if (it.a().equals(sku)) {
                    details = it;
                }
            }
        }
        // Only g is filled from the lookup, so c stays null, equals is false and the request goes
        // to n or p.
        f flow = new f();
        flow.a = null;
        flow.b = null;
        flow.e = null;
        flow.c = null;
        flow.d = null;
        flow.f = 0;
        flow.g = details;
        flow.h = false;

        b.a.a.a.c cli = client.billingClient;
        Activity activity = client.activity;

        // From here the local client shadows the field, so every later client reference means the
        // cast d and not the PurchaseHost.
        d client = (d) cli;

        if (client.a() == false) {
            client.b(u.n);
            return;
        }

        final j skuDetails = flow.g;
        // sku holds the "type" string from the entry's JSON b and sku2 holds the id from a(); both
        // are null when no entry matched.
        final String sku = skuDetails == null ? null : skuDetails.b.optString("type");
        final String sku2 = skuDetails == null ? null : skuDetails.a();
        boolean hasRewardToken = skuDetails != null && skuDetails.b.has("rewardToken");

        // This check must come before the extra-params check, which calls flow.g.b() and would
        // throw on a null g.
        if (sku2 == null) {
            a_2.g("BillingClient", "Please fix the input params. SKU can't be null.");
            client.b(u.k);
            return;
        }

        if (sku == null) {
            a_2.g("BillingClient", "Please fix the input params. SkuType can't be null.");
            client.b(u.l);
            return;
        }

        // Only the exact type "subs" needs client.j; other types pass this check.
        if (sku.equals("subs") && client.j == false) {
            a_2.g("BillingClient", "Current client doesn't support subscriptions.");
            client.b(u.p);
            return;
        }

        String sku3 = flow.c;
        final boolean equals = sku3 != null;

        if (equals && !client.k) {
            a_2.g("BillingClient", "Current client doesn't support subscriptions update.");
            client.b(u.q);
            return;
        }

        // Any extra field of flow, or a non-null g.b(), requires client.l; a reward token in the
        // JSON is held to the same flag just below.
        if ((flow.h || flow.b != null || flow.a != null || flow.e != null || flow.f != 0 || flow.g.b() != null) && !client.l) {
            a_2.g("BillingClient", "Current client doesn't support extra params for buy intent.");
            client.b(u.h);
            return;
        }

        if (hasRewardToken && !client.l) {
            a_2.g("BillingClient", "Current client doesn't support extra params for buy intent.");
            client.b(u.h);
            return;
        }

        String format = "Constructing buy intent for " + sku2 + ", item type: " + sku;
        a_2.f("BillingClient", format);
        Future future;

        // There are three request shapes: with client.l the extras Bundle goes to n; without it, m
        // is used when a replaced sku is set, and otherwise p gets only sku2 and the type.
        if (client.l) {
            boolean pendingSupported = client.n;
            // enablePendingPurchases is sent only when both client.n and client.r are true.
            final boolean enablePending = pendingSupported && client.r;
            final String libraryVersion = client.b_4;

            final Bundle params = new Bundle();
            params.putString("playBillingLibraryVersion", libraryVersion);

            if (flow.f != 0) {
                params.putInt("prorationMode", flow.f);
            }
            if (!TextUtils.isEmpty(flow.b)) {
                params.putString("accountId", flow.b);
            }
            if (!TextUtils.isEmpty(flow.e)) {
                params.putString("obfuscatedProfileId", flow.e);
            }
            if (flow.h) {
                params.putBoolean("vr", true);
            }
            if (!TextUtils.isEmpty(flow.c)) {
                params.putStringArrayList("skusToReplace", new ArrayList<>(Arrays.asList(new String[]{flow.c})));
            }
            if (!TextUtils.isEmpty(flow.d)) {
                params.putString("oldSkuPurchaseToken", flow.d);
            }
            if (!TextUtils.isEmpty(flow.a)) {
                params.putString("developerId", flow.a);
            }
            if (enablePending) {
                params.putBoolean("enablePendingPurchases", true);
            }
            // optString gives an empty string for a missing key, so an absent token adds nothing.
            if (!skuDetails.b.optString("skuDetailsToken").isEmpty()) {
                params.putString("skuDetailsToken", skuDetails.b.optString("skuDetailsToken"));
            }
            if (!TextUtils.isEmpty(skuDetails.b())) {
                params.putString("skuPackageName", skuDetails.b());
            }
            // childDirected and underAgeOfConsent are sent only together with a reward token, and
            // only when they are non-zero.
            if (hasRewardToken) {
                params.putString("rewardToken", skuDetails.b.optString("rewardToken"));
                if (client.f != 0) {
                    params.putInt("childDirected", client.f);
                }
                if (client.g != 0) {
                    params.putInt("underAgeOfConsent", client.g);
                }
            }
            if (!TextUtils.isEmpty(client.t)) {
                params.putString("accountName", client.t);
            }

            // This picks 9 whenever client.n is set, else 7 when flow.h is set, else 6; with h
            // false here, the result is 9 or 6.
            int apiVersion = client.n ? 9 : flow.h ? 7 : 6;
            final n nVar = new n(client, apiVersion, sku2, sku, params);

            future = client.c(nVar, 5000, null);
        } else if (equals) {
            future = client.c(new m(client, flow, sku2), 5000, null);
        } else {
            future = client.c(new p(client, sku2, sku), 5000, null);
        }

        try {
            // Blocks this thread for up to 5000 ms; if the wait expires or the task is cancelled,
            // the first catch reports u.o.
            final Bundle bundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
            int intValue = a_2.e(bundle, "BillingClient");
            String share = a_2.d(bundle, "BillingClient");

            // A non-zero code is passed on inside a g built from that code and the string read by
            // a_2.d.
            if (intValue != 0) {
                String s = "Unable to buy item, Error response code: " + intValue;
                a_2.g("BillingClient", s);
                g.a_2 demo = g.a();
                demo.a = intValue;
                demo.b = share;
                g fff = demo.a();
                client.b(fff);
                return;
            }

            // ProxyBillingActivity receives the Bundle's BUY_INTENT and client.u_2 as extras, and
            // it is started on the host's activity.
            Intent intent = new Intent(activity, ProxyBillingActivity.class);
            intent.putExtra("result_receiver", client.u_2);
            intent.putExtra("BUY_INTENT", (PendingIntent) bundle.getParcelable("BUY_INTENT"));

            activity.startActivity(intent);

        } catch (TimeoutException | CancellationException ex) {
            String ss = "Time out while launching billing flow: ; for sku: " + sku2 + "; try to reconnect";
            a_2.g("BillingClient", ss);
            client.b(u.o);
            return;

        } catch (Exception ex) {
            // Any other failure, such as an ExecutionException or InterruptedException from get or
            // a result that is not a Bundle, reports u.n instead.
            String s2 = "Exception while launching billing flow: ; for sku: " + sku2 + "; try to reconnect";
            a_2.g("BillingClient", s2);
            client.b(u.n);
            return;
        }
        g billingResult = u.m;
    }

}
