// Stand-in for Google Mobile Ads, which is not served here: only the members RedeemFragment calls; it serves no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    /**
     * Ignores the size, which the library's AdView keeps.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    // No ad is served: the banner stays empty.
    public void loadAd(AdRequest adRequest) {
    }
}
