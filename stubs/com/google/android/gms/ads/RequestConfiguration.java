// Stand-in for the Google Mobile Ads SDK's RequestConfiguration.
package com.google.android.gms.ads;

import java.util.List;

public final class RequestConfiguration {
    public final int a;
    public final int b;

    public RequestConfiguration(int a, int b, String maxAdContentRating, List<String> testDeviceIds, Object extras) {
        this.a = a;
        this.b = b;
    }
}
