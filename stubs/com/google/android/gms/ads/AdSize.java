// Stand-in for Google Mobile Ads, which is not served here: only the members RedeemFragment calls; it serves no ad.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();
}
