/*
 * Drives each MBTI test through the app in Robolectric with a Korean locale. The main screen is
 * launched, a test is picked from the catalogue, and the question list is answered from a
 * repeating eight-digit pattern. The next started activity is then taken as the result screen.
 * Assertions compare screen texts with string resources and check the history that
 * PreferenceManager holds under "pref_all_history". The title helper is also used by
 * MentalAgeTest.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.inspectionapplication.R.string;
import com.manager.PreferenceManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The MBTI tests (96, 72, 192 and 288 questions), each started from the test catalogue and answered with its
 * question rows' radio buttons, part after part, to the MBTI result; and the type pages the result opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR", shadows = ShadowRxPlatform.class)
public class MbtiTestsTest {

    /** Answers per question position 1..8, repeated (1 strongly disagree ... 5 strongly agree): INTJ, favourite ENTP. */
    static final String INTJ = "11555511";
    /** Answers that make an ENFP. */
    static final String ENFP = "51111555";

    @BeforeClass
    public static void servers() throws Exception {
        // Runs once before the first test of the class, so every test finds the servers up; each
        // test then launches its own main screen.
        AppHost.startServers();
    }

    /** MBTI 96: the result shows the type its answers imply, stores it in the history, and opens both type pages. */
    @Test
    public void mbti96ToTheResultAndItsTypePages() {
        MainActivity main = AppHost.launch();
        AppHost.startTest(main, string.mbti_96_title);
        MbtiTestActivity test = AppHost.next(MbtiTestActivity.class);
        assertEquals(test.getString(string.mbti_96_title), title(test));
        // The returned count is the number of rows answered; 96 shows every question got an answer
        // from the INTJ pattern, after which the result screen is expected to have started.
        assertEquals(96, AppHost.answerMbtiRows(test.findViewById(R.id.mbti_test_recycler_view), INTJ));

        MbtiResultActivity result = AppHost.next(MbtiResultActivity.class);
        assertEquals("INTJ", text(result, R.id.mbti_result_name_text_view));
        assertEquals(result.getString(string.intj_short), text(result, R.id.mbti_result_short_info_text_view));
        assertEquals(result.getString(string.ni) + ", " + result.getString(string.ti), text(result, R.id.mbti_result_ie_result_keyword_text_view));
        // A run starting with no history leaves exactly one entry: the one this finished test
        // wrote.
        List<String> history = PreferenceManager.getStringAll(result, "pref_all_history");
        assertEquals(1, history.size());
        // Entries are comma-separated; field 0 is not checked, and fields 1 to 3 hold the title,
        // 100 for a finished run, and the type.
        String[] entry = history.get(0).split(",");
        assertEquals(result.getString(string.mbti_96_title) + "/100/INTJ", entry[1] + "/" + entry[2] + "/" + entry[3]);

        // Both buttons are clicked on the result screen, which stays open: the favourite button
        // opens ENTP's page, and the detail button opens the page of the result's own type, INTJ.
        AppHost.click(result, R.id.mbti_result_go_favorite_mbti);
        MbtiTypeActivity favourite = AppHost.next(MbtiTypeActivity.class);
        assertEquals("ENTP", text(favourite, R.id.mbti_type_name_text_view));
        assertEquals(favourite.getString(string.entp_short), text(favourite, R.id.mbti_type_short_info_text_view));
        AppHost.click(result, R.id.mbti_result_go_detail);
        MbtiTypeActivity detail = AppHost.next(MbtiTypeActivity.class);
        assertEquals("INTJ", text(detail, R.id.mbti_type_name_text_view));
        assertEquals(detail.getString(string.intj_long), text(detail, R.id.mbti_type_long_info_text_view));
    }

    /** MBTI 72: its own questions, scored with the shared per-answer scores, to the MBTI result. */
    @Test
    public void mbti72ToTheResult() {
        MainActivity main = AppHost.launch();
        AppHost.startTest(main, string.mbti_72_title);
        MbtiTestTwoActivity test = AppHost.next(MbtiTestTwoActivity.class);
        assertEquals(test.getString(string.mbti_72_title), title(test));
        // The ENFP pattern covers all 72 rows; the keyword line is the ne and fe strings joined
        // with ", ".
        assertEquals(72, AppHost.answerMbtiRows(test.findViewById(R.id.mbti_test_recycler_view), ENFP));

        MbtiResultActivity result = AppHost.next(MbtiResultActivity.class);
        assertEquals("ENFP", text(result, R.id.mbti_result_name_text_view));
        assertEquals(result.getString(string.ne) + ", " + result.getString(string.fe), text(result, R.id.mbti_result_ie_result_keyword_text_view));
    }

    /** MBTI 192: three parts, two rewarded steps, to the MBTI result. */
    @Test
    public void mbti192ToTheResult() {
        MainActivity main = AppHost.launch();
        AppHost.startTest(main, string.mbti_192_title);
        MbtiTestThreeActivity test = AppHost.next(MbtiTestThreeActivity.class);
        assertEquals(test.getString(string.mbti_192_title), title(test));
        // One call answers the whole test: 192 is the total over its three parts, and only then is
        // the result screen expected.
        assertEquals(192, AppHost.answerMbtiRows(test.findViewById(R.id.mbti_test_recycler_view), INTJ));

        MbtiResultActivity result = AppHost.next(MbtiResultActivity.class);
        assertEquals("INTJ", text(result, R.id.mbti_result_name_text_view));
        assertEquals(result.getString(string.intj_short), text(result, R.id.mbti_result_short_info_text_view));
    }

    /** MBTI 288: four parts, three rewarded steps, to the MBTI result. */
    @Test
    public void mbti288ToTheResult() {
        MainActivity main = AppHost.launch();
        AppHost.startTest(main, string.mbti_288_title);
        MbtiTestFourActivity test = AppHost.next(MbtiTestFourActivity.class);
        assertEquals(test.getString(string.mbti_288_title), title(test));
        // As with 192, one call answers all four parts, so every one of the 288 rows takes the
        // ENFP pattern.
        assertEquals(288, AppHost.answerMbtiRows(test.findViewById(R.id.mbti_test_recycler_view), ENFP));

        MbtiResultActivity result = AppHost.next(MbtiResultActivity.class);
        assertEquals("ENFP", text(result, R.id.mbti_result_name_text_view));
        assertEquals(result.getString(string.enfp_short), text(result, R.id.mbti_result_short_info_text_view));
    }

    /** An unfinished MBTI 96 is kept when left (the save dialog) and, opened again from the catalogue, loaded back. */
    @Test
    public void unfinishedMbti96IsKeptAndLoadedAgain() {
        MainActivity main = AppHost.launch();
        AppHost.startTest(main, string.mbti_96_title);
        MbtiTestActivity test = AppHost.next(MbtiTestActivity.class);
        RecyclerView list = test.findViewById(R.id.mbti_test_recycler_view);
        // Only the first seven rows are answered: '1' picks no_no and any other digit picks
        // yes_yes, so positions 0 to 6 get no, no, yes, yes, yes, yes, no.
        for (int position = 0; position < 7; position++) {
            int button = INTJ.charAt(position) == '1' ? R.id.mbti_test_list_no_no_button : R.id.mbti_test_list_yes_yes_button;
            assertTrue(AppHost.laidOutRow(list, position).findViewById(button).performClick());
        }
        // Leaving a started test shows the save dialog, with the save and save_content strings,
        // instead of closing at once.
        test.onBackPressed();
        assertEquals(test.getString(string.save) + " / " + test.getString(string.save_content), dialogTexts());
        assertNotEquals(android.graphics.Color.WHITE, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_save_ok_text_view)).getCurrentTextColor());
        // Confirming closes the screen and stores an entry with 7 in the middle field and the
        // unknown string in place of a type, where a finished run stores 100 and its type.
        AppHost.clickInDialog(R.id.dialog_save_ok_text_view);
        assertTrue(test.isFinishing());
        String[] entry = PreferenceManager.getStringAll(test, "pref_all_history").get(0).split(",");
        assertEquals(test.getString(string.mbti_96_title) + "/7/" + test.getString(string.unknown), entry[1] + "/" + entry[2] + "/" + entry[3]);

        // Starting the same test again finds the saved run and shows the dialog with the load
        // title; OK loads it back.
        AppHost.startTest(main, string.mbti_96_title);
        MbtiTestActivity again = AppHost.next(MbtiTestActivity.class);
        assertEquals(again.getString(string.load), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_save_title_text_view)).getText().toString());
        AppHost.clickInDialog(R.id.dialog_save_ok_text_view);
        RecyclerView loaded = again.findViewById(R.id.mbti_test_recycler_view);
        // Row 1 was answered '1' and row 2 '5', so their no_no and yes_yes buttons come back
        // checked; row 8 lies past the seven answered and has none, and 7 of 96 shows as "7%".
        assertTrue(((RadioButton) AppHost.laidOutRow(loaded, 1).findViewById(R.id.mbti_test_list_no_no_button)).isChecked());
        assertTrue(((RadioButton) AppHost.laidOutRow(loaded, 2).findViewById(R.id.mbti_test_list_yes_yes_button)).isChecked());
        assertFalse(((RadioButton) AppHost.laidOutRow(loaded, 8).findViewById(R.id.mbti_test_list_no_no_button)).isChecked());
        assertEquals("7%", text(again, R.id.mbti_test_percent_text_view));
    }

    /** The toolbar's title, as the screen shows it. */
    static String title(androidx.appcompat.app.AppCompatActivity activity) {
        // Needs a support action bar set on the activity; getSupportActionBar returns null when
        // there is none.
        return activity.getSupportActionBar().getTitle().toString();
    }

    /** The title and content of the dialog_save dialog shown last. */
    static String dialogTexts() {
        // Reads the latest dialog Robolectric recorded and joins its title and content with " / ",
        // so one assertion checks both.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_save_title_text_view)).getText() + " / "
                + ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_save_content_text_view)).getText();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
