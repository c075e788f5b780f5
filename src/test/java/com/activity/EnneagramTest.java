package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.manager.EnneagramJavascriptInterface;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Enneagram test. Its scoring is the local server's page, which the activity drives in a WebView through
 * JavaScript; Robolectric's WebView runs none, so the test plays the page: it keeps the clicks the app sends,
 * fetches the page scored for them and hands it to the app's JavaScript interface as the page would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR", shadows = EnneagramTest.Page.class)
public class EnneagramTest {

    /** The WebView's part: keeps every URL and script the app loads. */
    @Implements(WebView.class)
    public static class Page extends ShadowWebView {
        final List<String> loaded = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            loaded.add(url);
            super.loadUrl(url);
        }

        /** The page's answers, qid to 0 or 1, as the clicks the app sent left them. */
        Map<String, String> answers() {
            Map<String, String> answers = new LinkedHashMap<>();
            Pattern click = Pattern.compile("div\\[qid=(\\w+)] div\\[q_val=(\\d)] span\"\\)\\.trigger\\(\"click\"\\)");
            for (String url : loaded) {
                Matcher m = click.matcher(url);
                if (m.find() && (m.group(2).equals("0") || m.group(2).equals("1"))) {
                    answers.put(m.group(1), m.group(2));
                }
            }
            return answers;
        }

        /** The page answers the app's getResults call: the page scored for its answers, through the "Android" interface. */
        void answerResults() throws Exception {
            assertTrue(loaded.get(loaded.size() - 1).contains("window.Android.getResults"));
            StringBuilder query = new StringBuilder();
            answers().forEach((qid, value) -> query.append(query.length() == 0 ? "?" : "&").append(qid).append('=').append(value));
            try (InputStream in = new URL(BuildConfig.ENNEAGRAM_PAGE + query).openStream()) {
                ((EnneagramJavascriptInterface) getJavascriptInterface("Android")).getResults(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
    }

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    private static EnneagramTestActivity open() {
        AppHost.startTest(AppHost.launch(), R.string.enneagram_title);
        EnneagramTestActivity test = AppHost.next(EnneagramTestActivity.class);
        ((Page) Shadow.extract(test.getWebView())).performSuccessfulPageLoadClientCallbacks();
        shadowOf(Looper.getMainLooper()).idle();
        return test;
    }

    /** Takes the list's last row, its submit ("next", then "submit") button, and confirms the ad dialog. */
    private static void submit(RecyclerView list) {
        assertTrue(AppHost.row(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.enneagram_test_list_submit_button).performClick());
        AppHost.clickInDialog(R.id.dialog_ad_ok_text_view);
    }

    /**
     * YES to the A_B questions (eq9-14) and the B_Y ones (eq27-32), NO to the rest of the 37 the page scores, and
     * YES to eq38-50: both stages answered, the page's result is type 5 (B·Y), shown on the result screen and kept
     * in the test's history entry.
     */
    @Test
    public void answersReachTheirType() throws Exception {
        EnneagramTestActivity test = open();
        RecyclerView list = test.findViewById(R.id.enneagram_test_recycler_view);
        java.util.function.IntUnaryOperator answer = q -> (q >= 9 && q <= 14) || (q >= 27 && q <= 32) || q >= 38
                ? R.id.enneagram_test_list_yes_button : R.id.enneagram_test_list_no_button;

        assertEquals(24, AppHost.answer(list, answer));
        submit(list);
        assertEquals(50, AppHost.answer(list, answer));
        submit(list);

        EnneagramResultActivity result = AppHost.next(EnneagramResultActivity.class);
        Page page = Shadow.extract(test.getWebView());
        assertEquals(37, page.answers().size());
        page.answerResults();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("TYPE 5", ((TextView) result.findViewById(R.id.enneagram_result_type_number_text_view)).getText().toString());
        assertEquals(result.getString(R.string.type_9_5_name), ((TextView) result.findViewById(R.id.enneagram_result_name_text_view)).getText().toString());
        assertTrue(com.manager.PreferenceManager.getStringAll(test, "pref_all_history4").get(0).contains(",TYPE 5,"));
    }

    /** The answer-all button: the page gets, for each of its 37 questions, the answer the list shows for that question. */
    @Test
    public void answerAllTellsThePageEachQuestionsAnswer() {
        EnneagramTestActivity test = open();
        RecyclerView list = test.findViewById(R.id.enneagram_test_recycler_view);
        assertTrue(AppHost.row(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.enneagram_test_list_all_button).performClick());
        submit(list);

        Map<String, String> sent = ((Page) Shadow.extract(test.getWebView())).answers();
        int question = 0;
        for (int i = 0; i < list.getAdapter().getItemCount() && question < 37; i++) {
            RadioButton yes = AppHost.shownRow(list, i).findViewById(R.id.enneagram_test_list_yes_button);
            if (yes == null) {
                continue;
            }
            question++;
            String qid = question <= 8 ? "A_A_" + question : question <= 14 ? "A_B_" + question : question <= 21 ? "A_C_" + question
                    : question <= 26 ? "B_X_" + (question - 21) : question <= 32 ? "B_Y_" + (question - 21) : "B_Z_" + (question - 21);
            assertEquals("question " + question, yes.isChecked() ? "1" : "0", sent.get(qid));
        }
        assertEquals(37, question);
    }
}
