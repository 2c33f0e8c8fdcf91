/* Stand-in for Google Mobile Ads' AdRequest (not served): an ad request carries nothing here,
 * since the stand-in ad views load no ads. */
package com.google.android.gms.ads;

public class AdRequest {

    AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
