// Stand-in for Google Mobile Ads' NativeAd (com.google.android.gms.ads.nativead), not the real SDK.
package com.google.android.gms.ads.nativead;

/** A loaded native ad (the stand-in never makes one). */
public abstract class NativeAd {
    public abstract String getHeadline();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
