// Stand-in for Google Mobile Ads, which is not served here: only the members RedeemFragment calls; it serves no ad.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
