/*
 * The constructor creates the client with itself as listener and starts the connection. A
 * successful setup marks the manager connected, loads SKU details into the inherited skuDetails,
 * applies the owned purchases and then runs the tasks queued by runWhenConnected. Purchase updates
 * and explicit re-reads both end in applyPurchases, where adsStarted and the game's static
 * adsDisabled decide whether the listener is called.
 */
package billing.purchase;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import b.a.a.a.d;
import b.a.a.a.g;

import com.pelrano.games.kidsMathIta.KidsMathGame;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Connects the billing client, loads the product details of its SKUs and applies the owned
 * purchases: a verified "noad" purchase turns the ads off, anything else starts them unless they
 * already run.
 */
public class BillingManager extends PurchaseHost implements d.StateListener, d.PurchasesListener {
    public interface BillingListener {
        void loadBanner();

        void showBanner(boolean doShow);

        void loadInterstitial();
    }

    public final BillingListener listener;
    public final List<String> skus;
    public final String base64EncodedPublicKey;
    /**
     * Holds result.a of the last setup, and stays -1 until setup first reports.
     */
    public int billingClientResponseCode = -1;
    public boolean connected = false;
    private boolean adsStarted = false;
    private final List<Runnable> pending = new ArrayList<>();

    public BillingManager(Activity activity, BillingListener listener, List<String> skus, String base64EncodedPublicKey) {
        this.activity = activity;
        this.listener = listener;
        this.skus = skus;
        this.base64EncodedPublicKey = base64EncodedPublicKey;
        d client = new d(activity, this);
        billingClient = client;
        client.startConnection(this);
    }

    /**
     * Runs the task at once when connected and otherwise queues it for the next successful setup;
     * after a disconnect, tasks queue again.
     */
    public void runWhenConnected(Runnable task) {
        if (connected) {
            task.run();
        } else {
            pending.add(task);
        }
    }

    @Override
    public void onBillingSetupFinished(g result) {
        billingClientResponseCode = result.a;
        // A nonzero a leaves connected false and keeps the queue.
        if (result.a != 0) {
            return;
        }
        connected = true;
        KidsMathGame.startupPending = true;
        // SKU details and purchases are loaded before the queued tasks run, so those tasks can use
        // them.
        skuDetails = ((d) billingClient).querySkuDetails(skus);
        readPurchases();
        for (Runnable task : pending) {
            task.run();
        }
        // Cleared after the loop; a task that calls runWhenConnected here runs directly because
        // connected is already true, so the list is not changed while it is iterated.
        pending.clear();
    }

    @Override
    public void onBillingServiceDisconnected() {
        connected = false;
    }

    @Override
    public void onPurchasesUpdated(g result, List<d.Purchase> purchases) {
        // A failed result or a null list changes nothing.
        if (result.a == 0 && purchases != null) {
            applyPurchases(purchases);
        }
    }

    public void readPurchases() {
        applyPurchases(((d) billingClient).queryPurchases());
    }

    private void applyPurchases(List<d.Purchase> purchases) {
        boolean noAds = false;
        for (d.Purchase purchase : purchases) {
            if (purchase.sku.equals("noad") && verify(purchase.originalJson, purchase.signature)) {
                noAds = true;
            }
        }
        // Example: a first read without a verified noad starts the ads and sets adsStarted, and a
        // second such read skips the branch; if adsDisabled was set in the meantime, the ads start
        // again.
        if (noAds) {
            KidsMathGame.adsDisabled = true;
            listener.showBanner(false);
        } else if (!adsStarted || KidsMathGame.adsDisabled) {
            // Once the ads run, a re-read leaves the banner as the current screen set it.
            adsStarted = true;
            KidsMathGame.adsDisabled = false;
            listener.loadBanner();
            listener.showBanner(true);
            listener.loadInterstitial();
        }
    }

    // SHA1withRSA over the purchase data, against the X.509 public key given in base64.
    private boolean verify(String signedData, String signature) {
        try {
            // Any failure, such as bad base64, a bad key or a bad signature, is caught and counts
            // as not verified.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64EncodedPublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e("BillingManager", "Purchase signature not verified: " + e);
            return false;
        }
    }
}
