package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.res.ColorStateList;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class MainActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    /** The start: the launcher intent reaches the home screen with its five tabs. */
    @Test
    public void startsToTheHomeScreen() {
        MainActivity activity = AppHost.launch();

        Menu menu = activity.getBottomNavigationView().getMenu();
        StringBuilder tabs = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            tabs.append(menu.getItem(i).getTitle()).append(i < menu.size() - 1 ? " | " : "");
        }
        System.out.println("Home screen tabs: " + tabs);
        System.out.println("Home screen shows: " + texts(activity.findViewById(R.id.main_frame_layout)));
        assertEquals(5, menu.size());
        // The checked tab (icon and label) shows on the bar and differs from the unchecked ones.
        int bar = MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorPrimary, activity);
        for (ColorStateList colours : new ColorStateList[] {activity.getBottomNavigationView().getItemIconTintList(), activity.getBottomNavigationView().getItemTextColor()}) {
            int checked = colours.getColorForState(new int[] {android.R.attr.state_checked}, 0);
            assertNotEquals(bar, checked);
            assertNotEquals(colours.getColorForState(new int[0], 0), checked);
        }
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" / ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
