/*
 * Checks the alarms screen end to end under Robolectric in the Korean locale, against the local
 * stub servers. The servers are started once per class, and after each test every screen that
 * AppHost.open gave is finished and closed, because the app's statics outlive a test. The test
 * reuses the pushes AppHost.pushed() composed once per JVM and signs in as their receiver. It then
 * hands single pushes to the app's messaging service and checks the dots, notifications and alarm
 * lists that follow.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class AlarmScreenTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @After
    public void closeScreens() {
        AppHost.closeOpened();
    }

    /**
     * The alarms screen: a comment's push lights the posts tab's alarm and is listed on the post
     * alarms tab, marked new until seen; a row opens its post, and a deleted row can be undone. A
     * note's push lights the chat tab's note alarm, which opens the note alarms tab.
     */
    @Test
    public void listsPostAlarmsAndOpensTheNoteTab() throws Exception {
        // The first call in a JVM signs up both users and sends every kind of push; later calls
        // return the cached result.
        AppHost.Pushed p = AppHost.pushed();
        MainActivity main = AppHost.launch();
        AppHost.signIn(main, p.receiverId);
        main.getBottomNavigationView().setSelectedItemId(R.id.post_fragment_menu);
        AppHost.until(() -> main.findViewById(R.id.fragment_post_alarm_noti_image_view) != null);
        View postDot = main.findViewById(R.id.fragment_post_alarm_noti_image_view);
        assertEquals(View.GONE, postDot.getVisibility());
        // An empty prefix matches any value, so this takes the last stored push that has a pid
        // key, which is the comment push.
        AppHost.receive(p.push("pid", ""));
        // The title is the sender's name followed by the is_comment string; notification() waits
        // until a notification with this title and text shows.
        String title = p.senderName + main.getString(R.string.is_comment);
        AppHost.notification(title, p.commentText);
        assertEquals(View.VISIBLE, postDot.getVisibility());

        AppHost.click(main, R.id.fragment_post_alarm_image_view);
        assertEquals(View.GONE, postDot.getVisibility());
        // open skips started intents of other classes until it finds an AlarmActivity, then builds
        // that activity.
        AlarmActivity alarm = AppHost.open(AlarmActivity.class);
        assertEquals(0, ((ViewPager2) alarm.findViewById(R.id.activity_alarm_view_pager)).getCurrentItem());
        RecyclerView list = alarm.findViewById(R.id.fragment_post_alarm_recycler_view);
        View row = AppHost.row(list, 0);
        assertEquals(title, text(row, R.id.activity_alarm_content_item_title_text_view));
        assertEquals(p.commentText, text(row, R.id.activity_alarm_content_item_content_text_view));
        // An unseen alarm row is drawn with this colour; the second visit below checks that the
        // colour is gone once the alarm has been seen.
        int newColor = alarm.getResources().getColor(R.color.blue_background);
        assertEquals(newColor, ((ColorDrawable) row.getBackground()).getColor());

        assertTrue(row.performClick());
        // The post screen is only read from the started-activity queue, not built, so the alarm
        // screen stays in front.
        Intent post = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(p.pid, post.getStringExtra("pid"));

        assertTrue(row.findViewById(R.id.activity_alarm_content_item_delete_image_view).performClick());
        // Deleting empties the list, and the snackbar's action restores the row, bringing the
        // count back to 1.
        AppHost.until(() -> list.getAdapter().getItemCount() == 0);
        AppHost.until(() -> alarm.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        assertTrue(alarm.findViewById(com.google.android.material.R.id.snackbar_action).performClick());
        assertEquals(1, list.getAdapter().getItemCount());
        AppHost.click(alarm, R.id.activity_alarm_back_image_view);
        AppHost.close(alarm);

        AppHost.click(main, R.id.fragment_post_alarm_image_view);
        AlarmActivity seen = AppHost.open(AlarmActivity.class);
        View seenRow = AppHost.row(seen.findViewById(R.id.fragment_post_alarm_recycler_view), 0);
        assertNotEquals(newColor, ((ColorDrawable) seenRow.getBackground()).getColor());
        AppHost.click(seen, R.id.activity_alarm_back_image_view);
        AppHost.close(seen);

        main.getBottomNavigationView().setSelectedItemId(R.id.chat_fragment_menu);
        AppHost.until(() -> main.findViewById(R.id.fragment_chat_note_alarm_noti_image_view) != null);
        View noteDot = main.findViewById(R.id.fragment_chat_note_alarm_noti_image_view);
        assertEquals(View.GONE, noteDot.getVisibility());
        // The last push with a sendUid key is the note push.
        AppHost.receive(p.push("sendUid", ""));
        AppHost.notification(p.senderName + main.getString(R.string.is_note), p.noteText);
        assertEquals(View.VISIBLE, noteDot.getVisibility());
        AppHost.click(main, R.id.fragment_chat_note_alarm_image_view);
        assertEquals(View.GONE, noteDot.getVisibility());
        AlarmActivity notes = AppHost.open(AlarmActivity.class);
        // Page 1 of the pager is the note alarms tab.
        assertEquals(1, ((ViewPager2) notes.findViewById(R.id.activity_alarm_view_pager)).getCurrentItem());
    }

    /**
     * Throws ClassCastException if the view with this id is not a TextView.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
