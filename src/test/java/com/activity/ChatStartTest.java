/*
 * Tests starting a 1:1 chat from another user's profile, against servers started once for the
 * class. In each test a second user signs up first, then the acting user signs up on a new launch,
 * so `SplashActivity.userVo` ends up holding the actor. The first test checks the charge for a new
 * room, the stored room and user links, and the push to the other user. The second test spends
 * both starting clovers by entering a room twice and expects the clover shop on the third try. The
 * third test confirms twice quickly and counts the clover dialogs that are still showing.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.vo.DBRoomVo;
import com.vo.UserVo;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class ChatStartTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    /**
     * From a profile: the start dialog, the clover dialog, a new room for both users that costs one
     * clover and tells the other user; starting again opens the same room for free.
     */
    @Test
    public void startsAChatForOneClover() throws Exception {
        long n = System.nanoTime() % 100000;
        // The first argument is the push token that `pushWithBody` later searches under to find
        // what the other user was sent.
        String uidB = AppHost.newUser(AppHost.launch(), "startTokB" + n, "startb" + n, "cb" + n, 1);
        MainActivity main = AppHost.launch();
        String uidA = AppHost.newUser(main, "startTokA" + n, "starta" + n, "ca" + n, 0);

        UserProfileActivity profile = AppHost.openProfile(main, "cb" + n);
        AppHost.click(profile, R.id.user_profile_chat_layout);
        assertTrue(((TextView) AppHost.inDialog(R.id.dialog_share_content_text_view)).getText().toString().startsWith("cb" + n + "님과 1:1 채팅"));
        assertTrue(AppHost.inDialog(R.id.dialog_share_ok_text_view).performClick());
        // A new user holds 2 clovers; the dialog shows that count plus the unit string, and
        // confirming drops it to 1.
        assertEquals("2" + profile.getString(R.string.unit), ((TextView) AppHost.inDialog(R.id.dialog_clover_count_text_view)).getText().toString());
        assertTrue(AppHost.inDialog(R.id.dialog_clover_ok_button).performClick());
        AppHost.until(() -> AppHost.started(RoomActivity.class));
        RoomActivity room = AppHost.next(RoomActivity.class);
        String roomId = room.getRoomId();

        // Both the server record and the in-memory user must reach 1, so the local copy is known
        // to follow the server.
        AppHost.until(() -> AppHost.user(uidA).getClover() == 1 && SplashActivity.userVo.getClover() == 1);
        AppHost.until(() -> ("cb" + n).contentEquals(((TextView) room.findViewById(R.id.room_title_text_view)).getText()));
        DBRoomVo stored = AppHost.data("rooms/" + roomId, DBRoomVo.class);
        assertEquals(Map.of(uidA, true, uidB, true), stored.getUsers());
        assertEquals(2, stored.getUserCount());
        UserVo a = AppHost.user(uidA);
        UserVo b = AppHost.user(uidB);
        assertTrue(a.getRooms().containsKey(roomId) && b.getRooms().containsKey(roomId));
        // Each user's room meta entry for the room must name the other user.
        assertTrue(a.getRoomsMeta().get(roomId).contains(uidB) && b.getRoomsMeta().get(roomId).contains(uidA));
        // The expected push body is the starter's nickname followed by the `is_enter` string.
        String enter = "ca" + n + room.getString(R.string.is_enter);
        // A one-element array lets the polling lambda keep the push it found, since a local
        // variable captured by a lambda cannot be reassigned.
        JSONObject[] push = new JSONObject[1];
        AppHost.until(() -> (push[0] = pushWithBody("startTokB" + n, enter)) != null);
        assertEquals(roomId, push[0].getString("roomId"));
        assertEquals("ca" + n, push[0].getString("title"));

        // Again: both are in that room, so it opens without the clover dialog.
        AppHost.click(profile, R.id.user_profile_chat_layout);
        assertTrue(AppHost.inDialog(R.id.dialog_share_ok_text_view).performClick());
        AppHost.until(() -> AppHost.started(RoomActivity.class));
        assertEquals(roomId, AppHost.next(RoomActivity.class).getRoomId());
        // The latest dialog has no clover button and the count stays at 1, so the second start
        // opened the existing room without charging.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clover_ok_button) == null);
        assertEquals(1, (int) AppHost.user(uidA).getClover());
    }

    /** Each new entry into a room costs a clover; with none left, starting a chat opens the clover shop instead. */
    @Test
    public void withoutCloversTheCloverShopOpens() {
        long n = System.nanoTime() % 100000;
        AppHost.signUp(AppHost.launch(), "shopb" + n, "sb" + n, 1);
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, "shopa" + n, "sa" + n, 0);
        String uidA = SplashActivity.userVo.getUid();

        // The first entry costs 2 → 1 and the second 1 → 0; leaving in between removes the user
        // from the room, so the second entry is charged again.
        leave(AppHost.startChat(main, "sb" + n));
        AppHost.until(() -> AppHost.user(uidA).getClover() == 1);
        RoomActivity again = AppHost.startChat(main, "sb" + n);
        AppHost.until(() -> AppHost.user(uidA).getClover() == 0 && SplashActivity.userVo.getClover() == 0);
        leave(again);

        UserProfileActivity profile = AppHost.openProfile(main, "sb" + n);
        AppHost.click(profile, R.id.user_profile_chat_layout);
        assertTrue(AppHost.inDialog(R.id.dialog_share_ok_text_view).performClick());
        // With 0 clovers, confirming the start opens the clover shop instead of a room.
        AppHost.until(() -> AppHost.started(MyCloverActivity.class));
        assertEquals(0, (int) AppHost.user(uidA).getClover());
        // A null value at the user's key under the room's users means leaving took the user out
        // and no third entry added them back.
        assertTrue(AppHost.data("rooms/" + again.getRoomId() + "/users/" + uidA, Boolean.class) == null);
    }

    /** The start confirmed twice before the two profiles are read asks for a clover once, not once per read. */
    @Test
    public void aStartConfirmedTwiceAsksOnce() {
        long n = System.nanoTime() % 100000;
        AppHost.signUp(AppHost.launch(), "twiceb" + n, "tb" + n, 1);
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, "twicea" + n, "ta" + n, 0);

        UserProfileActivity profile = AppHost.openProfile(main, "tb" + n);
        for (int i = 0; i < 2; i++) {
            AppHost.click(profile, R.id.user_profile_chat_layout);
            assertTrue(AppHost.inDialog(R.id.dialog_share_ok_text_view).performClick());
        }
        AppHost.inDialog(R.id.dialog_clover_ok_button);
        // Settling lets any pending second profile read run, so a duplicate clover dialog would be
        // showing by the time dialogs are counted.
        AppHost.settle();
        int asks = 0;
        // Only dialogs that are still showing and contain the clover button are counted; exactly
        // one is expected even though the start was confirmed twice.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.dialog_clover_ok_button) != null) {
                asks++;
            }
        }
        assertEquals(1, asks);
    }

    /** The drawer's exit, confirmed. */
    private static void leave(RoomActivity room) {
        // Waits until the room has loaded both users before using its drawer.
        AppHost.until(() -> room.getUidToUserVoMap() != null && room.getUidToUserVoMap().size() == 2);
        AppHost.click(room, R.id.room_menu_image_view);
        AppHost.click(room, R.id.room_drawer_view_exit_image_view);
        assertTrue(AppHost.inDialog(R.id.dialog_save_ok_text_view).performClick());
        AppHost.close(room);
    }

    /** The push the local server kept for the token with this body, or null. */
    private static JSONObject pushWithBody(String token, String body) {
        try {
            // `optString` yields an empty string for a push without a body, so such pushes are
            // skipped rather than throwing.
            for (JSONObject push : AppHost.pushes(token)) {
                if (body.equals(push.optString("body"))) {
                    return push;
                }
            }
            return null;
        } catch (Exception e) {
            // Rethrown as an unchecked `AssertionError`, so the method declares no checked
            // exception and can be called inside the polling lambda, while a failed read still
            // fails the test.
            throw new AssertionError(e);
        }
    }
}
