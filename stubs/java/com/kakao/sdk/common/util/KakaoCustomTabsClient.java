// Stand-in for the Kakao SDK's KakaoCustomTabsClient (not served here): opens a URI in a browser;
// openWithDefault needs a Custom Tabs browser (else UnsupportedOperationException), open takes any
// (else startActivity's ActivityNotFoundException).
package com.kakao.sdk.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public final class KakaoCustomTabsClient {

    public static final KakaoCustomTabsClient INSTANCE = new KakaoCustomTabsClient();

    private KakaoCustomTabsClient() {
    }

    // Opens the URI in the first browser that offers Custom Tabs.
    public void openWithDefault(Context context, Uri uri) {
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(
                new Intent("android.support.customtabs.action.CustomTabsService"), 0);
        if (services.isEmpty()) {
            throw new UnsupportedOperationException("No Custom Tabs browser opens " + uri);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(services.get(0).serviceInfo.packageName);
        start(context, intent);
    }

    // Opens the URI with whatever activity handles it.
    public void open(Context context, Uri uri) {
        start(context, new Intent(Intent.ACTION_VIEW, uri));
    }

    private void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
