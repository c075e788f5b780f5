/*
 * Walks an MBTI result from the test screen into the profile's saved results and out through a
 * Kakao share, all inside Robolectric with the Rx shadow so schedulers run. It signs up, answers
 * the rows as INTJ, cancels the save dialog shown when the result opens, and checks nothing was
 * stored. It then saves through the result menu, switches to the profile tab, polls until the
 * saved-result row appears, and opens it. Last, it checks the shown type, short text and hidden
 * empty layout, and reads the share page's template_object JSON.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.inspectionapplication.R.string;
import com.manager.PreferenceManager;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A result saved to the profile (the result screen's save menu) and seen, and shared, among the saved results. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR", shadows = ShadowRxPlatform.class)
public class SavedResultsTest {

    /**
     * Runs once per class, before any test, since every test below signs up against these servers.
     */
    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    /**
     * Declined when the result opens, the MBTI result is saved from the menu; the profile tab's saved results
     * show it, and sharing it carries its keyword.
     */
    @Test
    public void savedMbtiResultShownAndSharedFromTheProfile() throws Exception {
        MainActivity main = AppHost.launch();
        // nanoTime modulo 100000 varies the account id between runs, though it does not guarantee
        // a fresh one.
        AppHost.signUp(main, "saver" + System.nanoTime() % 100000, "저장하는사람", 0);
        AppHost.startTest(main, string.mbti_96_title);
        MbtiTestActivity test = AppHost.next(MbtiTestActivity.class);
        AppHost.answerMbtiRows(test.findViewById(R.id.mbti_test_recycler_view), MbtiTestsTest.INTJ);
        MbtiResultActivity result = AppHost.next(MbtiResultActivity.class);
        AppHost.clickInDialog(R.id.dialog_save_cancel_text_view);
        // The default passed is "", so this holds only if cancelling the dialog stored nothing, or
        // stored an empty value.
        assertEquals("", PreferenceManager.getString(result, "my_mbti_type", "pref_my_results"));
        shadowOf(result).clickMenuItem(R.id.mbti_result_menu_save);
        AppHost.clickInDialog(R.id.dialog_save_ok_text_view);

        main.getBottomNavigationView().setSelectedItemId(R.id.profile_fragment_menu);
        // A one-element array lets the polling lambda hand the found row back out, since a lambda
        // cannot assign a local variable.
        View[] row = new View[1];
        // The recycler is null until the profile fragment's view exists; the short-circuit &&
        // keeps rowWith from getting null.
        AppHost.until(() -> main.findViewById(R.id.fragment_profile_recycler_view) != null
                && (row[0] = AppHost.rowWith(main.findViewById(R.id.fragment_profile_recycler_view), main.getString(string.test_result))) != null);
        assertTrue(row[0].performClick());
        TestResultActivity saved = AppHost.next(TestResultActivity.class);
        assertEquals("INTJ", MbtiTestsTest.text(saved, R.id.activity_test_result_mbti_type_text_view));
        assertEquals(saved.getString(string.intj_short), MbtiTestsTest.text(saved, R.id.activity_test_result_mbti_short_text_view));
        // The empty layout is hidden only when a saved result is present to show.
        assertEquals(View.GONE, saved.findViewById(R.id.activity_test_result_mbti_empty_layout).getVisibility());

        AppHost.click(saved, R.id.activity_test_result_mbti_kakao_share);
        AppHost.clickInDialog(R.id.dialog_share_ok_text_view);
        // The share opens the Kakao sharer as an activity started on the application, taken here
        // from its queue.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Uri page = share.getData();
        assertEquals("sharer.kakao.com", page.getHost());
        JSONObject content = new JSONObject(page.getQueryParameter("template_object")).getJSONObject("content");
        // For INTJ the description is expected to be the ni and ti keyword strings joined by a
        // comma and a space.
        assertEquals(saved.getString(string.ni) + ", " + saved.getString(string.ti), content.getString("description"));
    }
}
