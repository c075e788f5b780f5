/*
 * Robolectric test of the users tab, run in the Korean locale against servers started once for the
 * class. It signs up three users with clock-based names and checks the list's default order and
 * the marker on the current user. It then checks the switch to name order, and that a birth-year
 * filter from FilterDialog forces age order and shows its chip. UserFragment.order is static, so
 * newProcess sets it back to 0 after each test.
 */
package com.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.activity.AppHost;
import com.activity.FilterDialog;
import com.activity.MainActivity;
import com.activity.R;
import com.google.android.flexbox.FlexboxLayout;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class UserBrowseTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    /** The order is the process's state: a new app process starts with the newest-first order. */
    @After
    public void newProcess() {
        UserFragment.order = 0;
    }

    /** The users tab: newest connection first with me marked, name order; an age range forces age order and shows its chip. */
    @Test
    public void browsesUsersInOrder() {
        long n = System.nanoTime() % 100000;
        // Signed up in the order b, d, c, with c last and on main, so c is the current user.
        AppHost.signUp(AppHost.launch(), "browseb" + n, "0b" + n, 13);
        AppHost.signUp(AppHost.launch(), "browsed" + n, "0d" + n, 0);
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, "browsec" + n, "0c" + n, 13);
        main.getBottomNavigationView().setSelectedItemId(R.id.user_fragment_menu);
        AppHost.until(() -> main.findViewById(R.id.fragment_user_recycler_view) != null);
        RecyclerView list = main.findViewById(R.id.fragment_user_recycler_view);

        AppHost.until(() -> AppHost.userNames(main).size() >= 3);
        // Rows 0 and 1 hold the order bar and the filter chips, so the first users sit at rows 2,
        // 3 and 4: c with the me mark at row 2, then d and b unmarked.
        assertEquals(List.of("0c" + n, "0d" + n, "0b" + n), AppHost.userNames(main).subList(0, 3));
        assertEquals(View.VISIBLE, AppHost.row(list, 2).findViewById(R.id.fragment_user_content_item_me_text_view).getVisibility());
        assertEquals(View.GONE, AppHost.row(list, 3).findViewById(R.id.fragment_user_content_item_me_text_view).getVisibility());
        // A tap between layout passes asks for one more tap.
        View row = AppHost.row(list, 3);
        list.getAdapter().notifyDataSetChanged();
        assertTrue(row.performClick());
        assertEquals("한 번 더 눌러 주세요.", ShadowToast.getTextOfLatestToast());

        // The names start with 0 and share the suffix, so 0b… sorts before 0c… and 0d…; the whole
        // list must then equal its own sorted copy.
        assertTrue(AppHost.row(list, 0).findViewById(R.id.fragment_user_order_name_text_view).performClick());
        AppHost.until(() -> AppHost.userNames(main).indexOf("0b" + n) == 0);
        List<String> byName = AppHost.userNames(main);
        List<String> sorted = new ArrayList<>(byName);
        Collections.sort(sorted);
        assertEquals(sorted, byName);
        assertTrue(byName.indexOf("0c" + n) == 1 && byName.indexOf("0d" + n) == 2);

        // Born in 1999 only: age order is forced and the other orders are refused.
        AppHost.click(main, R.id.fragment_user_filter_image_view);
        FilterDialog filter = AppHost.next(FilterDialog.class);
        AppHost.click(filter, R.id.filter_age_start_text_view);
        AppHost.pick(99);
        AppHost.click(filter, R.id.filter_age_end_text_view);
        AppHost.pick(99);
        AppHost.click(filter, R.id.filter_ok_text_view);
        // Applying a 1999-to-1999 range sets the static order to 2, the age order, after which
        // every listed user must show #1999.
        AppHost.until(() -> UserFragment.order == 2 && !AppHost.userNames(main).isEmpty());
        for (int i = 2; i < list.getAdapter().getItemCount(); i++) {
            assertEquals("#1999", ((TextView) AppHost.row(list, i).findViewById(R.id.fragment_user_content_item_birthday_text_view)).getText().toString());
        }
        // Child 17 of the filter chips in row 1 is taken as the age chip.
        TextView ageChip = (TextView) ((FlexboxLayout) AppHost.row(list, 1).findViewById(R.id.fragment_user_filter_flexbox_layout)).getChildAt(17);
        assertEquals(View.VISIBLE, ageChip.getVisibility());
        assertEquals("#1999 - #1999", ageChip.getText().toString());
        // While the range is set, asking for recent order gives the deny_change_order toast, and
        // asking for name order leaves order at 2.
        assertTrue(AppHost.row(list, 0).findViewById(R.id.fragment_user_order_recent_text_view).performClick());
        assertEquals(main.getString(R.string.deny_change_order), ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.row(list, 0).findViewById(R.id.fragment_user_order_name_text_view).performClick());
        assertEquals(2, UserFragment.order);
    }

}
