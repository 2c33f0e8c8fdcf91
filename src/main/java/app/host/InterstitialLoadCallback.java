/*
 * Handles the outcome of an interstitial ad load for a RouteActivity: a successful load stores the
 * ad in the activity's interstitialAd field, and a failure only writes a debug log.
 */
package app.host;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.common.AppUtils;

import luo.speedometergps.RouteActivity;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final RouteActivity activity;

    public InterstitialLoadCallback(RouteActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        AppUtils.logDebug("RouteActivity", "interstitialAdmob onAdFailedToLoad");
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        // Until a load succeeds, this field keeps whatever value the activity gave it.
        this.activity.interstitialAd = interstitialAd;
        AppUtils.logDebug("RouteActivity", "interstitialAdmob onAdLoaded");
    }
}
