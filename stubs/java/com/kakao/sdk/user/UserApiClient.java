// Stand-in for the Kakao SDK's UserApiClient (not served here): login answers on the main looper with
// an access token for the device's Kakao account (none set: the user cancelled).
package com.kakao.sdk.user;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.kakao.sdk.auth.AuthApiClient;
import com.kakao.sdk.auth.TokenManageable;
import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.common.model.ClientError;
import com.kakao.sdk.common.model.ClientErrorCause;
import com.kakao.sdk.user.model.AccessTokenInfo;

import java.security.SecureRandom;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public class UserApiClient {

    private static final UserApiClient INSTANCE = new UserApiClient();
    private static final SecureRandom RANDOM = new SecureRandom();

    // The Kakao account signed in on the device (in KakaoTalk or the browser); null: none.
    private static volatile Long deviceAccountId;

    private UserApiClient() {
    }

    public static UserApiClient getInstance() {
        return INSTANCE;
    }

    // The host's part (a test's): which Kakao account the device holds; null for none.
    public static void setDeviceAccountId(Long kakaoUserId) {
        deviceAccountId = kakaoUserId;
    }

    public boolean isKakaoTalkLoginAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.kakao.talk", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void loginWithKakaoTalk(Context context, Function2<OAuthToken, Throwable, Unit> callback) {
        login(callback);
    }

    public void loginWithKakaoAccount(Context context, Function2<OAuthToken, Throwable, Unit> callback) {
        login(callback);
    }

    private void login(Function2<OAuthToken, Throwable, Unit> callback) {
        Long id = deviceAccountId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (id == null) {
                callback.invoke(null, new ClientError(ClientErrorCause.Cancelled, "No Kakao account was chosen"));
                return;
            }
            byte[] bytes = new byte[16];
            RANDOM.nextBytes(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b));
            }
            OAuthToken token = new OAuthToken("KA." + id + "." + hex);
            AuthApiClient.getInstance().getTokenManagerProvider().getManager().setToken(token);
            callback.invoke(token, null);
        });
    }

    // Answers whose the kept token is; with no token kept, an invalid-token error.
    public void accessTokenInfo(Function2<AccessTokenInfo, Throwable, Unit> callback) {
        OAuthToken token = AuthApiClient.getInstance().getTokenManagerProvider().getManager().getToken();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token == null) {
                callback.invoke(null, new ClientError(ClientErrorCause.TokenNotFound, "No token is kept"));
            } else {
                callback.invoke(new AccessTokenInfo(Long.parseLong(token.getAccessToken().split("\\.")[1])), null);
            }
        });
    }

    // Drops the kept token; with none kept, the callback is told so.
    public void logout(Function1<Throwable, Unit> callback) {
        TokenManageable manager = AuthApiClient.getInstance().getTokenManagerProvider().getManager();
        boolean hadToken = manager.getToken() != null;
        manager.clear();
        new Handler(Looper.getMainLooper()).post(() ->
                callback.invoke(hadToken ? null : new ClientError(ClientErrorCause.TokenNotFound, "No token is kept")));
    }
}
