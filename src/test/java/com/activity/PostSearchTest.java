/*
 * Checks post search through PostSearchActivity against servers started once per class. search
 * opens the screen from the posts tab and runs a first query; find reruns a query on that same
 * screen; found waits for results and requires exactly one, which the clock suffix in each post's
 * text makes possible.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Searching posts (PostSearchActivity, from the posts tab's search button). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class PostSearchTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    /** A post is found by a word of its text, by its new words once edited (not the old), and still once liked. */
    @Test
    public void searchesPostsByTheirWords() {
        long n = System.nanoTime() % 100000;
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, "search" + n, "찾기" + n, 0);
        // The post screen stays open so the same post can be edited and liked later.
        PostActivity post = AppHost.writePost(main, "무지개" + n + " 보러 가요");

        PostSearchActivity search = search(main, "무지개" + n);
        assertEquals("무지개" + n + " 보러 가요", found(search));
        // A word absent from every post shows the empty layout with the empty_post message.
        find(search, "없는말" + n);
        AppHost.until(() -> search.findViewById(R.id.activity_post_search_empty_layout).getVisibility() == View.VISIBLE);
        assertEquals(search.getString(R.string.empty_post), ((TextView) search.findViewById(R.id.activity_post_search_empty_text_view)).getText().toString());

        // The edit goes through the post's own more sheet and the PostPostActivity editor while
        // the search screen stays open.
        AppHost.click(post, R.id.activity_post_more_image_view);
        assertTrue(AppHost.inDialog(R.id.bottom_sheet_post_more_modify_text_view).performClick());
        PostPostActivity edit = AppHost.next(PostPostActivity.class);
        AppHost.type(edit, R.id.activity_post_post_content_edit_text, "햇살" + n + " 좋은 날");
        AppHost.click(edit, R.id.activity_post_post_complete_text_view);
        AppHost.until(edit::isFinishing);
        find(search, "햇살" + n);
        assertEquals("햇살" + n + " 좋은 날", found(search));
        // The old word no longer finds the post, so search follows the edited text.
        find(search, "무지개" + n);
        AppHost.until(() -> search.findViewById(R.id.activity_post_search_empty_layout).getVisibility() == View.VISIBLE);

        RecyclerView list = post.findViewById(R.id.activity_post_recycler_view);
        // Liking changes the stored post again, and the search must still return it.
        assertTrue(AppHost.row(list, 0).findViewById(R.id.activity_post_title_item_like_layout).performClick());
        AppHost.until(() -> AppHost.post(post.getPostVo().getPid()).getLcount() == 1);
        find(search, "햇살" + n);
        assertEquals("햇살" + n + " 좋은 날", found(search));
    }

    /** The posts tab's search button, then a search for the text; returns the search screen. */
    static PostSearchActivity search(MainActivity main, String text) {
        main.getBottomNavigationView().setSelectedItemId(R.id.post_fragment_menu);
        // The posts tab's fragment view must exist before its search button can be clicked.
        AppHost.until(() -> main.findViewById(R.id.fragment_post_search_image_view) != null);
        AppHost.click(main, R.id.fragment_post_search_image_view);
        PostSearchActivity search = AppHost.next(PostSearchActivity.class);
        find(search, text);
        return search;
    }

    /** Types the text in the search box and presses the keyboard's search key. */
    static void find(PostSearchActivity search, String text) {
        EditText edit = search.findViewById(R.id.activity_post_search_edit_text);
        edit.setText(text);
        // onEditorAction hands the search action to the box's editor action listener, as the
        // keyboard's key would.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The text of the only post found, once the search has answered. */
    static String found(PostSearchActivity search) {
        RecyclerView list = search.findViewById(R.id.activity_post_search_recycler_view);
        AppHost.until(() -> list.getAdapter().getItemCount() > 0);
        // Exactly one result, since the suffixed word matches only this test's post.
        assertEquals(1, list.getAdapter().getItemCount());
        return ((TextView) AppHost.row(list, 0).findViewById(R.id.fragment_post_content_item_content_text_view)).getText().toString();
    }
}
