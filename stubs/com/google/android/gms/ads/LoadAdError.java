/* Stand-in for Google Mobile Ads' LoadAdError (not served): why an ad did not load. */
package com.google.android.gms.ads;

public final class LoadAdError {
    /** The real SDK's code for "no ad to show". */
    public static final int ERROR_CODE_NO_FILL = 3;

    final int code;
    final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
