/*
 * Runs as a foreground service that keeps a voice chat call notification on screen, started by
 * MyFirebaseMessagingService with the caller's name, info, image URL and vChatId as extras. Each
 * start with extras makes sure its own channel exists and promotes the service to the foreground
 * with a notification whose tap opens VoiceStandbyActivity with those extras. The static field
 * holds the live instance between onCreate and onDestroy.
 */
package com.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.activity.R;
import com.activity.VoiceStandbyActivity;

public class MyNotificationService extends Service {
    public static MyNotificationService _MyNotificationService;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("Test", "MyNotificationService onStartCommand-1");
        if (intent != null && intent.getExtras() != null) {
            Log.d("Test", "MyNotificationService onStartCommand-2");
            Bundle extras = intent.getExtras();
            // Missing extras fall back to empty strings.
            String userName = extras.getString("userName", "");
            String userInfo = extras.getString("userInfo", "");
            String imageUrl = extras.getString("imageUrl", "");
            String vChatId = extras.getString("vChatId", "");
            createNotificationChannel();
            // The fixed id means a later call's notification replaces the earlier one.
            // START_NOT_STICKY keeps the system from restarting the service after it is killed.
            startForeground(1588, createNotification(userName, userInfo, imageUrl, vChatId));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        _MyNotificationService = this;
        Log.d("Test", "MyNotificationService onCreate");
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This channel is separate from the one for chat messages. Creating it again on every
            // start leaves an existing channel's importance unchanged.
            NotificationChannel serviceChannel = new NotificationChannel(
                    "channel_id",
                    "channel_name",
                    NotificationManager.IMPORTANCE_HIGH
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(serviceChannel);
            }
        }
    }

    private Notification createNotification(String userName, String userInfo, String imageUrl, String vChatId) {
        Intent intent = new Intent(this, VoiceStandbyActivity.class);
        intent.putExtra("userName", userName);
        intent.putExtra("userInfo", userInfo);
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("vChatId", vChatId);
        // Request code 0 with FLAG_UPDATE_CURRENT means one shared pending intent, whose extras
        // are replaced on every call, so a tap opens the latest caller.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        return new NotificationCompat.Builder(this, "channel_id")
                .setContentTitle(getString(R.string.vchat_notification))
                .setContentText(userName + getString(R.string.is_vchat))
                .setSmallIcon(R.drawable.ic_noti)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .build();
    }


    @Override
    public void onDestroy() {
        _MyNotificationService = null;
        super.onDestroy();
    }
}
