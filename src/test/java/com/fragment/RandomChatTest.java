/*
 * Robolectric tests of the chat tab's random chat sheet. They run in the Korean locale against
 * servers started once for the class. Each test signs up fresh users and opens the sheet through
 * openRandomChat. It then sets birth years through ages, presses start and confirms the clover
 * prompt. The first test checks that a fitting user ends up in a new room, the second that
 * reversed or unmatched years start nothing, and the third that leaving the wait starts no room.
 * waitDialogs picks the waiting dialogs out of every dialog shown.
 */
package com.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.activity.AppHost;
import com.activity.MainActivity;
import com.activity.R;
import com.activity.RoomActivity;
import com.activity.SplashActivity;
import com.vo.DBRoomVo;
import com.vo.UserVo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The ko-rKR qualifier makes resource lookups Korean, which the literal hint compared in the first
 * test relies on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class RandomChatTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    /**
     * Random chat with ESFP women born in 1999: for a clover, the waiting dialog finds such a user,
     * closes, and a room with that user opens.
     */
    @Test
    public void matchesAUserOfTheChosenKind() {
        // The nanosecond clock modulo 100000 gives a suffix of up to five digits, e.g. 1234567890
        // % 100000 = 67890, so ids such as randomb67890 differ between runs that share the
        // servers.
        long n = System.nanoTime() % 100000;
        // The user to be found is signed up first, in its own launch, so it exists before the
        // searcher starts looking.
        AppHost.signUp(AppHost.launch(), "randomb" + n, "xb" + n, 15);
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, "randoma" + n, "xa" + n, 0);
        // Read right after the second sign-up, while SplashActivity.userVo is the searcher, and
        // used below to tell the searcher's room entry from the match.
        String uidA = SplashActivity.userVo.getUid();

        Dialog sheet = openRandomChat(main);
        TextView region = sheet.findViewById(R.id.bottom_random_chat_emd_text_view);
        // No region is chosen at first, so the text is empty and only the hint shows.
        assertEquals("", region.getText().toString());
        assertEquals("전체 지역", String.valueOf(region.getHint()));
        sheet.findViewById(R.id.bottom_random_chat_mbti_select_layout).performClick();
        AppHost.pick(16);
        assertEquals("ESFP", ((TextView) sheet.findViewById(R.id.bottom_random_chat_mbti_select_text_view)).getText().toString());
        // Rows 99 and 99 are 1999 to 1999, so the search asks for a single birth year.
        ages(sheet, 99, 99);
        sheet.findViewById(R.id.bottom_random_chat_gender_female_text_view).performClick();
        sheet.findViewById(R.id.bottom_random_chat_start_text_view).performClick();
        // Starting brings up a clover confirmation; the test fails here unless inDialog finds its
        // OK button and the click is handled.
        assertTrue(AppHost.inDialog(R.id.dialog_clover_ok_button).performClick());

        AppHost.until(() -> AppHost.started(RoomActivity.class));
        RoomActivity room = AppHost.next(RoomActivity.class);
        // At least one waiting dialog must have been shown, and by the time the room has started
        // every one of them must be closed.
        assertFalse(waitDialogs().isEmpty());
        for (Dialog wait : waitDialogs()) {
            assertFalse(wait.isShowing());
        }
        // The room's user map fills in later, and two entries mean both members are loaded before
        // the stored room is read.
        AppHost.until(() -> room.getUidToUserVoMap() != null && room.getUidToUserVoMap().size() == 2);
        // The stored room must hold the searcher, and every other member must meet all three
        // filters: lower-case esfp, a birthday starting 1999 and gender 1 for the female choice.
        DBRoomVo stored = AppHost.data("rooms/" + room.getRoomId(), DBRoomVo.class);
        assertTrue(stored.getUsers().containsKey(uidA));
        for (String uid : stored.getUsers().keySet()) {
            if (!uid.equals(uidA)) {
                UserVo match = AppHost.user(uid);
                assertEquals("esfp", match.getMbtiType());
                assertTrue(match.getBirthday().startsWith("1999"));
                assertEquals(1, match.getGender());
                assertNotEquals(uidA, uid);
            }
        }
        // Waits until the searcher's clover count on the server reaches 1.
        AppHost.until(() -> AppHost.user(uidA).getClover() == 1);
    }

    /** A start year after the end year is refused; when no user fits, the app says so and opens nothing. */
    @Test
    public void refusesReversedAgesAndSaysWhenNoOneFits() {
        long n = System.nanoTime() % 100000;
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, "randomc" + n, "xc" + n, 0);

        Dialog sheet = openRandomChat(main);
        // Start row 100 is 2000 and end row 99 is 1999, a reversed range: only the notify_age
        // toast follows and no waiting dialog appears.
        ages(sheet, 100, 99);
        sheet.findViewById(R.id.bottom_random_chat_start_text_view).performClick();
        assertTrue(AppHost.inDialog(R.id.dialog_clover_ok_button).performClick());
        assertEquals(main.getString(R.string.notify_age), ShadowToast.getTextOfLatestToast());
        assertTrue(waitDialogs().isEmpty());

        // Rows 0 and 0 ask for births in 1900, which the test expects no user to have, so the
        // search ends in the no_user info dialog.
        ages(sheet, 0, 0);
        sheet.findViewById(R.id.bottom_random_chat_start_text_view).performClick();
        assertTrue(AppHost.inDialog(R.id.dialog_clover_ok_button).performClick());
        assertEquals(main.getString(R.string.no_user),
                ((TextView) AppHost.inDialog(R.id.dialog_info_content_text_view)).getText().toString());
        for (Dialog wait : waitDialogs()) {
            assertFalse(wait.isShowing());
        }
        assertFalse(AppHost.started(RoomActivity.class));
        // Both confirmed attempts still leave the local user at 2 clovers.
        assertEquals(2, (int) SplashActivity.userVo.getClover());
    }

    /** Leaving the waiting dialog while the search runs: no chat starts, though a user fits. */
    @Test
    public void leavingTheWaitStartsNoChat() {
        long n = System.nanoTime() % 100000;
        AppHost.signUp(AppHost.launch(), "randomd" + n, "xd" + n, 15);
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, "randome" + n, "xe" + n, 0);

        Dialog sheet = openRandomChat(main);
        sheet.findViewById(R.id.bottom_random_chat_mbti_select_layout).performClick();
        AppHost.pick(16);
        ages(sheet, 99, 99);
        sheet.findViewById(R.id.bottom_random_chat_gender_female_text_view).performClick();
        sheet.findViewById(R.id.bottom_random_chat_start_text_view).performClick();
        assertTrue(AppHost.inDialog(R.id.dialog_clover_ok_button).performClick());
        // The exit is pressed right after confirming, while a fitting user exists; the
        // RoomActivity check comes only after AppHost.settle.
        assertTrue(AppHost.inDialog(R.id.dialog_user_wait_exit_text_view).performClick());
        AppHost.settle();
        assertFalse(AppHost.started(RoomActivity.class));
    }

    /** The chat tab's random chat button: its bottom sheet. */
    private static Dialog openRandomChat(MainActivity main) {
        // Switches the bottom navigation to the chat tab and waits until its random chat button
        // exists before clicking it.
        main.getBottomNavigationView().setSelectedItemId(R.id.chat_fragment_menu);
        AppHost.until(() -> main.findViewById(R.id.fragment_chat_random_chat_image_view) != null);
        AppHost.click(main, R.id.fragment_chat_random_chat_image_view);
        // Waiting for the start button first makes the latest dialog returned next the sheet
        // itself.
        AppHost.inDialog(R.id.bottom_random_chat_start_text_view);
        return ShadowDialog.getLatestDialog();
    }

    /** Picks the birth years (rows of the year lists, 0 = 1900) in the sheet. */
    private static void ages(Dialog sheet, int startRow, int endRow) {
        sheet.findViewById(R.id.bottom_random_chat_age_start_text_view).performClick();
        AppHost.pick(startRow);
        sheet.findViewById(R.id.bottom_random_chat_age_end_text_view).performClick();
        AppHost.pick(endRow);
    }

    /**
     * Shown dialogs include ones already closed, so callers check isShowing; a waiting dialog is
     * recognised only by having the exit view.
     */
    private static List<Dialog> waitDialogs() {
        List<Dialog> waits = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.dialog_user_wait_exit_text_view) != null) {
                waits.add(dialog);
            }
        }
        return waits;
    }
}
