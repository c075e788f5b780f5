/*
 * One Robolectric test walks the INTJ match test from its catalogue card to the result screen. It
 * first submits with the last answer missing, then answers it and submits with no active network.
 * Each time, the test screen stays and a toast says why. Once the network is restored, the result
 * screen shows a 100% match and a history entry records the title and score. Rows are answered
 * through AppHost helpers, and MbtiTestsTest helpers read titles and text.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.inspectionapplication.R.string;
import com.manager.PreferenceManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

/** A type-match test (how much one is like a type), from its catalogue card to the match result. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR", shadows = ShadowRxPlatform.class)
public class TypeMatchTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    /**
     * The INTJ match: submitted with its last question unanswered, or offline, it stays and says why (with
     * the second submit button offered); answered "strongly agree" throughout it matches 100%.
     */
    @Test
    public void intjMatchToTheResult() {
        MainActivity main = AppHost.launch();
        AppHost.startTest(main, string.intj_title);
        CheckMbtiTestActivity test = AppHost.next(CheckMbtiTestActivity.class);
        assertEquals(test.getString(string.intj_title), MbtiTestsTest.title(test));
        RecyclerView list = test.findViewById(R.id.mbti_test_recycler_view);
        // Each character answers one question: the 15 fives answer those and the final dash leaves
        // the 16th blank.
        assertEquals(16, AppHost.answerMbtiRows(list, "555555555555555-"));

        assertEquals(test.getString(string.submit_select_remain), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, test.findViewById(R.id.mbti_test_second_submit_button).getVisibility());
        assertFalse(AppHost.started(CheckMbtiResultActivity.class));

        // The last question sits one position above the list's final row, hence the item count
        // minus 2.
        AppHost.laidOutRow(list, list.getAdapter().getItemCount() - 2).findViewById(R.id.mbti_test_list_yes_yes_button).performClick();
        ConnectivityManager connectivity = (ConnectivityManager) test.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live network info is kept so it can be put back after the offline attempt.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        // A null active network makes the device look offline to the app.
        network.setActiveNetworkInfo(null);
        AppHost.click(test, R.id.mbti_test_second_submit_button);
        assertEquals(test.getString(string.network_check), ShadowToast.getTextOfLatestToast());
        assertFalse(AppHost.started(CheckMbtiResultActivity.class));

        network.setActiveNetworkInfo(online);
        AppHost.click(test, R.id.mbti_test_second_submit_button);
        CheckMbtiResultActivity result = AppHost.next(CheckMbtiResultActivity.class);
        assertEquals("INTJ", MbtiTestsTest.text(result, R.id.check_mbti_result_name_text_view));
        assertEquals("100%", MbtiTestsTest.text(result, R.id.check_mbti_result_rate_text_view));
        assertEquals("INTJ" + result.getString(string.match_review_10), MbtiTestsTest.text(result, R.id.check_mbti_result_review_text_view));
        String entry = PreferenceManager.getStringAll(result, "pref_all_history8").get(0);
        // Dropping the entry's first and last comma-separated fields leaves the title, the score
        // and the match label; this relies on the title holding no comma.
        assertEquals(result.getString(string.intj_title) + ",100,100% 일치", entry.substring(entry.indexOf(',') + 1, entry.lastIndexOf(',')));
    }
}
