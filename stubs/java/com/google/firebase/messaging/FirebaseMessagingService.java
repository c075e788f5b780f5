// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (in-process Firebase replacement):
// the Service base class whose callbacks the host calls with a device token or a received message.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
