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

import java.util.function.IntUnaryOperator;

/** The mental age test, from the test catalogue to its result screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class MentalAgeTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    /** Answers both stages of the list (n-th question: mq(n-1)), taking each "next"/"submit" row and its ad dialog. */
    private static void answer(MentalTestActivity test, IntUnaryOperator button) {
        RecyclerView list = test.findViewById(R.id.mental_test_recycler_view);
        assertEquals(24, AppHost.answer(list, button));
        submit(list);
        assertEquals(48, AppHost.answer(list, button));
        submit(list);
    }

    private static void submit(RecyclerView list) {
        assertTrue(AppHost.row(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.mental_test_list_submit_button).performClick());
        AppHost.clickInDialog(R.id.dialog_ad_ok_text_view);
    }

    private static String age(MentalResultActivity result) {
        return ((TextView) result.findViewById(R.id.mental_result_mental_age_text_view)).getText() + " "
                + ((TextView) result.findViewById(R.id.mental_result_mental_keyword_text_view)).getText();
    }

    /**
     * 5 on the even mq (signed +1) and 1 on the odd ones (signed -1) is the top score: age 70. Started again from
     * the catalogue, the finished run's answers are offered; starting anew and answering the reverse gives age 10.
     */
    @Test
    public void answersSetTheMentalAge() {
        MainActivity main = AppHost.launch();
        AppHost.startTest(main, R.string.mental_title);
        MentalTestActivity test = AppHost.next(MentalTestActivity.class);
        assertEquals(test.getString(R.string.mental_title), MbtiTestsTest.title(test));
        answer(test, n -> n % 2 == 1 ? R.id.mental_test_list_yes_yes_button : R.id.mental_test_list_no_no_button);
        MentalResultActivity result = AppHost.next(MentalResultActivity.class);
        assertEquals("70 " + result.getString(com.inspectionapplication.R.string.age70_1), age(result));

        AppHost.startTest(main, R.string.mental_title);
        AppHost.next(MentalTestActivity.class);
        AppHost.clickInDialog(R.id.dialog_save_cancel_text_view);
        MentalTestActivity fresh = MentalTestActivity._MentalTestActivity;
        answer(fresh, n -> n % 2 == 1 ? R.id.mental_test_list_no_no_button : R.id.mental_test_list_yes_yes_button);
        result = AppHost.next(MentalResultActivity.class);
        assertEquals("10 " + result.getString(com.inspectionapplication.R.string.age10_1), age(result));
    }
}
