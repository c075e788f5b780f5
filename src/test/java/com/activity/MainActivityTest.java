package com.activity;

import static org.junit.Assert.assertEquals;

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
