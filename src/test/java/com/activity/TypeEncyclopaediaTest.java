/*
 * A Robolectric test opens the type encyclopaedia from the tests tab and checks that its one list
 * switches between the 16 MBTI types and the 9 enneagram types. A row on each tab opens that
 * type's page, and the test compares the page's name and summary with the app's resources.
 */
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

/** The type encyclopaedia (InfoActivity from the tests tab's info icon) and its type pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class TypeEncyclopaediaTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void opensAnMbtiTypeAndAnEnneagramType() {
        MainActivity main = AppHost.launch();
        AppHost.click(main, R.id.main_fragment_menu);
        // The tab's views appear only after the fragment loads, so the test waits before clicking
        // the info icon.
        AppHost.until(() -> main.findViewById(R.id.fragment_main_info_image_view) != null);
        AppHost.click(main, R.id.fragment_main_info_image_view);
        InfoActivity info = AppHost.next(InfoActivity.class);
        RecyclerView list = info.findViewById(R.id.activity_info_recycler_view);
        assertEquals(16, list.getAdapter().getItemCount());

        assertTrue(AppHost.rowWith(list, "INFP").performClick());
        MbtiTypeActivity mbti = AppHost.next(MbtiTypeActivity.class);
        assertEquals("INFP", text(mbti, R.id.mbti_type_name_text_view));
        // The summary string comes from the com.inspectionapplication resources, not from
        // com.activity.R.
        assertEquals(mbti.getString(com.inspectionapplication.R.string.infp_short), text(mbti, R.id.mbti_type_short_info_text_view));

        // The enneagram tab refills the same RecyclerView, so list now holds 9 rows.
        AppHost.click(info, R.id.activity_info_enneagram_type_text_view);
        assertEquals(9, list.getAdapter().getItemCount());
        assertTrue(AppHost.rowWith(list, "TYPE 5").performClick());
        EnneagramTypeActivity enneagram = AppHost.next(EnneagramTypeActivity.class);
        assertEquals("TYPE 5", text(enneagram, R.id.enneagram_nine_type_type_number_text_view));
        // The name shown for TYPE 5 is the string type_9_5_name.
        assertEquals(enneagram.getString(R.string.type_9_5_name), text(enneagram, R.id.enneagram_nine_type_name_text_view));

        AppHost.click(info, R.id.activity_info_mbti_type_text_view);
        assertEquals(16, list.getAdapter().getItemCount());
    }

    /**
     * Reads a TextView's text by id from any activity.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
