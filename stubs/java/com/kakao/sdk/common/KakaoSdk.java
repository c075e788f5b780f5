// Stand-in for the Kakao SDK's KakaoSdk (not served here): holds the app's native app key.
package com.kakao.sdk.common;

import android.content.Context;

public final class KakaoSdk {

    private static volatile String appKey;

    private KakaoSdk() {
    }

    public static void init(Context context, String appKey) {
        KakaoSdk.appKey = appKey;
    }

    public static String getAppKey() {
        return appKey;
    }
}
