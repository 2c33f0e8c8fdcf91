/* Stand-in for Google Mobile Ads' InitializationStatus (not served): the state of the ad SDK after
 * MobileAds.initialize; the stand-in has no mediation adapters to report on. */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
