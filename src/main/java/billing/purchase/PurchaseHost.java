package billing.purchase;

import android.app.Activity;

import b.a.a.a.c;
import b.a.a.a.j;

import java.util.List;

/**
 * What a purchase request reads: the activity that starts the store screen, the billing client
 * and the product details loaded for the SKUs.
 */
public class PurchaseHost {
    public Activity activity;
    public c billingClient;
    public List<j> skuDetails;
}
