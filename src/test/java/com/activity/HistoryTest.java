/*
 * Both tests leave a mental age test through Back and save it at the prompt, then open the history
 * from the tests tab. The first test checks the saved entry's result text and rate, resumes it
 * with its answers, and deletes it. It then reopens the history to see it empty. The second test
 * deletes an entry and taps its stale row view, expecting no activity to be started.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The test history (the tests tab's history icon): an unfinished test resumed from it, and an entry deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class HistoryTest {

    /**
     * Once per class, before any test launches the app.
     */
    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    /**
     * A mental age test left after 3 of 48 answers (and saved at the prompt) is listed as 6% with no result;
     * tapped, it reopens with those 3 answers. Deleted, it is gone from the history for good.
     */
    @Test
    public void unfinishedTestResumesAndDeletes() {
        MainActivity main = AppHost.launch();
        AppHost.startTest(main, R.string.mental_title);
        MentalTestActivity test = AppHost.next(MentalTestActivity.class);
        // Questions 1 to 3 get the yes button and every later one gets 0, which gives the 3
        // answered questions checked in the history and on resume.
        AppHost.answer(test.findViewById(R.id.mental_test_recycler_view), n -> n <= 3 ? R.id.mental_test_list_yes_button : 0);
        test.onBackPressed();
        // Back on a test with answers brings up the save prompt; confirming it saves the progress
        // and finishes the activity.
        AppHost.clickInDialog(R.id.dialog_save_ok_text_view);
        assertTrue(test.isFinishing());

        AppHost.click(main, R.id.fragment_main_history_image_view);
        HistoryActivity history = AppHost.next(HistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.activity_history_recycler_view);
        View entry = AppHost.rowWith(list, main.getString(R.string.mental_title));
        assertNotNull(entry);
        // 3 of 48 answered is 6.25%, shown as 6%, and an unfinished test's result shows the
        // unknown string; both views are joined with a space so one comparison checks them.
        assertEquals(main.getString(R.string.unknown) + " 6%", ((TextView) entry.findViewById(R.id.history_content_item_result_text_view)).getText()
                + " " + ((TextView) entry.findViewById(R.id.history_content_item_rate_text_view)).getText());

        assertTrue(entry.performClick());
        MentalTestActivity resumed = AppHost.next(MentalTestActivity.class);
        RecyclerView questions = resumed.findViewById(R.id.mental_test_recycler_view);
        // Rows 0 to 3 are checked: yes is ticked on the first three and not on the fourth, so
        // exactly the saved answers came back.
        for (int i = 0; i < 4; i++) {
            assertEquals("question " + (i + 1), i < 3, ((RadioButton) AppHost.row(questions, i).findViewById(R.id.mental_test_list_yes_button)).isChecked());
        }
        // Finishing the resumed test leaves the history activity open, and its list is used again
        // below.
        resumed.finish();

        int rows = list.getAdapter().getItemCount();
        assertTrue(AppHost.rowWith(list, main.getString(R.string.mental_title)).findViewById(R.id.history_content_item_delete_image_view).performClick());
        AppHost.clickInDialog(R.id.dialog_remove_ok_text_view);
        // The adapter drops the row as soon as the removal dialog is confirmed.
        assertEquals(rows - 1, list.getAdapter().getItemCount());
        history.finish();

        // A newly opened history reads the entries again, so the visible empty layout shows the
        // deletion was kept and not only removed from the old adapter.
        AppHost.click(main, R.id.fragment_main_history_image_view);
        HistoryActivity again = AppHost.next(HistoryActivity.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.activity_history_empty_layout).getVisibility());
    }

    /** A deleted entry's row, tapped again while it is still shown (before the list lays out), opens nothing. */
    @Test
    public void deletedRowTappedAgainOpensNothing() {
        MainActivity main = AppHost.launch();
        AppHost.startTest(main, R.string.mental_title);
        // Even with no answers, Back here brings up a save prompt, which is confirmed so that an
        // entry exists to delete.
        AppHost.next(MentalTestActivity.class).onBackPressed();
        AppHost.clickInDialog(R.id.dialog_save_ok_text_view);

        AppHost.click(main, R.id.fragment_main_history_image_view);
        HistoryActivity history = AppHost.next(HistoryActivity.class);
        View entry = AppHost.rowWith(history.findViewById(R.id.activity_history_recycler_view), main.getString(R.string.mental_title));
        assertTrue(entry.findViewById(R.id.history_content_item_delete_image_view).performClick());
        AppHost.clickInDialog(R.id.dialog_remove_ok_text_view);
        // entry is the row view from before the deletion; it still takes the click (performClick
        // returns true), but the tap must start nothing.
        assertTrue(entry.performClick());
        // A null next started activity means the tap queued no intent.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
}
