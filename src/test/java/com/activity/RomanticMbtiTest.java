/*
 * A test of the romantic-partner MBTI flow, with Rx's platform replaced by ShadowRxPlatform. It
 * opens the test from the catalogue by its title string and answers all 24 rows from a digit
 * string. It then checks the result screen's type, short text and keyword, and that the save
 * writes the type and keyword into the "pref_my_results" preferences.
 */
package com.activity;

import static org.junit.Assert.assertEquals;

import com.inspectionapplication.R.string;
import com.manager.PreferenceManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The romantic-partner MBTI test, from its catalogue card to its result and the result's save to the profile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR", shadows = ShadowRxPlatform.class)
public class RomanticMbtiTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    /** Its 24 questions, answered for an ISFJ partner: the result shows the ISFJ and saves it when asked. */
    @Test
    public void romanticMbtiToTheResult() {
        MainActivity main = AppHost.launch();
        AppHost.startTest(main, string.romantic_mbti_title);
        RomanticMbtiTestActivity test = AppHost.next(RomanticMbtiTestActivity.class);
        assertEquals(test.getString(string.romantic_mbti_title), MbtiTestsTest.title(test));
        // The answer string has 24 digits, one per row, each 1 or 5. The helper returns how many
        // rows it answered, which must be all 24.
        assertEquals(24, AppHost.answerMbtiRows(test.findViewById(R.id.mbti_test_recycler_view), "151551511515515115155151"));

        RomanticMbtiResultActivity result = AppHost.next(RomanticMbtiResultActivity.class);
        assertEquals(result.getString(string.romantic_mbti_result), MbtiTestsTest.title(result));
        assertEquals("ISFJ", MbtiTestsTest.text(result, R.id.mbti_result_name_text_view));
        assertEquals(result.getString(string.isfj_short), MbtiTestsTest.text(result, R.id.mbti_result_short_info_text_view));
        // The keyword is the si and fi strings joined by ", ". The same text must show on screen
        // and be saved.
        String keyword = result.getString(string.si) + ", " + result.getString(string.fi);
        assertEquals(keyword, MbtiTestsTest.text(result, R.id.mbti_result_ie_result_keyword_text_view));

        // The save dialog is already up on the result screen, as only its ok is clicked here.
        AppHost.clickInDialog(R.id.dialog_save_ok_text_view);
        // Both values go to the "pref_my_results" preferences file, under keys prefixed with
        // my_romantic_.
        assertEquals("ISFJ", PreferenceManager.getString(result, "my_romantic_mbti_type", "pref_my_results"));
        assertEquals(keyword, PreferenceManager.getString(result, "my_romantic_ie_keyword", "pref_my_results"));
    }
}
