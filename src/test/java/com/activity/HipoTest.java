package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The Hipo (four temperaments) test, from the test catalogue to its result screen, and back from the history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class HipoTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    /**
     * Option 1 on 25 pages and option 2 on 15: "다혈 담즙질", on a result screen that opens with no ad loaded. The
     * finished test, reopened from the history, keeps its result: Back leaves it with no save prompt.
     */
    @Test
    public void answersNameTheTemperament() {
        MainActivity main = AppHost.launch();
        AppHost.startTest(main, R.string.hipo_test_title);
        HipoTestActivity test = AppHost.next(HipoTestActivity.class);
        for (int page = 0; page < 40; page++) {
            AppHost.click(test, page < 25 ? R.id.hipo_test_button_layout_1 : R.id.hipo_test_button_layout_2);
            AppHost.click(test, R.id.hipo_test_next_button);
        }

        HipoResultActivity result = AppHost.next(HipoResultActivity.class);
        assertEquals("다혈 담즙질", ((TextView) result.findViewById(R.id.hipo_result_name_text_view)).getText().toString());
        assertEquals("25", ((TextView) result.findViewById(R.id.hipo_result_progress_text_view_1)).getText().toString());
        assertEquals(result.getString(com.inspectionapplication.R.string.hipo_0_1_short), ((TextView) result.findViewById(R.id.hipo_result_short_text_view)).getText().toString());

        AppHost.click(main, R.id.fragment_main_history_image_view);
        HistoryActivity history = AppHost.next(HistoryActivity.class);
        View entry = AppHost.rowWith(history.findViewById(R.id.activity_history_recycler_view), "다혈 담즙질");
        assertNotNull(entry);
        assertTrue(entry.performClick());
        HipoTestActivity reopened = AppHost.next(HipoTestActivity.class);
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        reopened.onBackPressed();
        assertTrue(reopened.isFinishing());
        assertSame(shown, ShadowDialog.getLatestDialog());
    }
}
