/* Stand-in for Google Mobile Ads' AdSize (not served): a banner size in dp. */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    /** Standard banner height, in dp, used for the anchored adaptive size. */
    static final int BANNER_HEIGHT = 50;

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** An anchored banner as wide as the given width in dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, BANNER_HEIGHT);
    }
}
