// Stand-in for the Google Mobile Ads SDK's AdSize (l is its standard banner size).
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize l = new AdSize();

    private AdSize() {}
}
