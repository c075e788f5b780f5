/*
 * A Robolectric test signs up two users, then sets the users tab's filter through FilterDialog and
 * checks both the saved pref_filter values and who is listed. It covers the rule that at least one
 * MBTI chip must be chosen, the birth-year pickers and the gender choice. It then reopens the
 * dialog to see the saved filter and switches the gender.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.manager.PreferenceManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The user filter (FilterDialog from the users tab): MBTI chips, birth years and gender. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class UserFilterTest {

    /** Chip 0 is "all"; chips 1..16 follow FilterDialog's type order (1 = INTJ). */
    private static final int ALL = 0, INTJ = 1;

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void filtersTheUserListByTypeBirthYearAndGender() {
        String other = "인팁" + System.nanoTime() % 100000;
        AppHost.signUp(AppHost.launch(), "intp" + System.nanoTime() % 100000, other, 1);
        MainActivity main = AppHost.launch();
        String me = "인티제" + System.nanoTime() % 100000;
        AppHost.signUp(main, "intj" + System.nanoTime() % 100000, me, 0);
        // Both new users must be listed before filtering, so that their later absence comes from
        // the filter.
        AppHost.until(() -> AppHost.userNames(main).contains(me) && AppHost.userNames(main).contains(other));

        FilterDialog filter = open(main);
        // Clicking the all chip here leaves no type chosen, and the OK below rejects that.
        assertTrue(chip(filter, ALL).performClick());
        AppHost.click(filter, R.id.filter_ok_text_view);
        assertEquals("MBTI를 하나 이상 선택해 주세요.", ShadowToast.getTextOfLatestToast());
        assertFalse(filter.isFinishing());
        assertTrue(chip(filter, INTJ).performClick());
        AppHost.click(filter, R.id.filter_age_start_text_view);
        // The picker index is the year minus 1900: 1999 - 1900 = 99, which is saved as 1999.
        AppHost.pick(1999 - 1900);
        AppHost.click(filter, R.id.filter_age_end_text_view);
        AppHost.pick(1999 - 1900);
        AppHost.click(filter, R.id.filter_gender_female_text_view);
        AppHost.click(filter, R.id.filter_ok_text_view);
        assertTrue(filter.isFinishing());
        // The chosen chips are saved as a string of their indexes; INTJ alone gives "1".
        assertEquals("1", PreferenceManager.getString(main, "mbtiIndexList", "pref_filter"));
        assertEquals(1999, PreferenceManager.getInt(main, "ageStart", "pref_filter"));
        assertEquals(1999, PreferenceManager.getInt(main, "ageEnd", "pref_filter"));
        // Female is stored as 1 and male, below, as 0.
        assertEquals(1, PreferenceManager.getInt(main, "gender", "pref_filter"));

        AppHost.until(() -> AppHost.userNames(main).contains(me) && !AppHost.userNames(main).contains(other));
        RecyclerView list = main.findViewById(R.id.fragment_user_recycler_view);
        // Rows from position 2 on are users, and every one of them must meet all three filters.
        for (int i = 2; i < list.getAdapter().getItemCount(); i++) {
            View row = AppHost.row(list, i);
            assertEquals("INTJ", text(row, R.id.fragment_user_content_item_mbti_text_view));
            assertEquals("#1999", text(row, R.id.fragment_user_content_item_birthday_text_view));
            assertEquals("여자", text(row, R.id.fragment_user_content_item_gender_text_view));
        }

        // The dialog opens on the saved filter; men only leaves me out.
        FilterDialog again = open(main);
        assertEquals("#1999", ((TextView) again.findViewById(R.id.filter_age_start_text_view)).getText().toString());
        AppHost.click(again, R.id.filter_gender_male_text_view);
        AppHost.click(again, R.id.filter_ok_text_view);
        assertEquals(0, PreferenceManager.getInt(main, "gender", "pref_filter"));
        // settle lets the list reload before checking that the user has dropped out.
        AppHost.settle();
        assertFalse(AppHost.userNames(main).contains(me));
    }

    private static FilterDialog open(MainActivity main) {
        // Tapping the filter icon starts FilterDialog, which AppHost.next then returns.
        AppHost.click(main, R.id.fragment_user_filter_image_view);
        return AppHost.next(FilterDialog.class);
    }

    /**
     * Returns the chip at the given child position of the flexbox layout.
     */
    private static View chip(FilterDialog filter, int index) {
        return ((ViewGroup) filter.findViewById(R.id.filter_mbti_flexbox_layout)).getChildAt(index);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
