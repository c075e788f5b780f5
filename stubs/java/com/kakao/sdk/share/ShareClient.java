// Stand-in for the Kakao SDK's ShareClient (not served here): sharing answers, on the main looper,
// with the intent that would open KakaoTalk (a kakaolink:// URI carrying the template).
package com.kakao.sdk.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.kakao.sdk.common.KakaoSdk;
import com.kakao.sdk.share.model.SharingResult;
import com.kakao.sdk.template.model.FeedTemplate;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Builds the KakaoTalk share intent on the device with no server call, unlike the SDK's
 * ShareClient, which first validates the template through its sharing API.
 */
public class ShareClient {

    private static final ShareClient INSTANCE = new ShareClient();

    private ShareClient() {
    }

    public static ShareClient getInstance() {
        return INSTANCE;
    }

    public boolean isKakaoTalkSharingAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.kakao.talk", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareDefault(Context context, FeedTemplate template, Function2<SharingResult, Throwable, Unit> callback) {
        Uri uri = new Uri.Builder()
                .scheme("kakaolink")
                .authority("send")
                .appendQueryParameter("appkey", KakaoSdk.getAppKey())
                .appendQueryParameter("template_json", template.toJson().toString())
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage("com.kakao.talk");
        new Handler(Looper.getMainLooper()).post(() -> callback.invoke(new SharingResult(intent), null));
    }
}
