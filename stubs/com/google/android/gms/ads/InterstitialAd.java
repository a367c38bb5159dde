// Stand-in for Google Mobile Ads, which is not served here: only the members RedeemFragment calls; it serves no ad.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    // No ad is served: every load fails with no fill.
    public void loadAd(AdRequest adRequest) {
        // Fails at once inside loadAd, whereas the library reports a failure later,
        // asynchronously.
        if (adListener != null) {
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
