// Stand-in for play-services-ads' AdListener (not served here): events of banner and native ads.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
