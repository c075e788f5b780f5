// Stand-in for play-services-ads' LoadAdError (not served here): the answer to every ad load,
// since no ad is ever served here.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
