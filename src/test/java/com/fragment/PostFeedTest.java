/*
 * Exercises the posts tab of MainActivity against AppHost's servers, first signed out and then
 * after signing up, writing posts and setting the user's town through the profile tab. The feed is
 * then filtered to that town and back to all towns, and its rows are read by position through
 * content. setMyTown and chooseTown both go through pickTown on the LocationView search screen:
 * type a name, run the search and click row 1 of the results.
 */
package com.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.activity.AppHost;
import com.activity.LocationView;
import com.activity.MainActivity;
import com.activity.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The posts tab's feed (PostFragment): sign-in prompt, town filter and paging. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class PostFeedTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    /**
     * Signed out the feed asks for a sign-in. Signed in it lists all towns' posts newest first, 15
     * a page after its ad row, the next page once scrolled to the end; "my town" keeps the posts of
     * the chosen town's district.
     */
    @Test
    public void listsPostsByTownAndPage() {
        long n = System.nanoTime() % 100000;
        MainActivity main = AppHost.launch();
        main.getBottomNavigationView().setSelectedItemId(R.id.post_fragment_menu);
        AppHost.until(() -> main.findViewById(R.id.fragment_post_recycler_view) != null);
        RecyclerView feed = main.findViewById(R.id.fragment_post_recycler_view);
        TextView title = main.findViewById(R.id.fragment_post_title_text_view);
        // Signed out, the need-login layout shows, the feed holds no items, and the search icon
        // opens the login bottom sheet instead.
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_post_need_login_layout).getVisibility());
        assertEquals(0, feed.getAdapter().getItemCount());
        AppHost.click(main, R.id.fragment_post_search_image_view);
        assertTrue(main.getLoginBottomSheetDialog().isShowing());

        AppHost.signUp(main, "feed" + n, "동네글" + n, 0);
        AppHost.until(() -> main.findViewById(R.id.fragment_post_need_login_layout).getVisibility() == View.GONE);
        // Written before setMyTown, so this post must stay out of the chosen town's filtered feed.
        AppHost.writePost(main, "다른 동네 글 " + n);
        setMyTown(main, "궁정");
        // Sixteen posts for the chosen town is one more than a page, so the second page holds only
        // post 1.
        for (int i = 1; i <= 16; i++) {
            AppHost.writePost(main, "동네 글 " + i + " " + n);
        }

        main.getBottomNavigationView().setSelectedItemId(R.id.post_fragment_menu);
        assertEquals(main.getString(R.string.all_town), title.getText().toString());
        chooseTown(main, "궁정");
        AppHost.until(() -> "궁정동".equals(title.getText().toString()));
        // Row 0 is the ad row, followed by a page of 15 newest first: post 16 at row 1 down to
        // post 2 at row 15.
        AppHost.until(() -> feed.getAdapter().getItemCount() == 1 + 15);
        assertEquals("동네 글 16 " + n, content(feed, 1));
        assertEquals("동네 글 2 " + n, content(feed, 15));
        // The second page adds only post 1, at row 16.
        AppHost.until(() -> feed.getAdapter().getItemCount() == 1 + 16);
        assertEquals("동네 글 1 " + n, content(feed, 16));
        // After all pending work has run, the count is still 17, so no further page arrived and
        // the earlier post is not part of this town's feed.
        AppHost.settle();
        assertEquals(1 + 16, feed.getAdapter().getItemCount());

        AppHost.click(main, R.id.fragment_post_title_text_view);
        // The dialog's first option returns the feed to all towns.
        assertTrue(AppHost.inDialog(R.id.dialog_select_two_layout_1).performClick());
        assertEquals(main.getString(R.string.all_town), title.getText().toString());
        AppHost.until(() -> feed.getAdapter().getItemCount() == 1 + 15);
        assertEquals("동네 글 16 " + n, content(feed, 1));
        assertEquals("동네 글 2 " + n, content(feed, 15));
        // Greater than rather than equal, because all towns also include posts from other tests on
        // the same servers; the earlier post follows post 1 because it is older.
        AppHost.until(() -> feed.getAdapter().getItemCount() > 1 + 16);
        assertEquals("동네 글 1 " + n, content(feed, 16));
        assertEquals("다른 동네 글 " + n, content(feed, 17));
    }

    /** The profile tab's town row: the town found by that name, confirmed. */
    private static void setMyTown(MainActivity main, String name) {
        main.getBottomNavigationView().setSelectedItemId(R.id.profile_fragment_menu);
        AppHost.until(() -> main.findViewById(R.id.fragment_profile_recycler_view) != null);
        assertTrue(AppHost.rowWith(main.findViewById(R.id.fragment_profile_recycler_view), main.getString(R.string.my_town_setting)).performClick());
        pickTown(AppHost.next(LocationView.class), name);
        assertTrue(AppHost.inDialog(R.id.dialog_save_ok_text_view).performClick());
        // The save is complete once the signed-in user's sig code becomes "11110", the value this
        // test expects for the chosen town.
        AppHost.until(() -> "11110".equals(com.activity.SplashActivity.userVo.getSigCode()));
    }

    /** The feed's title, "my town", then the town found by that name. */
    private static void chooseTown(MainActivity main, String name) {
        AppHost.click(main, R.id.fragment_post_title_text_view);
        assertTrue(AppHost.inDialog(R.id.dialog_select_two_layout_2).performClick());
        LocationView town = AppHost.next(LocationView.class);
        pickTown(town, name);
        // Picking a town must also finish the search screen.
        assertTrue(town.isFinishing());
    }

    private static void pickTown(LocationView town, String name) {
        RecyclerView found = town.findViewById(R.id.activity_location_recycler_view);
        EditText edit = town.findViewById(R.id.activity_location_edit_text);
        edit.setText(name);
        // Fires the search action as the keyboard's search key would; the wait needs at least two
        // rows and the progress bar gone before row 1 is clicked.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.until(() -> found.getAdapter().getItemCount() > 1
                && town.findViewById(R.id.activity_location_progress_bar).getVisibility() == View.GONE);
        assertTrue(AppHost.row(found, 1).performClick());
    }

    private static String content(RecyclerView feed, int row) {
        return ((TextView) AppHost.row(feed, row).findViewById(R.id.fragment_post_content_item_content_text_view)).getText().toString();
    }
}
