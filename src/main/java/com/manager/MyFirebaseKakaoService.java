/*
 * Exchanges an access token for a Firebase custom token and signs in with it, in two flows. The
 * login flow drives MainActivity's progress bar and toasts. The withdrawal flow hands off to
 * UserModifyActivity for deletion once sign-in succeeds. Both flows post the token to the API
 * server on a new thread, read the reply body as the custom token, and call
 * SplashActivity.firebaseAuth, whose completion listener reports the outcome.
 */
package com.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.activity.MainActivity;
import com.activity.R;
import com.activity.SplashActivity;
import com.activity.UserModifyActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MyFirebaseKakaoService {

    private static MyFirebaseKakaoService _MyFirebaseKakaoService;
    /**
     * Creates the instance on the first call and returns that same one afterwards; it has no
     * instance state.
     */
    public static MyFirebaseKakaoService getInstance() {

        if (_MyFirebaseKakaoService == null) {
            _MyFirebaseKakaoService = new MyFirebaseKakaoService();
        }

        return _MyFirebaseKakaoService;
    }

    /**
     * The progress bar is shown on the caller's thread. The network call runs on a new thread
     * because OkHttp's execute blocks until the reply arrives.
     */
    public void getCustomToken(String accessToken, Context context) {
        if (MainActivity._MainActivity != null) {
            MainActivity._MainActivity.showProgressBar();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();

                    // 액세스 토큰을 서버로 전송
                    MediaType JSON = MediaType.get("application/json; charset=utf-8");
                    // The access token itself is the request body, sent unchanged under a JSON
                    // media type rather than wrapped in an object.
                    String json = accessToken;
                    RequestBody body = RequestBody.create(json, JSON);

                    // POST 요청 생성
                    Request request = new Request.Builder()
                            .url(com.activity.BuildConfig.API_SERVER + "/accessToken")
                            .post(body)
                            .build();

                    // 서버로 POST 요청 전송 및 응답 받기
                    Response responseFromOkHttp = client.newCall(request).execute();

                    // Any non-2xx status becomes an IOException; for example, a 401 reply throws
                    // "HTTP 401". It then takes the same catch path and error toast as a network
                    // failure.
                    if (!responseFromOkHttp.isSuccessful()) {
                        throw new java.io.IOException("HTTP " + responseFromOkHttp.code());
                    }
                    // The whole reply body is taken as the custom token, with no parsing.
                    String customToken = responseFromOkHttp.body().string();

                    signInWithCustomToken(customToken, context);
                    // Returning here leaves the dismissal to the completion listener. When
                    // firebaseAuth is null, no listener was attached, so execution falls through
                    // and the bar is dismissed below.
                    if (SplashActivity.firebaseAuth != null) {
                        return;
                    }

                } catch (Exception e) {
                    Log.d("Test", "121531: " + e);
                    // Toasts need the main thread, so the error message is posted to the main
                    // looper from this worker thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.showToast(context, context.getString(R.string.kakao_login_error), Toast.LENGTH_SHORT);
                        } // run()
                    });
                }


                // Reached after an exception or when firebaseAuth is null, so the bar shown at the
                // start is not left on screen.
                if (MainActivity._MainActivity != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity._MainActivity.dismissProgressBar();
                        } // run()
                    });
                }
            }
        }).start();
    }

    private void signInWithCustomToken(String customToken, Context context) {
        if (MainActivity._MainActivity != null) {
            MainActivity._MainActivity.showProgressBar();
        }
        if (SplashActivity.firebaseAuth != null) {
            // Play Services tasks call this listener on the main thread by default, which is why
            // the toasts below are shown directly.
            SplashActivity.firebaseAuth.signInWithCustomToken(customToken).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        MainActivity.showToast(context, context.getString(R.string.success_kakao_login), Toast.LENGTH_SHORT);
                        // After the success toast, SplashActivity.configUserInfo takes over with
                        // the signed-in account.
                        SplashActivity.configUserInfo(context);
                        Log.d("Test", "custom login success");
                    } else {
                        String errorMessage = task.getException().toString();
                        Log.d("Test", "custom login fail: " + errorMessage);
                        // The failure text is searched for "same email" to tell an account
                        // collision, which gets its own message, apart from any other error.
                        if (errorMessage != null && errorMessage.contains("same email")) {
                            MainActivity.showToast(context, context.getString(R.string.fail_mail_register_collision), Toast.LENGTH_SHORT);
                        } else {
                            MainActivity.showToast(context, context.getString(R.string.kakao_login_error), Toast.LENGTH_SHORT);
                        }
                    }

                    // Runs on both success and failure, closing the bar shown at the start of the
                    // login flow.
                    if (MainActivity._MainActivity != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity._MainActivity.dismissProgressBar();
                            } // run()
                        });
                    }
                }
            });
        }
    }

    /**
     * Performs the same token exchange as getCustomToken but never touches MainActivity's progress
     * bar. Every failure here is reported as fail_to_withdraw.
     */
    public void getCustomTokenForWithdrawal(String accessToken, Context context, ProgressBar progressBar, FirebaseUser firebaseUser, Activity activity) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();

                    // 액세스 토큰을 서버로 전송
                    MediaType JSON = MediaType.get("application/json; charset=utf-8");
                    String json = accessToken;
                    RequestBody body = RequestBody.create(json, JSON);

                    // POST 요청 생성
                    Request request = new Request.Builder()
                            .url(com.activity.BuildConfig.API_SERVER + "/accessToken")
                            .post(body)
                            .build();

                    // 서버로 POST 요청 전송 및 응답 받기
                    Response responseFromOkHttp = client.newCall(request).execute();

                    if (!responseFromOkHttp.isSuccessful()) {
                        throw new java.io.IOException("HTTP " + responseFromOkHttp.code());
                    }
                    String customToken = responseFromOkHttp.body().string();

                    // firebaseUser is passed along so that its uid selects the data that
                    // deleteFirebaseFirestore removes.
                    signInWithCustomTokenForWithDrawal(customToken, context, progressBar, firebaseUser, activity);

                } catch (Exception e) {
                    Log.d("Test", "121531: " + e);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.showToast(context, context.getString(R.string.fail_to_withdraw), Toast.LENGTH_SHORT);
                        } // run()
                    });
                }
            }
        }).start();
    }

    private void signInWithCustomTokenForWithDrawal(String customToken, Context context, ProgressBar progressBar, FirebaseUser firebaseUser, Activity activity) {

        // When firebaseAuth is null, nothing happens and no message is shown.
        if (SplashActivity.firebaseAuth != null) {
            SplashActivity.firebaseAuth.signInWithCustomToken(customToken).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        Log.d("Test", "custom login success");

                        // The caller's bar is shown only once sign-in has passed, just before
                        // deletion starts.
                        progressBar.setVisibility(View.VISIBLE);

                        // The login is the credential check; only now are the rooms, the users
                        // doc, the images and then the account removed.
                        ((UserModifyActivity) activity).deleteFirebaseFirestore(firebaseUser.getUid());
                    } else {
                        // A failed sign-in stops the withdrawal before any data is deleted.
                        Log.d("Test", "custom login fail: " + task.getException().toString());
                        MainActivity.showToast(context, context.getString(R.string.fail_to_withdraw), Toast.LENGTH_SHORT);
                    }
                }
            });

        }
    }
}
