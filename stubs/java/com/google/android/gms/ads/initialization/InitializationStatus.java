// Stand-in for play-services-ads' InitializationStatus (not served here): the app only receives it.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
