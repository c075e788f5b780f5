/*
 * Drives the chat tab and room re-entry through the real app screens, against the local servers
 * that AppHost starts once for the class. Each test signs up fresh users and starts rooms from the
 * users tab. It then checks the room list rows, the active notifications, and the room documents
 * and messages the servers hold. The helpers read one row's views or the notification ids, and
 * open, wait on and close each RoomActivity so a started room is finished before the next one
 * opens.
 */
package com.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.activity.AppHost;
import com.activity.MainActivity;
import com.activity.R;
import com.activity.RoomActivity;
import com.activity.SplashActivity;
import com.adapter.MainRoomListAdapter;
import com.google.firebase.messaging.RemoteMessage;
import com.manager.MyFirebaseMessagingService;
import com.vo.DBMessageVo;
import com.vo.DBRoomVo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class ChatListTest {

    /**
     * The servers start once for the whole class, so every test shares them and whatever data
     * earlier tests left there.
     */
    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    /**
     * The chat tab lists the rooms newest first with the other user and the last message; a push
     * for a room puts it on top with a badge; opening another room keeps that room's notification
     * and the summary, opening the room itself clears them.
     */
    @Test
    public void listsRoomsNewestFirst() {
        // A suffix of 0 to 99999 from the clock keeps this run's user names apart from those
        // already on the shared servers; for example 123456789012 % 100000 is 89012, giving
        // "listb89012".
        long n = System.nanoTime() % 100000;
        AppHost.signUp(AppHost.launch(), "listb" + n, "lb" + n, 1);
        AppHost.signUp(AppHost.launch(), "listc" + n, "lc" + n, 2);
        // A signs up last on this MainActivity, so A is the signed-in user who starts both rooms
        // below.
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, "lista" + n, "la" + n, 0);
        String withB = startAndClose(main, "lb" + n);
        String withC = startAndClose(main, "lc" + n);

        main.getBottomNavigationView().setSelectedItemId(R.id.chat_fragment_menu);
        AppHost.until(() -> main.findViewById(R.id.fragment_chat_recycler_view) != null);
        RecyclerView rooms = main.findViewById(R.id.fragment_chat_recycler_view);
        // Three items, with the two rooms at rows 1 and 2 and the newest at row 1; the check on
        // row 2's name waits until that row is bound with a room's views, since name returns null
        // for a row without them.
        AppHost.until(() -> rooms.getAdapter().getItemCount() == 3 && name(AppHost.row(rooms, 2)) != null);
        assertEquals("lc" + n, name(AppHost.row(rooms, 1)));
        // A fresh room's last message is the enter notice: the other user's name followed by the
        // is_enter string.
        assertEquals("lc" + n + main.getString(R.string.is_enter), lastMessage(AppHost.row(rooms, 1)));
        assertEquals("lb" + n, name(AppHost.row(rooms, 2)));

        // FCM hands the device a push for the older room (B wrote in it).
        Map<String, String> data = new HashMap<>();
        data.put("title", "lb" + n);
        data.put("body", "늦었지만 안녕");
        data.put("imageUrl", "");
        data.put("roomId", withB);
        // Robolectric builds and creates the messaging service, and the test calls
        // onMessageReceived directly with the data as a push would carry it.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("device").setData(data).build());
        // The push leaves two active notifications, one with id 1234; notificationIds collapses
        // equal ids, so the size counts distinct ones.
        AppHost.until(() -> notificationIds().size() == 2);
        assertTrue(notificationIds().contains(1234));
        // The room that got the message moves from row 2 to row 1, showing its text as the last
        // message and an unread count of 1.
        AppHost.until(() -> ("lb" + n).equals(name(AppHost.row(rooms, 1))));
        assertEquals("늦었지만 안녕", lastMessage(AppHost.row(rooms, 1)));
        assertEquals("1", badge(AppHost.row(rooms, 1)).getText().toString());
        assertEquals(View.VISIBLE, badge(AppHost.row(rooms, 1)).getVisibility());

        RoomActivity other = open(rooms, "lc" + n);
        AppHost.until(() -> other.getUidToUserVoMap() != null && other.getUidToUserVoMap().size() == 2);
        // Opening a different room leaves both notifications in place.
        assertEquals(2, notificationIds().size());
        other.onBackPressed();
        AppHost.close(other);

        RoomActivity room = open(rooms, "lb" + n);
        // Opening the room the push was for removes every active notification; its badge is looked
        // up by name rather than by position because the row order can change.
        AppHost.until(() -> notificationIds().isEmpty());
        assertEquals(withB, room.getRoomId());
        AppHost.until(() -> badge(AppHost.rowWith(rooms, "lb" + n)).getVisibility() == View.GONE);
    }

    /**
     * Re-entering a room of mine that only the other user is still in (my entry there is still in
     * my user document): the app connects me to it, without a second enter notice for the other.
     */
    @Test
    public void reEnteringARoomWhereOnlyTheOtherIsConnectsToIt() {
        long n = System.nanoTime() % 100000;
        AppHost.signUp(AppHost.launch(), "reenterb" + n, "eb" + n, 1);
        // SplashActivity.userVo holds whoever signed up last, so each uid is read right after its
        // own sign-up.
        String uidB = SplashActivity.userVo.getUid();
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, "reentera" + n, "ea" + n, 0);
        String uidA = SplashActivity.userVo.getUid();
        RoomActivity first = AppHost.startChat(main, "eb" + n);
        String roomId = first.getRoomId();
        AppHost.until(() -> first.getUidToUserVoMap() != null && first.getUidToUserVoMap().size() == 2);
        // A leaves through the drawer's exit and confirms the dialog; the wait then holds until
        // the room document lists only B among its users.
        AppHost.click(first, R.id.room_menu_image_view);
        AppHost.click(first, R.id.room_drawer_view_exit_image_view);
        assertTrue(AppHost.inDialog(R.id.dialog_save_ok_text_view).performClick());
        AppHost.close(first);
        AppHost.until(() -> AppHost.data("rooms/" + roomId, DBRoomVo.class).getUsers().keySet().equals(Set.of(uidB)));

        // Connects A back to the room as the chat list would, passing B's stored user record as
        // the other user.
        MainRoomListAdapter.connectRoomVersion2(roomId, main, AppHost.user(uidB));
        AppHost.until(() -> AppHost.started(RoomActivity.class));
        // peek leaves the intent queued, so AppHost.next can still open the same RoomActivity;
        // this re-entry must carry isFirst as true.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertTrue(intent.getBooleanExtra("isFirst", false));
        RoomActivity room = AppHost.next(RoomActivity.class);
        AppHost.until(() -> room.getUidToUserVoMap() != null && room.getUidToUserVoMap().size() == 2);
        assertEquals(Set.of(uidA, uidB), AppHost.data("rooms/" + roomId, DBRoomVo.class).getUsers().keySet());
        // Counts B's enter notices in the room's messages; exactly one, from the first entry,
        // shows that the re-entry added none.
        int enters = 0;
        for (DBMessageVo message : AppHost.messages(roomId)) {
            if (message.getContent().equals("eb" + n + main.getString(R.string.is_enter))) {
                enters++;
            }
        }
        assertEquals(1, enters);
    }

    /** Starts a chat with the user from the users tab, then goes back from the room; its id. */
    private static String startAndClose(MainActivity main, String name) {
        // Waits for both members to load before backing out, so the room is set up on the servers;
        // the id is read from the activity after it is closed.
        RoomActivity room = AppHost.startChat(main, name);
        AppHost.until(() -> room.getUidToUserVoMap() != null && room.getUidToUserVoMap().size() == 2);
        room.onBackPressed();
        AppHost.close(room);
        return room.getRoomId();
    }

    private static RoomActivity open(RecyclerView rooms, String name) {
        // A one-element array lets the polling lambda hand the row it found out to the click
        // below.
        View[] row = new View[1];
        AppHost.until(() -> (row[0] = AppHost.rowWith(rooms, name)) != null);
        assertTrue(row[0].performClick());
        AppHost.until(() -> AppHost.started(RoomActivity.class));
        return AppHost.next(RoomActivity.class);
    }

    /**
     * Returns null when the row has no user-name view, which the waits above use to tell a bound
     * room row from other rows.
     */
    private static String name(View row) {
        TextView name = row.findViewById(R.id.fragment_chat_main_content_item_user_name_text_view);
        return name == null ? null : name.getText().toString();
    }

    private static String lastMessage(View row) {
        return ((TextView) row.findViewById(R.id.fragment_chat_main_content_item_last_msg_text_view)).getText().toString();
    }

    private static TextView badge(View row) {
        return row.findViewById(R.id.fragment_chat_main_content_item_badge_count_text_view);
    }

    /**
     * Ids of the app's active notifications, collected as a set so repeated ids count once.
     */
    private static Set<Integer> notificationIds() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Set<Integer> ids = new HashSet<>();
        for (StatusBarNotification notification : manager.getActiveNotifications()) {
            ids.add(notification.getId());
        }
        return ids;
    }
}
