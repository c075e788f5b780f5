/*
 * Receives Firebase push messages and token changes, records them in preferences and the chat and
 * post screens, and shows system notifications. A new token is saved and flagged as new, then
 * written to the signed-in user's Firestore document, loading that user record first if none is
 * cached. Each incoming message is routed by the first non-empty key among roomId, pid, sendUid
 * and vchatId; voice chat requests start a foreground service and a full-screen activity instead
 * of a plain notification. Messages still due for display go into a static queue guarded by the
 * class lock, and while isNotifying is true a single chain drains it. Each step of that chain
 * posts one notification after a 1 s delay on the main thread, removes the head and starts on the
 * next one.
 */
package com.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.activity.MainActivity;
import com.activity.NotiApplication;
import com.activity.R;
import com.activity.RoomActivity;
import com.activity.SplashActivity;
import com.activity.VoiceChatActivity;
import com.activity.VoiceStandbyActivity;
import com.application.App;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fragment.ChatFragment;
import com.fragment.PostFragment;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.storage.FirebaseStorage;
import com.vo.AlarmVo;
import com.vo.UserVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private NotificationManagerCompat notificationManagerCompat;
    /**
     * Both builders are replaced with fresh ones for every notification, so no setting carries
     * over from the previous message.
     */
    private NotificationCompat.Builder simpleBuilder;
    private NotificationCompat.Builder groupBuilder;
    /**
     * Set only by the chat image path in makeNotificationBuilder and reset to null before each
     * chat message.
     */
    private Bitmap bitmap;

    /**
     * Static so that every service instance shares one queue; it is read and changed only while
     * holding the class lock, and its head is the message whose notification is being built.
     */
    private static List<RemoteMessage> messageList;
    /**
     * True from the start of a drain chain until the queue empties or an unrecognised message
     * clears it; new messages arriving meanwhile are only queued.
     */
    private static boolean isNotifying;

    /**
     * Every chat, post and note notification uses this channel, which makeNotificationManager
     * creates once.
     */
    private static final String CHANNEL_ID = "root";
    private static final String CHANNER_NAME = "inspections";
    /**
     * Children and summaries all share this key, so the system bundles them into one group.
     */
    private static final String GROUP_KEY = "inspection_group";


    /**
     * Runs whenever Firebase issues a new registration token for this install.
     */
    @Override
    public void onNewToken(@NonNull String firebase_token) {
        super.onNewToken(firebase_token);
        Log.d("Test", "onNewToken: " + firebase_token);
        // Runs first so that the SplashActivity Firebase handles used for the upload below are set
        // even if nothing else has assigned them yet.
        initVars();
        //토큰이 변경될 때마다 이곳에 메시지가 수신된다.
        setNewTokenToPref(this, firebase_token);
        // When not logged in the token is only stored; with a cached user it is sent at once;
        // otherwise the user document is fetched first.
        if(SplashActivity.isLogined()) {
            if(SplashActivity.userVo != null) {
                sendTokenToServer(this, firebase_token);
            } else {
                configUserInfoAndSendTokenIfRegistered(firebase_token);
            }
        }
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        super.onMessageReceived(message);
        Log.d("Test", "onMessageReceived: " + message.getData().get("body"));

        // The keys are checked in this order and the first non-empty one decides the branch; a
        // message with none of them falls through to the queue, where makeNotificationBuilder
        // drops it.
        String roomId = message.getData().get("roomId");
        String pid = message.getData().get("pid");
        String sendUid = message.getData().get("sendUid");
        String vChatId = message.getData().get("vchatId");

        if(roomId != null && !roomId.isEmpty()) {
            // A room missing from the cached user's rooms map makes the whole chat list rebuild on
            // the main thread.
            if(SplashActivity.userVo != null && SplashActivity.userVo.getRooms() != null) {
                if(!SplashActivity.userVo.getRooms().containsKey(roomId)) {
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ChatFragment.updateAllUI();
                        }
                    });
                }
            }
            // While the user is looking at this very room, only the list's last message changes:
            // no notification is shown and no id is added to the badge history.
            if(isRoom(roomId)) {
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        saveRoomIdAndLastMsg(roomId, message.getData().get("body"));
                    }
                });
                return;
            }
            // With notifications switched off, the message still counts toward the badge. One
            // second later an id is recorded for the room and the chat list gets the new time,
            // count and body.
            if(!isNotifySwitch()) {
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The id has to be stored before getBadgeCount runs, so that the count
                        // already includes this message.
                        saveRoomIdAndNotiIds(roomId, getNotiId());
                        saveRoomIdAndLastMsg(roomId, message.getData().get("body"));
                        if(ChatFragment._ChatFragment != null) {
                            ChatFragment._ChatFragment.updateListOffline(roomId, System.currentTimeMillis(), getBadgeCount(roomId), message.getData().get("body"));
                        }
                    }
                }, 1000);
                return;
            }
            // This check comes after the switch test, so a logged-out user with notifications off
            // still gets the badge update above, while one with notifications on gets nothing
            // queued.
            if(PreferenceManager.getBoolean(this, "isLogout", "pref_setting", false)) return;
        } else if(pid != null && !pid.isEmpty()) {
            if(PreferenceManager.getBoolean(this, "isLogout", "pref_setting", false)) return;
            // This suffixed title is only for the stored alarm; makeNotificationBuilder passes the
            // raw title, and showPostNotification adds the same suffix itself.
            String title = message.getData().get("title") + getString(R.string.is_comment);
            String body = message.getData().get("body");
            String imageUrl = message.getData().get("imageUrl");
            long time = message.getSentTime();
            AlarmVo alarmVo = new AlarmVo(pid, title, body, imageUrl, time);
            // Alarms are keyed by the send time in milliseconds, so two messages with the same
            // send time share one entry and the later one overwrites the earlier.
            PreferenceManager.setObject(this, String.valueOf(time), alarmVo, "pref_post_alarm");
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(PostFragment._PostFragment != null) {
                        PostFragment._PostFragment.setNotiVars();
                    }
                }
            });
            // The alarm is saved and the post screen refreshed even when notifications are off;
            // the switch only stops the message from being queued for display.
            if(!isNotifySwitch()) return;
        } else if(sendUid != null && !sendUid.isEmpty()) {
            if(PreferenceManager.getBoolean(this, "isLogout", "pref_setting", false)) return;
            String title = message.getData().get("title") + getString(R.string.is_note);
            String body = message.getData().get("body");
            String imageUrl = message.getData().get("imageUrl");
            long time = message.getSentTime();
            AlarmVo alarmVo = new AlarmVo(sendUid, title, body, imageUrl, time);
            PreferenceManager.setObject(this, String.valueOf(time), alarmVo, "pref_note_alarm");
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(ChatFragment._ChatFragment != null) {
                        ChatFragment._ChatFragment.setNotiVars();
                    }
                }
            });
            if(!isNotifySwitch()) return;
        } else if(vChatId != null && !vChatId.isEmpty()) {
            if(PreferenceManager.getBoolean(this, "isLogout", "pref_setting", false)) return;

            String title = message.getData().get("title");
            String body = message.getData().get("body");
            String imageUrl = message.getData().get("imageUrl");
            message.getSentTime();
            // Order of checks: logout flag, voice chat switch, then whether the voice chat screen
            // is already open; any of them ends handling without a notification.
            if(!isVChatNotifySwitch()) return;
            // 음성채팅을 본 상태면 알림을 보내지 않는다.
            if(VoiceChatActivity._VoiceChatActivity != null) return;

            // Defaults to true, so the full-screen standby screen opens unless the user has turned
            // this off.
            if(PreferenceManager.getBoolean(this, "isVChatFullNotification", "pref_setting", true)) {
                // 전체화면 인텐트를 사용하여 알림창을 화면에 띄운다.
                Intent fullScreenIntent = new Intent(this, VoiceStandbyActivity.class);
                fullScreenIntent.putExtra("userName", title);
                fullScreenIntent.putExtra("userInfo", body);
                fullScreenIntent.putExtra("imageUrl", imageUrl);
                fullScreenIntent.putExtra("vChatId", vChatId);
                // Starting an activity from a service context requires NEW_TASK, because there is
                // no existing task to join.
                fullScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(fullScreenIntent);
            }

            // 포그라운드 서비스를 시작하고 통화 알림을 생성한다.
            Intent serviceIntent = new Intent(this, MyNotificationService.class);
            serviceIntent.putExtra("userName", title);
            serviceIntent.putExtra("userInfo", body);
            serviceIntent.putExtra("imageUrl", imageUrl);
            serviceIntent.putExtra("vChatId", vChatId);

            // From Android O on, a service started from the background must use
            // startForegroundService and then call startForeground promptly, which
            // MyNotificationService does in onStartCommand.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
            // Voice chat requests never enter the queue.
            return;
        }

        // Lock on the class because the queue and flag are static; the show methods take the same
        // lock when they remove the head, so adding and draining cannot interleave.
        synchronized (MyFirebaseMessagingService.class) {
            if(messageList == null) {
                messageList = new ArrayList<>();
            }
            messageList.add(message);

            // A chain is already running and will reach this message after the ones ahead of it.
            if(isNotifying) {
                return;
            }

            isNotifying = true;

            // Done at the start of each chain so the manager field and the channel exist before
            // any show method uses them.
            makeNotificationManager();
            makeNotificationBuilder(messageList.get(0));
        }
    }

    /**
     * Builds the compat manager and, on Android O and later, creates the high-importance channel
     * only if it is missing, so an existing channel is left as is.
     */
    private void makeNotificationManager() {
        notificationManagerCompat = NotificationManagerCompat.from(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = notificationManagerCompat.getNotificationChannel(CHANNEL_ID);
            if(notificationChannel == null) {
                int importance = NotificationManagerCompat.IMPORTANCE_HIGH; // 중요도 (HIGH: 상단바 표시 가능 소리 울림, DEFAULT: 상단바 표시 가능, 소리 울림 x, LOW: 상단바 표시 x, 소리 울림 x)
                notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNER_NAME, importance);
                notificationManagerCompat.createNotificationChannel(notificationChannel);
            }
        }
    }

    // 게시글, 댓글 ...
    private void makeNotificationBuilder(RemoteMessage message) {

        // Same key priority as onMessageReceived; the chosen show method removes the head of the
        // queue once the notification has been posted.
        String title = message.getData().get("title");
        String body = message.getData().get("body");
        String imageUrl = message.getData().get("imageUrl");
        String roomId = message.getData().get("roomId");
        String pid = message.getData().get("pid");
        String sendUid = message.getData().get("sendUid");

        if(roomId != null && !roomId.isEmpty()) {
            bitmap = null;
            // A body starting with "http" is treated as an image URL for a photo message.
            if(body.startsWith("http")) {
                // submit() loads asynchronously, and both callbacks call showNotification, so the
                // chain moves on whether or not the image loads; on failure the URL itself becomes
                // the text.
                Glide.with(this).asBitmap().load(body).addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        Log.d("Test", "onLoadFailed 2020252");
                        showNotification(roomId, title, body, null);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        Log.d("Test", "onResourceReady 2020252");
                        bitmap = resource;
                        // The URL is replaced by fixed text and the loaded image is shown as the
                        // large icon.
                        showNotification(roomId, title, "사진을 보냈습니다.", bitmap);

                        return false;
                    }
                }).submit();
            } else {
                showNotification(roomId, title, body, null);
            }
        } else if(pid != null && !pid.isEmpty()) {
            showPostNotification(pid, title, body, null);
        } else if(sendUid != null && !sendUid.isEmpty()) {
            showNoteNotification(sendUid, title, body, null);
        } else {
            // A message with no known key ends the chain: the whole queue is cleared, so any
            // messages waiting behind it are dropped as well.
            if(messageList != null) {
                messageList.clear();
            }
            isNotifying = false;
        }
        Log.d("Test", "body: " + body);
    }



    // body 는 채팅 메시지
    private void showNotification(String roomId, String title, String body, Bitmap bitmap) {
        // Runs one second later on the main thread; all notification, preference and UI work for
        // this chat message happens inside the posted task.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MyFirebaseMessagingService.this, NotiApplication.class);
                intent.putExtra("roomId", roomId);
                // A mutability flag must be given from Android 12 on. The request code keeps one
                // PendingIntent per target.
                PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, roomId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


                // Each child gets its own id, while the summary reuses a fixed id per kind, so a
                // new summary replaces the previous one.
                simpleBuilder = new NotificationCompat.Builder(MyFirebaseMessagingService.this, CHANNEL_ID);
                groupBuilder = new NotificationCompat.Builder(MyFirebaseMessagingService.this, CHANNEL_ID);
                simpleBuilder.setContentTitle(title)
                        .setContentText(body)
                        .setSmallIcon(R.drawable.ic_noti)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setLargeIcon(bitmap)
                        .setGroup(GROUP_KEY)
                ;
                // setOnlyAlertOnce keeps the re-posted summary from sounding again after its first
                // alert.
                groupBuilder.setSmallIcon(R.drawable.ic_noti)
                        .setAutoCancel(true)
                        .setOnlyAlertOnce(true)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentIntent(pendingIntent)
                        .setGroup(GROUP_KEY)
                        .setGroupSummary(true)
                ;

                Notification st = simpleBuilder.build();
                Notification sg = groupBuilder.build();

                // 업데이트 된 리스트가 보이도록 고유 id 생성.
                int notiId = getNotiId();

                // 여러 알림을 중복으로 표시 가능.
                notificationManagerCompat.notify(notiId, st);
                // 받은 알림을 묶는다.
                notificationManagerCompat.notify(1234, sg);


                // The id is appended to this room's history and then counted by getBadgeCount, so
                // the badge rises by one per shown message.
                saveRoomIdAndNotiIds(roomId, notiId);
                saveRoomIdAndLastMsg(roomId, body);

                if(ChatFragment._ChatFragment != null) {
                    ChatFragment._ChatFragment.updateListOffline(roomId, System.currentTimeMillis(), getBadgeCount(roomId), body);
                }

                // Remove the message just shown; if more are waiting, build the next one (its show
                // step is again delayed by 1 s), otherwise end the chain.
                synchronized (MyFirebaseMessagingService.class) {
                    messageList.remove(0);
                    if(!messageList.isEmpty()) {
                        makeNotificationBuilder(messageList.get(0));
                    } else {
                        isNotifying = false;
                    }
                }
            }
        }, 1000);

    }

    private void showPostNotification(String pid, String title, String body, Bitmap bitmap) {
        // title2 is an unchanged copy of the suffixed title, needed because the anonymous Runnable
        // can only capture effectively final locals and title has been reassigned.
        title += getString(R.string.is_comment);
        String title2 = title;
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MyFirebaseMessagingService.this, NotiApplication.class);
                intent.putExtra("pid", pid);

                // The request code comes from the pid hash, so each post keeps its own pending
                // intent, and FLAG_UPDATE_CURRENT gives it the latest extras.
                PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, pid.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                simpleBuilder = new NotificationCompat.Builder(MyFirebaseMessagingService.this, CHANNEL_ID);
                groupBuilder = new NotificationCompat.Builder(MyFirebaseMessagingService.this, CHANNEL_ID);

                simpleBuilder.setContentTitle(title2)
                        .setContentText(body)
                        .setSmallIcon(R.drawable.ic_noti)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setLargeIcon(bitmap)
                        .setGroup(GROUP_KEY)
                ;
                groupBuilder.setSmallIcon(R.drawable.ic_noti)
                        .setAutoCancel(true)
                        .setOnlyAlertOnce(true)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentIntent(pendingIntent)
                        .setGroup(GROUP_KEY)
                        .setGroupSummary(true)
                ;

                Notification st = simpleBuilder.build();
                Notification sg = groupBuilder.build();

                // 업데이트 된 리스트가 보이도록 고유 id 생성.
                int notiId = getNotiId();

                // 여러 알림을 중복으로 표시 가능.
                notificationManagerCompat.notify(notiId, st);
                // 받은 알림을 묶는다.
                notificationManagerCompat.notify(1235, sg);

                // Same queue step as in showNotification.
                synchronized (MyFirebaseMessagingService.class) {
                    messageList.remove(0);
                    if(!messageList.isEmpty()) {
                        makeNotificationBuilder(messageList.get(0));
                    } else {
                        isNotifying = false;
                    }
                }
            }
        }, 1000);

    }

    private void showNoteNotification(String sendUid, String title, String body, Bitmap bitmap) {
        // The note suffix is added here for display, and title2 copies the result for the
        // Runnable.
        title += getString(R.string.is_note);
        String title2 = title;
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MyFirebaseMessagingService.this, NotiApplication.class);
                intent.putExtra("sendUid", sendUid);

                // One pending intent per sender, based on the sendUid hash.
                PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, sendUid.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                simpleBuilder = new NotificationCompat.Builder(MyFirebaseMessagingService.this, CHANNEL_ID);
                groupBuilder = new NotificationCompat.Builder(MyFirebaseMessagingService.this, CHANNEL_ID);

                simpleBuilder.setContentTitle(title2)
                        .setContentText(body)
                        .setSmallIcon(R.drawable.ic_noti)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setLargeIcon(bitmap)
                        .setGroup(GROUP_KEY)
                ;
                groupBuilder.setSmallIcon(R.drawable.ic_noti)
                        .setAutoCancel(true)
                        .setOnlyAlertOnce(true)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentIntent(pendingIntent)
                        .setGroup(GROUP_KEY)
                        .setGroupSummary(true)
                ;

                Notification st = simpleBuilder.build();
                Notification sg = groupBuilder.build();

                // 업데이트 된 리스트가 보이도록 고유 id 생성.
                int notiId = getNotiId();

                // 여러 알림을 중복으로 표시 가능.
                notificationManagerCompat.notify(notiId, st);
                // 받은 알림을 묶는다.
                notificationManagerCompat.notify(1236, sg);

                synchronized (MyFirebaseMessagingService.class) {
                    messageList.remove(0);
                    if(!messageList.isEmpty()) {
                        makeNotificationBuilder(messageList.get(0));
                    } else {
                        isNotifying = false;
                    }
                }
            }
        }, 1000);
    }





    // 현재 시각(ddHHmmss)으로 알림 id 를 만든다.
    private int getNotiId() {
        // HH is the 24-hour clock. Example: the 31st at 23:59:59 gives "31235959" = 31,235,959,
        // the largest value, far below Integer.MAX_VALUE. A leading zero in the
        // day is dropped, e.g. "05093012" → 5093012. Two calls in the same second return the same
        // id.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddHHmmss");
        Date date = new Date();
        String time = simpleDateFormat.format(date);
        return Integer.parseInt(time);
    }

    /**
     * Requires SplashActivity.userVo and firebaseFirestore to be set. It updates the cached user,
     * then the "token" field of users/{uid}. Only success clears isNewToken; a failure is logged
     * and the flag stays true.
     */
    public static void sendTokenToServer(Context context, String token) {
        SplashActivity.userVo.setToken(token);
        SplashActivity.firebaseFirestore.collection("users").document(SplashActivity.userVo.getUid())
                .update("token", token)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if(task.isSuccessful()) {
                            Log.d("Test", "send token to server 성공");
                            PreferenceManager.setBoolean(context, "isNewToken", false, "pref_history");
                        } else {
                            Log.d("Test", "send token to server 실패");
                        }
                    }
                });
    }

    public static String getTokenFromPref(Context context) {
        return PreferenceManager.getString(context, "token", "pref_history");
    }

    /**
     * Writes the token and sets isNewToken together, so the flag is raised for every token
     * received.
     */
    private void setNewTokenToPref(Context context, String token) {
        PreferenceManager.setString(context, "token", token, "pref_history");
        PreferenceManager.setBoolean(context, "isNewToken", true, "pref_history");
    }

    public static boolean isNewToken(Context context) {
        // Reads false when no token has ever been received.
        return PreferenceManager.getBoolean(context, "isNewToken", "pref_history", false);
    }


    /**
     * Fills in only the handles that are still null and leaves existing instances in place.
     */
    private void initVars() {
        if(SplashActivity.firebaseAuth == null) SplashActivity.firebaseAuth = FirebaseAuth.getInstance();
        if(SplashActivity.firebaseFirestore == null) SplashActivity.firebaseFirestore = FirebaseFirestore.getInstance();
        if(SplashActivity.firebaseDatabase == null) SplashActivity.firebaseDatabase = FirebaseDatabase.getInstance();
        if(SplashActivity.firebaseStorage == null) SplashActivity.firebaseStorage = FirebaseStorage.getInstance();
    }

    // 이것을 전달받고 user, token 을 서버로 전달해줘야 한다.
    private void configUserInfoAndSendTokenIfRegistered(String token) {
        FirebaseUser firebaseUser = SplashActivity.firebaseAuth.getCurrentUser();
        // Without a signed-in Firebase user there is no document to update, so the token stays
        // only in preferences.
        if(null == firebaseUser) return;

        String user_id = firebaseUser.getUid();

        SplashActivity.firebaseFirestore.collection("users").document(user_id)
                .get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot snapshot) {
                        // An existing document becomes the cached user and the token is sent; a
                        // missing one clears the cache and sends nothing. A failed get has no
                        // listener, so nothing happens then.
                        if (snapshot != null && snapshot.exists()) {
                            SplashActivity.userVo = snapshot.toObject(UserVo.class);
                            sendTokenToServer(MyFirebaseMessagingService.this, token);
                        } else {
                            SplashActivity.userVo = null;
                        }
                    }
                });
    }

    /**
     * Keeps a comma-separated list of notification ids per room key. When the stored list is empty
     * the id is written alone; otherwise it is appended, e.g. "5093012" becomes "5093012,5093013".
     */
    private void saveRoomIdAndNotiIds(String roomId, int notiId) {
        String notiIds = PreferenceManager.getString(this, roomId, "pref_notification_history");
        if(notiIds.isEmpty()) {
            PreferenceManager.setString(this, roomId, String.valueOf(notiId), "pref_notification_history");
        } else {
            notiIds += "," + notiId;
            PreferenceManager.setString(this, roomId, notiIds, "pref_notification_history");
        }
    }

    private void saveRoomIdAndLastMsg(String roomId, String body) {
        // Only the body is real data here; the time and badge count are passed as -1. Without a
        // live chat fragment the call does nothing.
        if(ChatFragment._ChatFragment != null) {
            ChatFragment._ChatFragment.updateListOffline(roomId, -1L, -1, body);
        }
    }

    // RoomActivity 에 있을 때를 알아내는 메소드.
    private boolean isRoom(String roomId) {
        // True only when a RoomActivity instance exists and its room id equals the message's room
        // id.
        return RoomActivity._RoomActivity != null && (roomId != null && roomId.equals(RoomActivity._RoomActivity.getRoomId()));
    }

    /**
     * Counts the non-empty entries of the room's id list, read through MainActivity._MainActivity
     * as the context. For example "" splits to one empty string and counts 0, while
     * "5093012,5093013" counts 2.
     */
    private int getBadgeCount(String roomId) {
        String notiIds = PreferenceManager.getString(MainActivity._MainActivity, roomId, "pref_notification_history");
        // A limit of -1 keeps trailing empty strings, and the loop skips them instead of counting
        // them.
        String[] temps = notiIds.split(",", -1);
        int cnt = 0;
        for(String str: temps) {
            if(!str.isEmpty()) cnt++;
        }
        return cnt;
    }

    private boolean isNotifySwitch() {
        // An unset switch counts as on, and isVChatNotifySwitch below treats its own switch the
        // same way.
        return PreferenceManager.getBoolean(this, "isNotify", "pref_setting", true);
    }
    private boolean isVChatNotifySwitch() {
        return PreferenceManager.getBoolean(this, "isVChatNotify", "pref_setting", true);
    }

    // 로그인을 하고, 전면에 나타나져 있는 앱
    private boolean isShowingApp() {
        return MainActivity._MainActivity != null && !App.isBackground;
    }
}
