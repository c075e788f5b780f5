// Stand-in for play-services-ads' RewardItem (not served here): the app only receives it.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
