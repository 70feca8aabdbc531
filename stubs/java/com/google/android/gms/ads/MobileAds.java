// Stand-in for Google Mobile Ads' MobileAds (no ad service here).
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    /**
     * Does nothing here, unlike the real call, which starts the Mobile Ads SDK.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
