// Stand-in for the Kakao SDK's WebSharerClient (not served here): the web share page's https URL,
// carrying the template.
package com.kakao.sdk.share;

import android.net.Uri;

import com.kakao.sdk.common.KakaoSdk;
import com.kakao.sdk.template.model.FeedTemplate;

public class WebSharerClient {

    private static final WebSharerClient INSTANCE = new WebSharerClient();

    private WebSharerClient() {
    }

    public static WebSharerClient getInstance() {
        return INSTANCE;
    }

    public Uri makeDefaultUrl(FeedTemplate template) {
        return new Uri.Builder()
                .scheme("https")
                .authority("sharer.kakao.com")
                .path("picker/link")
                .appendQueryParameter("app_key", KakaoSdk.getAppKey())
                .appendQueryParameter("template_object", template.toJson().toString())
                .build();
    }
}
