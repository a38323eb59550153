// Stand-in for the Google Mobile Ads SDK's InterstitialAd: it serves no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import b.c.b.a.f.a.xe2;

/**
 * Never loads an ad: loadAd posts onAdFailedToLoad(NO_FILL) to the main thread, and show does
 * nothing.
 */
public final class InterstitialAd {
    public final xe2 a_5 = new xe2();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        final AdListener listener = adListener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void show() {}
}
