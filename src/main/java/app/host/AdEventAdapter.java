/*
 * Receives the ad view's lifecycle events (click, close, load failure, load and open) and does
 * nothing with any of them, since every override has an empty body.
 */
package app.host;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class AdEventAdapter extends AdListener {
    @Override
    public final void onAdClicked() {
    }

    @Override
    public final void onAdClosed() {
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    @Override
    public final void onAdLoaded() {
    }

    @Override
    public final void onAdOpened() {
    }
}
