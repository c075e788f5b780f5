package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.manager.MyFirebaseMessagingService;
import com.manager.MyNotificationService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/** Pushes as the device gets them (the host hands FCM's data message to the app's service), their notifications and a tap on them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class PushNotificationTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @After
    public void closeScreens() {
        AppHost.closeOpened();
    }

    /** A new device token, as FCM hands it to the app's service, is kept for the signed-in user, for the server's pushes to reach this device. */
    @Test
    public void aNewDeviceTokenIsKeptForTheSignedInUser() throws Exception {
        String n = String.valueOf(System.nanoTime() % 1_000_000);
        String uid = AppHost.newUser(AppHost.launch(), "tok-old-" + n, "token" + n, "토큰" + n, 2);
        assertEquals("tok-old-" + n, AppHost.user(uid).getToken());
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("tok-new-" + n);
        AppHost.until(() -> ("tok-new-" + n).equals(AppHost.user(uid).getToken()));
    }

    /** Chat pushes: each shows in turn, a picture's as its photo text after its image loads, then the next; each is counted on the room's row. */
    @Test
    public void chatPushesShowInTurnAndCountOnTheRoom() throws Exception {
        AppHost.Pushed p = AppHost.pushed();
        MainActivity main = AppHost.launch();
        AppHost.signIn(main, p.receiverId);
        main.getBottomNavigationView().setSelectedItemId(R.id.chat_fragment_menu);
        AppHost.until(() -> main.findViewById(R.id.fragment_chat_recycler_view) != null);
        RecyclerView rooms = main.findViewById(R.id.fragment_chat_recycler_view);
        AppHost.until(() -> AppHost.rowWith(rooms, p.senderName) != null);

        AppHost.receive(p.push("body", "http"));
        AppHost.receive(p.push("body", p.chatText));
        Notification picture = AppHost.notification(p.senderName, "사진을 보냈습니다.");
        assertNotNull(picture.getLargeIcon());
        Notification text = AppHost.notification(p.senderName, p.chatText);
        assertEquals(p.roomId, target(picture).getStringExtra("roomId"));
        assertEquals(p.roomId, target(text).getStringExtra("roomId"));

        AppHost.until(() -> "2".contentEquals(((TextView) AppHost.rowWith(rooms, p.senderName)
                .findViewById(R.id.fragment_chat_main_content_item_badge_count_text_view)).getText()));
    }

    /** A post's comment and a note push show as such; every notification keeps its own target, whatever came after it. */
    @Test
    public void eachNotificationKeepsItsOwnTarget() throws Exception {
        AppHost.Pushed p = AppHost.pushed();
        MainActivity main = AppHost.launch();
        AppHost.signIn(main, p.receiverId);

        AppHost.receive(p.push("body", p.chatText));
        AppHost.receive(p.push("pid", ""));
        AppHost.receive(p.push("sendUid", ""));
        Intent chat = target(AppHost.notification(p.senderName, p.chatText));
        Intent post = target(AppHost.notification(p.senderName + main.getString(R.string.is_comment), p.commentText));
        Intent note = target(AppHost.notification(p.senderName + main.getString(R.string.is_note), p.noteText));
        assertEquals(p.roomId, chat.getStringExtra("roomId"));
        assertFalse(chat.hasExtra("pid") || chat.hasExtra("sendUid"));
        assertEquals(p.pid, post.getStringExtra("pid"));
        assertFalse(post.hasExtra("roomId") || post.hasExtra("sendUid"));
        assertEquals(p.senderUid, note.getStringExtra("sendUid"));
        assertFalse(note.hasExtra("roomId") || note.hasExtra("pid"));
    }

    /** A call push opens the full-screen standby screen and starts the call's notification, whose tap opens that screen again. */
    @Test
    public void aCallPushRingsWithItsNotification() throws Exception {
        AppHost.Pushed p = AppHost.pushed();
        MainActivity main = AppHost.launch();
        AppHost.signIn(main, p.receiverId);

        JSONObject push = p.push("vchatId", "");
        AppHost.receive(push);
        AppHost.until(() -> AppHost.started(VoiceStandbyActivity.class));
        Intent standby = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(p.senderName, standby.getStringExtra("userName"));
        assertEquals(push.getString("vchatId"), standby.getStringExtra("vChatId"));
        assertTrue((standby.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Intent service;
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull(service);
        } while (service.getComponent() == null || !MyNotificationService.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildService(MyNotificationService.class, service).create().startCommand(0, 1);
        Notification ring = AppHost.notifications().getNotification(1588);
        assertEquals(p.senderName + main.getString(R.string.is_vchat), ring.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(ring.contentIntent).getSavedIntent();
        assertEquals(VoiceStandbyActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(push.getString("vchatId"), tap.getStringExtra("vChatId"));
        assertEquals(push.getString("body"), tap.getStringExtra("userInfo"));
    }

    /**
     * A tap on a notification, routed by NotiApplication in the running app: a note's opens the note
     * tab (also over an open alarm screen), a chat's the room, a comment's the post over the posts tab.
     */
    @Test
    public void aTappedNotificationOpensWhatItTellsOf() throws Exception {
        AppHost.Pushed p = AppHost.pushed();
        MainActivity main = AppHost.launch();
        AppHost.signIn(main, p.receiverId);
        AppHost.receive(p.push("sendUid", ""));
        AppHost.receive(p.push("body", p.chatText));
        AppHost.receive(p.push("pid", ""));
        Notification note = AppHost.notification(p.senderName + main.getString(R.string.is_note), p.noteText);
        Notification chat = AppHost.notification(p.senderName, p.chatText);
        Notification post = AppHost.notification(p.senderName + main.getString(R.string.is_comment), p.commentText);

        AlarmActivity alarm = tap(note, AlarmActivity.class);
        ViewPager2 tabs = alarm.findViewById(R.id.activity_alarm_view_pager);
        assertEquals(1, tabs.getCurrentItem());
        tabs.setCurrentItem(0);
        AlarmActivity again = tap(note, AlarmActivity.class);
        assertTrue(alarm.isFinishing());
        assertEquals(1, ((ViewPager2) again.findViewById(R.id.activity_alarm_view_pager)).getCurrentItem());

        RoomActivity room = tap(chat, RoomActivity.class);
        assertEquals(p.roomId, room.getRoomId());

        PostActivity opened = tap(post, PostActivity.class);
        assertEquals(p.pid, opened.getIntent().getStringExtra("pid"));
        assertEquals(R.id.post_fragment_menu, main.getBottomNavigationView().getSelectedItemId());
    }

    /** A tap on a note's notification once the app has ended starts the app, which opens the note tab. */
    @Test
    public void aTapOnAnEndedAppStartsItAtTheNoteTab() throws Exception {
        AppHost.Pushed p = AppHost.pushed();
        MainActivity main = AppHost.launch();
        AppHost.signIn(main, p.receiverId);
        AppHost.receive(p.push("sendUid", ""));
        Notification note = AppHost.notification(p.senderName + main.getString(R.string.is_note), p.noteText);
        main.finish();
        AppHost.close(main);

        MainActivity started = tap(note, MainActivity.class);
        assertEquals(p.senderUid, started.getIntent().getStringExtra("sendUid"));
        AppHost.until(() -> {
            started.getWindow().getDecorView().requestLayout();
            return AppHost.started(AlarmActivity.class);
        });
        assertEquals(1, ((ViewPager2) AppHost.open(AlarmActivity.class).findViewById(R.id.activity_alarm_view_pager)).getCurrentItem());
    }

    /** The user's tap: the notification's intent starts NotiApplication, which starts the screen of that type. */
    private <T extends Activity> T tap(Notification notification, Class<T> type) throws Exception {
        notification.contentIntent.send();
        NotiApplication router = AppHost.open(NotiApplication.class);
        AppHost.until(() -> AppHost.started(type));
        assertTrue(router.isFinishing());
        return AppHost.open(type);
    }

    /** What a tap on the notification starts. */
    static Intent target(Notification notification) {
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotiApplication.class.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
