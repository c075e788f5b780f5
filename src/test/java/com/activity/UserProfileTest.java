/*
 * Robolectric tests exercise a user's profile screen. The first checks the fields shown for a new
 * user, and that the more-menu and the chat, note and call buttons show on someone else's profile
 * but not on one's own. The second sets up a chat room between two users, then reports and blocks
 * the other user from the more-menu. It then checks the report document, the blocker's blacklist
 * and rooms, the room's members and last message, and the users list. reportsAbout reads the
 * reports collection directly.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.vo.DBMessageVo;
import com.vo.DBRoomVo;
import com.vo.ReportVo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class UserProfileTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    /** A user row opens that user's profile; one's own profile has no more-menu and no chat, note or call buttons. */
    @Test
    public void viewsAUsersProfile() {
        // One nanoTime suffix, 0 to 99999, is shared by both names so the test can find each user
        // again by name.
        long n = System.nanoTime() % 100000;
        AppHost.signUp(AppHost.launch(), "profileb" + n, "pb" + n, 4);
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, "profilea" + n, "pa" + n, 0);

        UserProfileActivity profile = AppHost.openProfile(main, "pb" + n);
        assertEquals("INFJ", text(profile, R.id.user_profile_mbti_text_view));
        assertEquals("#1999", text(profile, R.id.user_profile_birthday_text_view));
        assertEquals(profile.getString(R.string.female), text(profile, R.id.user_profile_gender_text_view));
        assertEquals("안녕하세요", text(profile, R.id.user_profile_introduce_text_view));
        // A user who has set no town shows the no_verify text in its place.
        assertEquals(profile.getString(R.string.no_verify), text(profile, R.id.user_profile_emd_text_view));
        for (int id : new int[]{R.id.user_profile_more_image_view, R.id.user_profile_chat_layout, R.id.user_profile_note_layout, R.id.user_profile_vchat_layout}) {
            assertEquals(View.VISIBLE, profile.findViewById(id).getVisibility());
        }

        UserProfileActivity own = AppHost.openProfile(main, "pa" + n);
        for (int id : new int[]{R.id.user_profile_more_image_view, R.id.user_profile_chat_layout, R.id.user_profile_note_layout, R.id.user_profile_vchat_layout}) {
            assertEquals(View.GONE, own.findViewById(id).getVisibility());
        }
    }

    /**
     * The more-menu: a report needs five characters and is stored; blocking stores the blacklist,
     * leaves the rooms shared with that user and hides the user from the list.
     */
    @Test
    public void reportsAndBlocksAUser() {
        long n = System.nanoTime() % 100000;
        AppHost.signUp(AppHost.launch(), "blockb" + n, "bb" + n, 1);
        // Each sign-up replaces SplashActivity.userVo, so each uid is read straight after its own
        // sign-up.
        String uidB = SplashActivity.userVo.getUid();
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, "blocka" + n, "ba" + n, 0);
        String uidA = SplashActivity.userVo.getUid();
        RoomActivity room = AppHost.startChat(main, "bb" + n);
        String roomId = room.getRoomId();
        // Waiting for both members makes sure the room is set up before the test leaves it.
        AppHost.until(() -> room.getUidToUserVoMap() != null && room.getUidToUserVoMap().size() == 2);
        room.onBackPressed();
        AppHost.close(room);

        UserProfileActivity profile = AppHost.openProfile(main, "bb" + n);
        AppHost.click(profile, R.id.user_profile_more_image_view);
        // The second menu item opens the report dialog.
        assertTrue(AppHost.inDialog(R.id.dialog_user_more_2_text_view).performClick());
        ((TextView) AppHost.inDialog(R.id.dialog_report_edit_text)).setText("나빠요");
        // "나빠요" has three characters, under the five required, so only the report_notify toast
        // follows.
        assertTrue(AppHost.inDialog(R.id.dialog_report_ok_button).performClick());
        assertEquals(profile.getString(R.string.report_notify), ShadowToast.getTextOfLatestToast());
        ((TextView) AppHost.inDialog(R.id.dialog_report_edit_text)).setText("욕설을 했어요");
        assertTrue(AppHost.inDialog(R.id.dialog_report_ok_button).performClick());
        AppHost.until(() -> profile.getString(R.string.success_to_report).equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one report shows that the short one was not stored.
        List<ReportVo> reports = reportsAbout(uidB);
        assertEquals(1, reports.size());
        assertEquals(uidA, reports.get(0).getFromUid());
        assertEquals("욕설을 했어요", reports.get(0).getContent());

        AppHost.click(profile, R.id.user_profile_more_image_view);
        // The first menu item blocks, and the save dialog's OK confirms it.
        assertTrue(AppHost.inDialog(R.id.dialog_user_more_1_text_view).performClick());
        assertTrue(AppHost.inDialog(R.id.dialog_save_ok_text_view).performClick());
        assertEquals(profile.getString(R.string.success_to_block), ShadowToast.getTextOfLatestToast());
        // Blocking updates the blocker's user document: the other uid joins the blacklist and the
        // shared room leaves the rooms map.
        AppHost.until(() -> AppHost.user(uidA).getBlacklist().containsKey(uidB)
                && !AppHost.user(uidA).getRooms().containsKey(roomId));
        DBRoomVo stored = AppHost.data("rooms/" + roomId, DBRoomVo.class);
        // The room keeps only the blocked user, and its last message is the blocker's name
        // followed by the is_out text.
        assertEquals(1, stored.getUserCount());
        assertEquals(Map.of(uidB, true), stored.getUsers());
        List<DBMessageVo> messages = AppHost.messages(roomId);
        assertEquals("ba" + n + profile.getString(R.string.is_out), messages.get(messages.size() - 1).getContent());

        RecyclerView users = main.findViewById(R.id.fragment_user_recycler_view);
        // The list must still show the blocker but no longer the blocked user.
        AppHost.until(() -> AppHost.rowWith(users, "ba" + n) != null && AppHost.rowWith(users, "bb" + n) == null);
    }

    private static String text(UserProfileActivity profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    private static List<ReportVo> reportsAbout(String uid) {
        // A one-element array carries the snapshot out of the listener, since the lambda cannot
        // assign a local variable.
        QuerySnapshot[] result = new QuerySnapshot[1];
        FirebaseFirestore.getInstance().collection("reports").whereEqualTo("toUid", uid).get()
                .addOnSuccessListener(snapshot -> result[0] = snapshot);
        // The query runs asynchronously, so the test waits for the success listener before
        // reading.
        AppHost.until(() -> result[0] != null);
        List<ReportVo> reports = new ArrayList<>();
        // Each matching document is mapped to a ReportVo.
        for (DocumentSnapshot document : result[0]) {
            reports.add(document.toObject(ReportVo.class));
        }
        return reports;
    }
}
