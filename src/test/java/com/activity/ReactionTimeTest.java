package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The reaction time test from the test catalogue, its result and its history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class ReactionTimeTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    private static ReactionTestActivity open() {
        AppHost.startTest(AppHost.launch(), R.string.reaction_test);
        return AppHost.next(ReactionTestActivity.class);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Five rounds: waits (on the red screen) for green, then taps it after ms of the user's (real) time. */
    private static void run(ReactionTestActivity test, long ms) throws InterruptedException {
        View green = test.findViewById(R.id.reaction_test_green_layout);
        for (int round = 0; round < 5; round++) {
            for (int waited = 0; green.getVisibility() != View.VISIBLE; waited++) {
                assertTrue("no green after 3 s", waited < 3000);
                idle(1);
            }
            Thread.sleep(ms);
            assertTrue(green.performClick());
        }
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The result screen's average, after checking it is the mean of the five times it lists, each at least ms. */
    private static String average(ReactionTestActivity test, long ms) {
        View screen = test.getWindow().getDecorView();
        long sum = 0;
        for (String line : text(screen, R.id.reaction_test_time_list_text_view).split("\n")) {
            long time = Long.parseLong(line.replaceAll(".*: (\\d+) ms", "$1"));
            assertTrue(line, time >= ms);
            sum += time;
        }
        assertEquals(test.getString(R.string.reaction_test_success), text(screen, R.id.reaction_test_result_text_view));
        assertEquals(sum / 5 + " ms", text(screen, R.id.reaction_test_time_average_text_view));
        return sum / 5 + " ms";
    }

    /** Two saved runs, about 400 ms and then 250 ms a round: each result is timed, and the history (newest first) ranks the faster run first. */
    @Test
    public void runsAreTimedRankedAndKept() throws InterruptedException {
        ReactionTestActivity test = open();
        AppHost.click(test, R.id.reaction_test_info_image_view);
        View info = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("반응 속도 테스트", text(info, R.id.dialog_info_title_text_view));
        assertTrue(text(info, R.id.dialog_info_content_text_view).contains("5번"));
        AppHost.clickInDialog(R.id.dialog_info_ok_text_view);
        AppHost.click(test, R.id.reaction_test_start_text_view);
        run(test, 400);
        String slow = average(test, 400);
        AppHost.click(test, R.id.reaction_test_save_text_view);
        assertEquals(test.getString(R.string.save) + " / " + test.getString(R.string.reaction_test_save), MbtiTestsTest.dialogTexts());
        AppHost.clickInDialog(R.id.dialog_save_ok_text_view);

        Thread.sleep(5);
        AppHost.click(test, R.id.reaction_test_restart_text_view);
        run(test, 250);
        String fast = average(test, 250);
        AppHost.click(test, R.id.reaction_test_save_text_view);
        AppHost.clickInDialog(R.id.dialog_save_ok_text_view);

        AppHost.click(test, R.id.reaction_test_history_image_view_2);
        ReactionTestHistoryActivity history = AppHost.next(ReactionTestHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.reaction_test_history_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("1 " + fast, text(AppHost.row(list, 0), R.id.reaction_test_history_content_item_rank_text_view)
                + " " + text(AppHost.row(list, 0), R.id.reaction_test_history_content_item_time_text_view));
        assertEquals("2 " + slow, text(AppHost.row(list, 1), R.id.reaction_test_history_content_item_rank_text_view)
                + " " + text(AppHost.row(list, 1), R.id.reaction_test_history_content_item_time_text_view));
    }

    /**
     * Restarted (after a tap on red) 799 ms into each wait, for longer than the longest wait (3 s): no switch to
     * green left over from an earlier start may fire; each wait is at least 800 ms from its own start.
     */
    @Test
    public void restartDropsTheOldSwitchToGreen() {
        ReactionTestActivity test = open();
        View red = test.findViewById(R.id.reaction_test_red_layout);
        AppHost.click(test, R.id.reaction_test_start_text_view);
        for (int restart = 0; restart < 4; restart++) {
            idle(799);
            assertEquals("green " + (restart + 1) * 799 + " ms in", View.VISIBLE, red.getVisibility());
            assertTrue(red.performClick());
            AppHost.click(test, R.id.reaction_test_restart_text_view);
        }
    }
}
