/*
 * Launches the app, opens the hormone test from the catalogue, and answers its whole list. It
 * submits through the ad dialog, then checks that the result screen names dopamine and shows its
 * matching text. The test screen reuses the mbti test's list views and title helper, so the ids
 * and MbtiTestsTest.title belong to that test.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The hormone test, from the test catalogue to its result screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class HormoneTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    /** 5 on hoq1-10 and 1 on the rest: the first group (40 points against 0) wins, dopamine. */
    @Test
    public void answersPickTheHormone() {
        AppHost.startTest(AppHost.launch(), R.string.hormone_title);
        HormoneTestActivity test = AppHost.next(HormoneTestActivity.class);
        assertEquals(test.getString(R.string.hormone_title), MbtiTestsTest.title(test));
        RecyclerView list = test.findViewById(R.id.mbti_test_recycler_view);

        // The lambda maps each question number to a button: the yes_yes button for questions 1 to
        // 10 and no_no for the rest. The 40 returned is asserted as the count for this list.
        assertEquals(40, AppHost.answer(list, n -> n <= 10 ? R.id.mbti_test_list_yes_yes_button : R.id.mbti_test_list_no_no_button));
        assertTrue(AppHost.row(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.mbti_test_list_submit_button).performClick());
        // Submitting opens the ad dialog, and confirming it is what leads to the result activity.
        AppHost.clickInDialog(R.id.dialog_ad_ok_text_view);

        HormoneResultActivity result = AppHost.next(HormoneResultActivity.class);
        // The result name and the hormone_good_0 text must both belong to the winning first group.
        assertEquals("도파민", ((TextView) result.findViewById(R.id.hormone_result_name_text_view)).getText().toString());
        assertEquals(result.getString(com.inspectionapplication.R.string.hormone_good_0), ((TextView) result.findViewById(R.id.hormone_result_good_text_view)).getText().toString());
    }
}
