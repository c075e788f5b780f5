/*
 * Two Robolectric tests cover the user search screen. The first has one user block another and
 * checks that a prefix search hides the blocker from the blocked user, keeps other matches and
 * shows an empty state when nothing matches. The second writes 16 users of one name into the users
 * collection and checks that scrolling the results loads the one user left past the first page. In
 * both tests, position 0 of the result list is not a user row, so counts run one above the number
 * of users found.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.vo.UserVo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class UserSearchTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    /** Names that start with the text are found, except a user who blocked the searcher; no match says so. */
    @Test
    public void searchesUsersByName() {
        long n = System.nanoTime() % 100000;
        // User A, whose uid is kept, is the one who gets blocked.
        AppHost.signUp(AppHost.launch(), "searcha" + n, "sa" + n, 0);
        String uidA = SplashActivity.userVo.getUid();
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, "searchb" + n, "sb" + n + "a", 1);
        UserProfileActivity profile = AppHost.openProfile(main, "sa" + n);
        AppHost.click(profile, R.id.user_profile_more_image_view);
        // B blocks A from A's profile, which puts A on B's blacklist.
        assertTrue(AppHost.inDialog(R.id.dialog_user_more_1_text_view).performClick());
        assertTrue(AppHost.inDialog(R.id.dialog_save_ok_text_view).performClick());
        // userVo still holds B, the last user to sign up.
        String uidB = SplashActivity.userVo.getUid();
        AppHost.until(() -> AppHost.user(uidB).getBlacklist().containsKey(uidA));
        // C's name shares B's prefix, so the search must find C and only C.
        AppHost.signUp(AppHost.launch(), "searchc" + n, "sb" + n + "b", 2);

        main = AppHost.launch();
        // The search runs as A, the blocked user.
        AppHost.signIn(main, "searcha" + n);
        main.getBottomNavigationView().setSelectedItemId(R.id.user_fragment_menu);
        AppHost.click(main, R.id.fragment_user_search_image_view);
        UserSearchActivity search = AppHost.next(UserSearchActivity.class);
        EditText edit = search.findViewById(R.id.activity_user_search_edit_text);
        RecyclerView list = search.findViewById(R.id.activity_user_search_recycler_view);
        edit.setText("sb" + n);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.until(() -> list.getAdapter().getItemCount() > 1);
        // Two rows are the leading row and C; B, who blocked A, is left out.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("sb" + n + "b", ((TextView) AppHost.row(list, 1).findViewById(R.id.fragment_user_content_item_user_name_text_view)).getText().toString());
        assertEquals(View.GONE, search.findViewById(R.id.activity_user_search_empty_layout).getVisibility());

        edit.setText("sbz" + n);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.until(() -> search.findViewById(R.id.activity_user_search_empty_layout).getVisibility() == View.VISIBLE);
        // Only the row before the results remains.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(search.getString(R.string.no_user_search_result), ((TextView) search.findViewById(R.id.activity_user_search_empty_text_view)).getText().toString());
    }

    /** More users of one name than a page holds: the next page goes on after the last one shown, not after the name. */
    @Test
    public void pagesThroughUsersOfTheSameName() {
        long n = System.nanoTime() % 100000;
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, "searchd" + n, "sd" + n, 0);
        String uid = SplashActivity.userVo.getUid();
        for (int i = 0; i < 16; i++) {
            // Each twin copies the stored user, then gets a uid carrying the loop index and the
            // shared name; the original keeps its different sd name.
            UserVo twin = AppHost.user(uid);
            twin.setUid(uid + "-" + i);
            twin.setUserName("se" + n);
            FirebaseFirestore.getInstance().collection("users").document(twin.getUid()).set(twin);
        }

        main.getBottomNavigationView().setSelectedItemId(R.id.user_fragment_menu);
        AppHost.click(main, R.id.fragment_user_search_image_view);
        UserSearchActivity search = AppHost.next(UserSearchActivity.class);
        EditText edit = search.findViewById(R.id.activity_user_search_edit_text);
        RecyclerView list = search.findViewById(R.id.activity_user_search_recycler_view);
        edit.setText("se" + n);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // 16 rows is one leading row plus 15 users, so one of the 16 twins is still unlisted.
        AppHost.until(() -> list.getAdapter().getItemCount() == 16);
        // Reaching position 15, the last row, must prompt loading of the next page.
        AppHost.row(list, 15);
        // The 17th row must be a user row of the same view type as row 1, not some other kind of
        // row.
        AppHost.until(() -> list.getAdapter().getItemCount() == 17 && list.getAdapter().getItemViewType(16) == list.getAdapter().getItemViewType(1));
    }
}
