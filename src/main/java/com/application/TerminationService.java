/*
 * Keeps a static reference to its running instance while it exists. When the user removes the
 * app's task, it clears the user's vchatId in the Firestore "users" document, tells any open voice
 * chat screen to send bye, and stops itself.
 */
package com.application;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.activity.SplashActivity;
import com.activity.VoiceChatActivity;

/**
 * 액티비티 강제 종료 및 서버와 연결 끊기
 */
public class TerminationService extends Service {

    /**
     * The Termination service.
     */
    public static TerminationService _TerminationService;

    @Override
    public void onCreate() {
        super.onCreate();

        // Published here and cleared in onDestroy, so the static field is non-null only while the
        // service is alive.
        _TerminationService = this;

        Log.d("Test", "ahng");
    }

    @Override
    public void onDestroy() {
        _TerminationService = null;

        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d("Test", "onTaskRemoved - 강제 종료 " + rootIntent);

        // Both statics are null-checked because no user may be loaded. The update is started and
        // not awaited before stopSelf runs.
        if (SplashActivity.firebaseFirestore != null && SplashActivity.userVo != null) {
            SplashActivity.firebaseFirestore.collection("users").document(SplashActivity.userVo.getUid())
                    .update("vchatId", "");
        }

        if(VoiceChatActivity._VoiceChatActivity != null) {
            VoiceChatActivity._VoiceChatActivity.sendBye();
        }

        stopSelf();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so this service only runs when started.
        return null;
    }
}
