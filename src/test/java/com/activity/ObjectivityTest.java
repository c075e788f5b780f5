package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The objectivity test, from the test catalogue to its result screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class ObjectivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    /**
     * "So so" to every question matches the key on 8 of 12 (oq4, 6, 8 and 12 expect "yes"): 66 points and
     * object_info_6. Submitted with oq12 unanswered, no result opens and the screen's own submit button shows; with
     * oq12 answered, that button opens the result.
     */
    @Test
    public void answersSetTheScore() {
        AppHost.startTest(AppHost.launch(), R.string.object_title);
        ObjectivityTestActivity test = AppHost.next(ObjectivityTestActivity.class);
        RecyclerView list = test.findViewById(R.id.objectivity_test_recycler_view);

        assertEquals(11, AppHost.answer(list, n -> n < 12 ? R.id.objectivity_test_list_so_so_button : 0));
        assertTrue(AppHost.row(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.mbti_test_list_submit_button).performClick());
        AppHost.clickInDialog(R.id.dialog_ad_ok_text_view);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals(View.VISIBLE, test.findViewById(R.id.objectivity_test_second_submit_button).getVisibility());

        assertEquals(12, AppHost.answer(list, n -> R.id.objectivity_test_list_so_so_button));
        AppHost.click(test, R.id.objectivity_test_second_submit_button);

        ObjectivityResultActivity result = AppHost.next(ObjectivityResultActivity.class);
        assertEquals("66", ((TextView) result.findViewById(R.id.objectivity_result_score_text_view)).getText().toString());
        assertEquals(result.getString(R.string.object_info_6), ((TextView) result.findViewById(R.id.objectivity_result_info_text_view)).getText().toString());
    }

    /** A question tapped right after the answer-all button, before the list lays out again, does not crash the screen. */
    @Test
    public void answerTappedRightAfterAnswerAll() {
        AppHost.startTest(AppHost.launch(), R.string.object_title);
        ObjectivityTestActivity test = AppHost.next(ObjectivityTestActivity.class);
        RecyclerView list = test.findViewById(R.id.objectivity_test_recycler_view);
        assertTrue(AppHost.row(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.mbti_test_list_all_button).performClick());

        View yes = null;
        for (int i = 0; yes == null; i++) {
            yes = list.getChildAt(i).findViewById(R.id.objectivity_test_list_yes_button);
        }
        assertTrue(yes.performClick());
    }
}
