/*
 * Runs the note feature end to end. Each test creates a receiver and a sender and sends a note
 * from the receiver's profile. It follows that note into the alarm screen's note page, the
 * conversation screen, and the push the server composes for the receiver's token. Screens opened
 * are closed after each test. pull stands in for a user's swipe on a SwipeRefreshLayout, including
 * the spinner animation end Robolectric never reaches. rowWith and pushes wrap AppHost calls so
 * they fit inside waits.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class NoteTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @After
    public void closeScreens() {
        // Closes the screens opened during the test, so the next test does not start on top of
        // them.
        AppHost.closeOpened();
    }

    /** Send a note from a user's profile: too short is refused, a draft left is offered back; sent, it opens the note tab and the server composes the receiver's push. */
    @Test
    public void sendsANoteFromAUsersProfile() throws Exception {
        // Part of every token, login id and nickname, so each run's users and pushes are told
        // apart from earlier runs on the same servers.
        String n = String.valueOf(System.nanoTime() % 1_000_000);
        MainActivity main = AppHost.launch();
        AppHost.newUser(main, "tok-noteto-" + n, "noteto" + n, "쪽지받는" + n, 5);
        // A second launch before the next newUser call creates the sender on a fresh main screen;
        // the sender's uid is kept to match the push.
        main = AppHost.launch();
        String fromUid = AppHost.newUser(main, "tok-notefrom-" + n, "notefrom" + n, "쪽지쓰는" + n, 0);

        UserProfileActivity profile = AppHost.openProfile(main, "쪽지받는" + n);
        AppHost.click(profile, R.id.user_profile_note_layout);
        NoteSendActivity send = AppHost.open(NoteSendActivity.class);
        // A one-character note is refused with the note_notify toast, and the screen stays open
        // for the next text.
        AppHost.type(send, R.id.activity_note_send_content_edit_text, "안");
        AppHost.click(send, R.id.activity_note_send_complete_text_view);
        assertEquals(send.getString(R.string.note_notify), ShadowToast.getTextOfLatestToast());
        AppHost.type(send, R.id.activity_note_send_content_edit_text, "처음 보내는 쪽지예요");
        // Going back with unsent text shows a dialog whose OK closes the screen; no push goes out,
        // and the text is offered again on the next open.
        AppHost.click(send, R.id.activity_note_send_back_image_view);
        assertTrue(AppHost.inDialog(R.id.dialog_remove_ok_text_view).performClick());
        assertTrue(send.isFinishing());
        assertTrue(AppHost.pushes("tok-noteto-" + n).isEmpty());

        AppHost.click(profile, R.id.user_profile_note_layout);
        send = AppHost.open(NoteSendActivity.class);
        // The load dialog's OK puts the earlier text back into the edit text.
        assertTrue(AppHost.inDialog(R.id.dialog_load_ok_text_view).performClick());
        assertEquals("처음 보내는 쪽지예요", text(send.getWindow().getDecorView(), R.id.activity_note_send_content_edit_text));
        AppHost.click(send, R.id.activity_note_send_complete_text_view);
        AppHost.until(send::isFinishing);

        // Sending finishes the screen and starts the alarm screen on page 1, where the
        // conversation's row names the receiver.
        AppHost.until(() -> AppHost.started(AlarmActivity.class));
        AlarmActivity alarm = AppHost.open(AlarmActivity.class);
        assertEquals(1, ((ViewPager2) alarm.findViewById(R.id.activity_alarm_view_pager)).getCurrentItem());
        View row = rowWith(alarm.findViewById(R.id.fragment_note_alarm_recycler_view), "쪽지받는" + n);
        assertEquals("처음 보내는 쪽지예요", text(row, R.id.fragment_note_alarm_content_item_content_text_view));

        // The push is composed by the server and arrives later, so it is waited for; title is the
        // sender's nickname, body the note, and sendUid the sender's uid.
        AppHost.until(() -> pushes("tok-noteto-" + n).size() == 1);
        JSONObject push = pushes("tok-noteto-" + n).get(0);
        assertEquals("쪽지쓰는" + n, push.getString("title"));
        assertEquals("처음 보내는 쪽지예요", push.getString("body"));
        assertEquals(fromUid, push.getString("sendUid"));
    }

    /** Note inbox and conversation: the chat tab's note alarm opens the inbox; a row opens the conversation, where a reply joins and a pull refreshes every row. */
    @Test
    public void inboxOpensTheConversationWithItsReply() throws Exception {
        String n = String.valueOf(System.nanoTime() % 1_000_000);
        MainActivity main = AppHost.launch();
        AppHost.newUser(main, "tok-inbox-" + n, "inbox" + n, "받은함" + n, 5);
        main = AppHost.launch();
        AppHost.newUser(main, "tok-writer-" + n, "writer" + n, "글쓴이" + n, 0);
        AppHost.click(AppHost.openProfile(main, "받은함" + n), R.id.user_profile_note_layout);
        NoteSendActivity send = AppHost.open(NoteSendActivity.class);
        AppHost.type(send, R.id.activity_note_send_content_edit_text, "잘 지내세요?");
        AppHost.click(send, R.id.activity_note_send_complete_text_view);
        AppHost.until(send::isFinishing);
        // Read after the send screen finished, so the note is at least as old as any age computed
        // from this time.
        long sentAt = System.currentTimeMillis();

        main = AppHost.launch();
        AppHost.signIn(main, "inbox" + n);
        main.getBottomNavigationView().setSelectedItemId(R.id.chat_fragment_menu);
        // Idling lets the chat tab be built before its note alarm icon is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.click(main, R.id.fragment_chat_note_alarm_image_view);
        AppHost.until(() -> AppHost.started(AlarmActivity.class));
        AlarmActivity alarm = AppHost.open(AlarmActivity.class);
        assertEquals(1, ((ViewPager2) alarm.findViewById(R.id.activity_alarm_view_pager)).getCurrentItem());
        View row = rowWith(alarm.findViewById(R.id.fragment_note_alarm_recycler_view), "글쓴이" + n);
        assertEquals("잘 지내세요?", text(row, R.id.fragment_note_alarm_content_item_content_text_view));
        // The unread marker on the row is visible before the row has been opened.
        assertEquals(View.VISIBLE, row.findViewById(R.id.fragment_note_alarm_content_item_noti_image_view).getVisibility());

        assertTrue(row.performClick());
        NoteActivity note = AppHost.open(NoteActivity.class);
        assertEquals("글쓴이" + n, text(note.getWindow().getDecorView(), R.id.activity_note_title_text_view));
        RecyclerView list = note.findViewById(R.id.activity_note_recycler_view);
        // Notes start at row 1, newest first; after the reply the list has 3 rows, with the sent
        // reply at row 1 and the received note at row 2.
        assertEquals(note.getString(R.string.received_note), text(AppHost.row(list, 1), R.id.activity_note_content_item_title_text_view));

        AppHost.click(note, R.id.activity_note_fab_layout);
        NoteSendActivity reply = AppHost.open(NoteSendActivity.class);
        AppHost.type(reply, R.id.activity_note_send_content_edit_text, "네, 덕분에요");
        AppHost.click(reply, R.id.activity_note_send_complete_text_view);
        AppHost.until(reply::isFinishing);
        pull(note.findViewById(R.id.activity_note_swipe_layout));
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(note.getString(R.string.sent_note), text(AppHost.row(list, 1), R.id.activity_note_content_item_title_text_view));
        assertEquals("네, 덕분에요", text(AppHost.row(list, 1), R.id.activity_note_content_item_content_text_view));
        assertEquals("잘 지내세요?", text(AppHost.row(list, 2), R.id.activity_note_content_item_content_text_view));

        // Once the first note's time reads a minute more, a pull shows it anew on the last row too.
        long age = System.currentTimeMillis() - sentAt;
        // Sleeps until just past the next whole minute of age: at 20,000 ms, minutes is 1 and the
        // sleep 41,000 ms, leaving the note about 61 s old; at 70,000 ms, minutes is 2 and the
        // sleep 51,000 ms. The next pull must redraw row 2 with that count.
        long minutes = age / 60_000 + 1;
        Thread.sleep(minutes * 60_000 + 1_000 - age);
        pull(note.findViewById(R.id.activity_note_swipe_layout));
        assertEquals(minutes + note.getString(R.string.minute_ago), text(AppHost.row(list, 2), R.id.activity_note_content_item_date_text_view));
    }

    /**
     * A user's pull down on the list. The spinner's move into place ends in a drawn frame, which
     * Robolectric doesn't draw: its end is called as the frame would.
     */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        // The drag starts at y 20 mid-width, moves 30 px every 10 ms for 12 steps to y 380, and
        // lifts at 130 ms, far enough that the layout must report refreshing.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int i = 1; i <= 12; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 20 + i * 30, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 130, MotionEvent.ACTION_UP, x, 20 + 12 * 30, 0));
        assertTrue("the list was not pulled", layout.isRefreshing());
        // After the spinner has moved for 300 ms, View's protected onAnimationEnd is made
        // reachable by reflection and called on each child whose class is named CircleImageView;
        // the last 100 ms of idling lets what that end posts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                end.invoke(layout.getChildAt(i));
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static View rowWith(RecyclerView list, String text) {
        // The one-element array lets the wait's lambda keep the row it found, since a lambda
        // cannot assign a local variable.
        View[] row = new View[1];
        AppHost.until(() -> (row[0] = AppHost.rowWith(list, text)) != null);
        return row[0];
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static List<JSONObject> pushes(String token) {
        try {
            // AppHost.pushes throws a checked exception, which a lambda passed to until cannot
            // throw, so it is rethrown as an AssertionError that fails the test.
            return AppHost.pushes(token);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
