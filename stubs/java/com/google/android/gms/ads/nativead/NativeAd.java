// Stand-in for play-services-ads' NativeAd (not served here): no native ad is ever served here,
// so no instance exists.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public interface OnNativeAdLoadedListener {

        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
