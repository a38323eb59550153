// Stand-in for the Play Billing Library's ProxyBillingActivity: there is no store screen to show.
package com.android.billingclient.api;

import android.app.Activity;

public class ProxyBillingActivity extends Activity {
}
