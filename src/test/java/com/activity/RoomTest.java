/*
 * Robolectric tests of the chat room screen against local servers. Each test makes two users with
 * a nanoTime suffix: user B on a first launch and user A on a second, so A is the one signed in.
 * The other phone's actions are imitated by writing straight to Realtime Database paths under
 * messages/<roomId> and rooms/<roomId>, or by deleting B's Firestore users document. Each test
 * then checks what the room screen shows. Stored state is read back through AppHost.data and
 * AppHost.messages, and pushes are found by token in the local push server's record. The message
 * types seen here are 2 for text, 3 for one picture and 4 for several pictures, whose URLs are
 * joined by commas.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.vo.DBMessageVo;
import com.vo.DBRoomVo;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class RoomTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    /**
     * A room: the other user's message appears and is marked seen; a text and pictures (one, then
     * two) are sent, kept as the room's last message and pushed to the other user's device.
     */
    @Test
    public void readsLiveAndSendsTextAndPictures() throws Exception {
        long n = System.nanoTime() % 100000;
        // The last argument is 1 for B and 0 for A. B's token is what the pushes are later looked
        // up by.
        String uidB = AppHost.newUser(AppHost.launch(), "roomTokB" + n, "roomb" + n, "rb" + n, 1);
        MainActivity main = AppHost.launch();
        String uidA = AppHost.newUser(main, "roomTokA" + n, "rooma" + n, "ra" + n, 0);
        RoomActivity room = AppHost.startChat(main, "rb" + n);
        String roomId = room.getRoomId();
        RecyclerView list = room.findViewById(R.id.room_recycler_view);
        // Both enter notices, each name followed by is_enter, must be rows before anything is
        // sent, so the room is fully set up.
        AppHost.until(() -> AppHost.rowWith(list, "ra" + n + room.getString(R.string.is_enter)) != null
                && AppHost.rowWith(list, "rb" + n + room.getString(R.string.is_enter)) != null);

        otherSends(roomId, uidB, "반가워요");
        AppHost.until(() -> AppHost.rowWith(list, "반가워요") != null);
        // With the room open on A's side, the newest message's seeUsers must gain A's uid.
        AppHost.until(() -> last(roomId).getSeeUsers().containsKey(uidA));

        EditText edit = room.findViewById(R.id.room_edit_text);
        edit.setText("안녕하세요 처음 뵙겠습니다");
        assertEquals(View.VISIBLE, room.findViewById(R.id.room_send_layout).getVisibility());
        AppHost.click(room, R.id.room_send_layout);
        // The box is emptied at once on send, before the message shows in the list.
        assertEquals("", edit.getText().toString());
        AppHost.until(() -> AppHost.rowWith(list, "안녕하세요 처음 뵙겠습니다") != null);
        DBMessageVo sent = last(roomId);
        assertEquals(2, sent.getType());
        assertEquals(uidA, sent.getUid());
        // The room's roomContent holds the last text, and the push to B carries the room id and
        // A's name as its title.
        assertEquals("안녕하세요 처음 뵙겠습니다", AppHost.data("rooms/" + roomId + "/roomContent", String.class));
        JSONObject push = lastPush("roomTokB" + n, "안녕하세요 처음 뵙겠습니다");
        assertEquals(roomId, push.getString("roomId"));
        assertEquals("ra" + n, push.getString("title"));

        AppHost.pickImages(room, R.id.room_album_layout, AppHost.imageFile(64, 48));
        // A single picture is stored as type 3, with its URL as content and its pixel size in
        // metadata.
        AppHost.until(() -> last(roomId).getType() == 3);
        DBMessageVo picture = last(roomId);
        assertTrue(stored(picture.getContent()));
        assertTrue(Integer.parseInt(picture.getMetadata().get("width")) > 0 && Integer.parseInt(picture.getMetadata().get("height")) > 0);
        // For a picture, roomContent gets the fixed phrase "사진을 보냈습니다.", while the push body is
        // the picture's URL.
        AppHost.until(() -> "사진을 보냈습니다.".equals(AppHost.data("rooms/" + roomId + "/roomContent", String.class)));
        lastPush("roomTokB" + n, picture.getContent());

        AppHost.pickImages(room, R.id.room_album_layout, AppHost.imageFile(64, 48), AppHost.imageFile(30, 40));
        // Two pictures give one type 4 message whose content splits on "," into exactly two stored
        // URLs.
        AppHost.until(() -> last(roomId).getType() == 4);
        String[] urls = last(roomId).getContent().split(",");
        assertEquals(2, urls.length);
        for (String url : urls) {
            assertTrue(stored(url));
        }
        lastPush("roomTokB" + n, last(roomId).getContent());
    }

    /** A room opened on more than 20 messages shows the last 20; scrolling to the top brings the older ones. */
    @Test
    public void pagesBackToOlderMessages() {
        long n = System.nanoTime() % 100000;
        // B gets an empty token, as no push to B is checked in this test.
        String uidB = AppHost.newUser(AppHost.launch(), "", "pageb" + n, "gb" + n, 1);
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, "pagea" + n, "ga" + n, 0);
        RoomActivity first = AppHost.startChat(main, "gb" + n);
        String roomId = first.getRoomId();
        // Both members must be loaded before the screen is left, so the room exists for the
        // messages written next.
        AppHost.until(() -> first.getUidToUserVoMap() != null && first.getUidToUserVoMap().size() == 2);
        first.onBackPressed();
        AppHost.close(first);
        // The 25 messages come from B. otherSends sleeps 2 ms before each, so their timestamps
        // differ and rise.
        for (int i = 1; i <= 25; i++) {
            otherSends(roomId, uidB, "메시지 " + i);
        }

        RoomActivity room = openFromChatList(main, "gb" + n);
        RecyclerView list = room.findViewById(R.id.room_recycler_view);
        // 27 rows exist in all: 2 enter notices and 25 messages. The first page holds the newest
        // 20, so row 0 is "메시지 6" and row 19 is "메시지 25".
        AppHost.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
        assertEquals("메시지 6", content(AppHost.row(list, 0)));
        assertEquals("메시지 25", content(AppHost.row(list, 19)));

        // Pending work settles before the scroll to the top, so the first page is complete when
        // the older load starts.
        AppHost.settle();
        list.scrollToPosition(0);
        // The older 7 rows are added in front: both notices at rows 0 and 1, then messages 1 to 5.
        // "메시지 6" moves to row 7.
        AppHost.until(() -> list.getAdapter().getItemCount() == 27);
        assertEquals("ga" + n + room.getString(R.string.is_enter), content(AppHost.row(list, 0)));
        assertEquals("gb" + n + room.getString(R.string.is_enter), content(AppHost.row(list, 1)));
        assertEquals("메시지 1", content(AppHost.row(list, 2)));
        assertEquals("메시지 6", content(AppHost.row(list, 7)));
    }

    /** The drawer lists the room and its members (me first, marked); a member opens a profile; leaving takes me out of the room. */
    @Test
    public void drawerListsMembersAndLeavesTheRoom() throws Exception {
        long n = System.nanoTime() % 100000;
        String uidB = AppHost.newUser(AppHost.launch(), "drawerTokB" + n, "drawerb" + n, "db" + n, 1);
        MainActivity main = AppHost.launch();
        String uidA = AppHost.newUser(main, "drawerTokA" + n, "drawera" + n, "da" + n, 0);
        RoomActivity room = AppHost.startChat(main, "db" + n);
        String roomId = room.getRoomId();
        AppHost.until(() -> room.getUidToUserVoMap() != null && room.getUidToUserVoMap().size() == 2);

        AppHost.click(room, R.id.room_menu_image_view);
        RecyclerView members = room.findViewById(R.id.room_drawer_view_recycler_view);
        // The drawer has 4 rows: two before the members, then A at row 2 and B at row 3. Row 0
        // shows the member count as "2" with person_unit and enjoying.
        AppHost.until(() -> members.getAdapter() != null && members.getAdapter().getItemCount() == 4);
        assertEquals("2" + room.getString(R.string.person_unit) + " " + room.getString(R.string.enjoying),
                ((TextView) AppHost.row(members, 0).findViewById(R.id.room_drawer_view_room_content_item_user_count_text_view)).getText().toString());
        assertEquals("da" + n, ((TextView) AppHost.row(members, 2).findViewById(R.id.room_drawer_view_content_item_name_text_view)).getText().toString());
        // Only the signed-in user's row shows the me marker; B's is GONE.
        assertEquals(View.VISIBLE, AppHost.row(members, 2).findViewById(R.id.room_drawer_view_content_item_me_text_view).getVisibility());
        assertEquals("db" + n, ((TextView) AppHost.row(members, 3).findViewById(R.id.room_drawer_view_content_item_name_text_view)).getText().toString());
        assertEquals(View.GONE, AppHost.row(members, 3).findViewById(R.id.room_drawer_view_content_item_me_text_view).getVisibility());
        assertTrue(AppHost.row(members, 3).performClick());
        // A tap on B's row opens the profile with B's uid as the "uid" extra.
        assertEquals(uidB, AppHost.next(UserProfileActivity.class).getIntent().getStringExtra("uid"));

        AppHost.click(room, R.id.room_drawer_view_exit_image_view);
        // Leaving is confirmed with the save dialog's ok. The screen then closes with the
        // room_exit_success toast.
        assertTrue(AppHost.inDialog(R.id.dialog_save_ok_text_view).performClick());
        AppHost.close(room);
        assertEquals(room.getString(R.string.room_exit_success), ShadowToast.getTextOfLatestToast());
        DBRoomVo stored = AppHost.data("rooms/" + roomId, DBRoomVo.class);
        // After A leaves, the room keeps only B, with userCount 1. Its last message is A's name
        // followed by is_out. A's rooms and roomsMeta lose the room id, and B is pushed the same
        // out text.
        assertEquals(1, stored.getUserCount());
        assertEquals(Map.of(uidB, true), stored.getUsers());
        String out = "da" + n + room.getString(R.string.is_out);
        assertEquals(out, last(roomId).getContent());
        assertFalse(AppHost.user(uidA).getRooms().containsKey(roomId));
        assertFalse(AppHost.user(uidA).getRoomsMeta().containsKey(roomId));
        lastPush("drawerTokB" + n, out);
    }

    /** A member whose account is gone is taken out of the room when it opens; the others stay. */
    @Test
    public void aMemberWhoseAccountIsGoneIsTakenOut() {
        long n = System.nanoTime() % 100000;
        AppHost.signUp(AppHost.launch(), "goneb" + n, "wb" + n, 1);
        // signUp returns nothing, so the new user's uid is read from SplashActivity.userVo right
        // after it.
        String uidB = SplashActivity.userVo.getUid();
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, "gonea" + n, "wa" + n, 0);
        String uidA = SplashActivity.userVo.getUid();
        RoomActivity first = AppHost.startChat(main, "wb" + n);
        String roomId = first.getRoomId();
        AppHost.until(() -> first.getUidToUserVoMap() != null && first.getUidToUserVoMap().size() == 2);
        first.onBackPressed();
        AppHost.close(first);

        // B's phone withdraws B: B's user document is deleted.
        FirebaseFirestore.getInstance().collection("users").document(uidB).delete();

        // Reopening the room after B's users document is gone must drop B. userCount, users and
        // userVoList are cut down to A alone, and so is the screen's member map.
        RoomActivity room = openFromChatList(main, "wb" + n);
        AppHost.until(() -> AppHost.data("rooms/" + roomId, DBRoomVo.class).getUserCount() == 1);
        DBRoomVo stored = AppHost.data("rooms/" + roomId, DBRoomVo.class);
        assertEquals(Map.of(uidA, true), stored.getUsers());
        assertEquals(Set.of(uidA), stored.getUserVoList().keySet());
        AppHost.until(() -> room.getUidToUserVoMap().keySet().equals(Set.of(uidA)));
    }

    /** A picture from a member who has since left the room: a tap on it opens nothing, as its sender is gone. */
    @Test
    public void aTapOnAPictureOfAMemberWhoLeftOpensNothing() {
        long n = System.nanoTime() % 100000;
        String uidB = AppHost.newUser(AppHost.launch(), "", "leftb" + n, "lb" + n, 1);
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, "lefta" + n, "la" + n, 0);
        String uidA = SplashActivity.userVo.getUid();
        RoomActivity room = AppHost.startChat(main, "lb" + n);
        String roomId = room.getRoomId();
        AppHost.until(() -> room.getUidToUserVoMap() != null && room.getUidToUserVoMap().size() == 2);
        RecyclerView list = room.findViewById(R.id.room_recycler_view);
        int rows = list.getAdapter().getItemCount();
        // A type 3 picture message from B is written straight into the room, with B alone in its
        // seen map.
        FirebaseDatabase.getInstance().getReference("messages/" + roomId).push().setValue(new DBMessageVo(uidB,
                "http://127.0.0.1:9128/postImages/left" + n + ".png", 3, System.currentTimeMillis(), Map.of(uidB, true), null));
        AppHost.until(() -> list.getAdapter().getItemCount() > rows);

        // B's phone takes B out of the room.
        FirebaseDatabase.getInstance().getReference("rooms/" + roomId + "/users").setValue(Map.of(uidA, true));
        FirebaseDatabase.getInstance().getReference("rooms/" + roomId + "/userCount").setValue(1);
        AppHost.until(() -> room.getUidToUserVoMap().keySet().equals(Set.of(uidA)));

        // The last row is B's picture. A tap on its container must start no ImageSaveActivity,
        // since B is no longer a member.
        assertTrue(AppHost.row(list, list.getAdapter().getItemCount() - 1)
                .findViewById(R.id.room_left_content_item_content_container_layout).performClick());
        assertFalse(AppHost.started(ImageSaveActivity.class));
    }

    /** A text sent before the room has come stays in the box; sent once the members are in but before the messages have come (no list yet), it is stored. */
    @Test
    public void aTextSentBeforeTheMessagesComeIsStored() {
        long n = System.nanoTime() % 100000;
        AppHost.newUser(AppHost.launch(), "", "earlyb" + n, "eb" + n, 1);
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, "earlya" + n, "ea" + n, 0);
        UserProfileActivity profile = AppHost.openProfile(main, "eb" + n);
        AppHost.click(profile, R.id.user_profile_chat_layout);
        assertTrue(AppHost.inDialog(R.id.dialog_share_ok_text_view).performClick());
        assertTrue(AppHost.inDialog(R.id.dialog_clover_ok_button).performClick());
        AppHost.until(() -> AppHost.started(RoomActivity.class));
        // The room screen is up, and the main looper turns one task at a time until its members are in.
        RoomActivity room = Robolectric.buildActivity(RoomActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).create().start().resume().get();
        // A tap before the room itself has come sends nothing and keeps the text.
        AppHost.type(room, R.id.room_edit_text, "먼저 보내요");
        AppHost.click(room, R.id.room_send_layout);
        assertEquals("먼저 보내요", ((EditText) room.findViewById(R.id.room_edit_text)).getText().toString());
        // The main looper is stepped one task at a time until both members are in. The isIdle
        // check fails the test if work runs out first, instead of looping forever.
        while (room.getUidToUserVoMap() == null || room.getUidToUserVoMap().size() < 2) {
            assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // A null adapter means the messages have not come yet when the second send is tapped.
        assertNull(((RecyclerView) room.findViewById(R.id.room_recycler_view)).getAdapter());

        AppHost.click(room, R.id.room_send_layout);
        // The text kept in the box from the first tap is what gets stored as the room's last
        // message.
        AppHost.until(() -> "먼저 보내요".equals(last(room.getRoomId()).getContent()));
    }

    /** A picked picture whose file is gone when it is sent: the upload fails, a toast says so and the room stays. */
    @Test
    public void aPictureThatFailsToUploadIsToldOf() throws Exception {
        long n = System.nanoTime() % 100000;
        AppHost.newUser(AppHost.launch(), "", "failb" + n, "fb" + n, 1);
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, "faila" + n, "fa" + n, 0);
        RoomActivity room = AppHost.startChat(main, "fb" + n);
        AppHost.until(() -> room.getUidToUserVoMap() != null && room.getUidToUserVoMap().size() == 2);
        // The image is deleted before it is picked. The 1x1 hint then makes the resize fail as it
        // would on a missing file.
        java.io.File image = AppHost.imageFile(64, 48);
        assertTrue(image.delete());
        // Robolectric reads any picture as 100x100, a gone one too; at 1x1 the resize fails, as it would on the gone file.
        ShadowBitmapFactory.provideWidthAndHeightHints(android.net.Uri.fromFile(image), 1, 1);
        AppHost.pickImages(room, R.id.room_album_layout, image);
        // The toast comes after the failed upload, so it is polled for, and the room must stay
        // open.
        AppHost.until(() -> room.getString(R.string.fail_to_upload).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(room.isFinishing());
    }

    /** The other user's phone sends a text, as the app does there: the message, then the room's last message and time. */
    private static void otherSends(String roomId, String uid, String text) {
        // The 2 ms sleep keeps successive messages' currentTimeMillis apart. An interrupt is
        // rethrown unchecked, as callers declare no exception.
        try {
            Thread.sleep(2);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        long now = System.currentTimeMillis();
        // Only the sender is marked as having seen its own message.
        Map<String, Boolean> seen = new HashMap<>();
        seen.put(uid, true);
        // push() makes a new child key under the room's messages. The room's roomContent and
        // timestamp are then set, as the app does on send.
        DatabaseReference message = FirebaseDatabase.getInstance().getReference("messages/" + roomId).push();
        message.setValue(new DBMessageVo(uid, text, 2, now, seen, null));
        FirebaseDatabase.getInstance().getReference("rooms/" + roomId + "/roomContent").setValue(text);
        FirebaseDatabase.getInstance().getReference("rooms/" + roomId + "/timestamp").setValue(now);
    }

    /** Whether the URL is a stored picture of the room's: it is under postImages and serves the bytes. */
    private static boolean stored(String url) throws Exception {
        // The URL must lie under postImages. The method returns whether fetching it gives a
        // non-empty body.
        assertTrue(url, url.contains("postImages"));
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        try (java.io.InputStream in = connection.getInputStream()) {
            return in.readAllBytes().length > 0;
        }
    }

    /** The chat tab, then the row of the room with that user. */
    private static RoomActivity openFromChatList(MainActivity main, String name) {
        main.getBottomNavigationView().setSelectedItemId(R.id.chat_fragment_menu);
        AppHost.until(() -> main.findViewById(R.id.fragment_chat_recycler_view) != null);
        RecyclerView rooms = main.findViewById(R.id.fragment_chat_recycler_view);
        // The one-element array lets the polled lambda hand out the row it found.
        View[] row = new View[1];
        AppHost.until(() -> (row[0] = AppHost.rowWith(rooms, name)) != null);
        assertTrue(row[0].performClick());
        AppHost.until(() -> AppHost.started(RoomActivity.class));
        return AppHost.next(RoomActivity.class);
    }

    /**
     * The newest stored message of the room. It throws if the room has no messages.
     */
    private static DBMessageVo last(String roomId) {
        List<DBMessageVo> messages = AppHost.messages(roomId);
        return messages.get(messages.size() - 1);
    }

    /** The text of a message row: a notice's or a text bubble's. */
    private static String content(View row) {
        // A notice row has the notify text view; otherwise the row is taken as a text bubble.
        TextView notice = row.findViewById(R.id.room_notify_item_text_view);
        if (notice != null) {
            return notice.getText().toString();
        }
        return ((TextView) row.findViewById(R.id.room_content_item_text_view)).getText().toString();
    }

    /** The push the local server kept for the token with this body, once it is there. */
    private static JSONObject lastPush(String token, String body) throws Exception {
        // The loop does not break, so found keeps the last push with this body. Checked exceptions
        // are wrapped because the polled lambda can't throw them.
        JSONObject[] found = new JSONObject[1];
        AppHost.until(() -> {
            try {
                for (JSONObject push : AppHost.pushes(token)) {
                    if (body.equals(push.optString("body"))) {
                        found[0] = push;
                    }
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return found[0] != null;
        });
        return found[0];
    }
}
