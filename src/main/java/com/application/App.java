/*
 * Initializes the Kakao SDK with the native app key from string resources, then registers itself
 * for activity lifecycle callbacks to track foreground and background state. A counter of started
 * activities goes up when an activity starts and down when one stops. The static isBackground flag
 * changes only when that count moves between 0 and 1 and the last stopped activity was not
 * changing configuration.
 */
package com.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.activity.R;
import com.kakao.sdk.common.KakaoSdk;

/**
 * The type Global application.
 */
public class App extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Is background boolean.
     */
    public static boolean isBackground;

    /**
     * Number of activities that have started and not yet stopped.
     */
    private int activityReferences = 0;

    /**
     * Taken from the last stopped activity, so that a rotation's stop and restart pair does not
     * toggle isBackground: the count drops from 1 to 0 and rises back to 1 while this flag is
     * true.
     */
    private boolean isActivityChangingConfigurations = false;

    @Override
    public void onCreate() {
        super.onCreate();

        KakaoSdk.init(this, getString(R.string.kakao_native_app_key));

        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if (++activityReferences == 1 && !isActivityChangingConfigurations) { // app가 포그라운드로 진입 시
            Log.d("Test", "App: foreground");
            isBackground = false;
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        isActivityChangingConfigurations = activity.isChangingConfigurations();
        // Example: the only visible activity is stopped by the Home button, so the count goes 1 to
        // 0, the flag is false, and the app is marked as in the background.
        if (--activityReferences == 0 && !isActivityChangingConfigurations) { // app가 백그라운드로 진입 시
            Log.d("Test", "App: background");
            isBackground = true;
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }
}
