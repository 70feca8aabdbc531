/*
 * Sets up a banner AdView with a size and ad unit id, then loads ads into it on request. The
 * constructor must run before loadAd, because the size and unit must be set before any load.
 */
package app.util;

import android.content.Context;

import com.beeducated.pk.twelfthclassresult.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class AdLoader {
    private AdView adView;
    public AdLoader(AdView adView, Context context, String adUnitId,AdSize adSize){
        this.adView = adView;
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);
        // Initialises the Mobile Ads SDK with the app id from string resources. This runs on every
        // construction.
        MobileAds.initialize(context, context.getResources().getString(R.string.ad_app_id));
    }
    public void loadAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
}
