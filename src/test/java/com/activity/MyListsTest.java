/*
 * Checks the profile tab's three "my" lists against live data. Each test signs up a fresh user,
 * writes posts, comments and likes through the app, then opens a list from its profile row. It
 * reads the posts shown once the list holds the expected number of rows. Mirror rebuilds a list's
 * row kinds from the adapter's change notices, and check compares that copy with the adapter, so a
 * wrong insert or remove notice shows up as a mismatch. A Mirror must be made before its screen
 * opens.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.vo.CommentVo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The profile tab's rows for my posts, my comments and my likes (MyPostActivity, MyCommentActivity, MyLikeActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class MyListsTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    /**
     * Each list shows its posts newest first and opens them; a comment whose post was deleted is
     * dropped from my comments; the lists tell their view exactly which rows come and go.
     */
    @Test
    public void listsMyPostsCommentsAndLikes() {
        // A run-specific number in user names and post texts keeps these rows apart from rows left
        // by earlier runs on the same servers.
        long n = System.nanoTime() % 100000;
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, "mine" + n, "내것" + n, 0);
        String uid = SplashActivity.userVo.getUid();
        PostActivity first = AppHost.writePost(main, "내 첫 글 " + n);
        PostCommentTest.comment(first, "내 댓글");
        PostActivity second = AppHost.writePost(main, "내 둘째 글 " + n);
        // Only the second post is liked, by tapping the like layout on its row 0, so only that
        // post belongs in my likes.
        assertTrue(AppHost.row(second.findViewById(R.id.activity_post_recycler_view), 0).findViewById(R.id.activity_post_title_item_like_layout).performClick());
        PostActivity gone = AppHost.writePost(main, "지울 글 " + n);
        PostCommentTest.comment(gone, "사라질 댓글");
        AppHost.click(gone, R.id.activity_post_more_image_view);
        // The third post is removed through the more menu and its confirm dialog after being
        // commented on, so my comments holds one entry whose post no longer exists.
        assertTrue(AppHost.inDialog(R.id.bottom_sheet_post_more_remove_text_view).performClick());
        assertTrue(AppHost.inDialog(R.id.dialog_save_ok_text_view).performClick());
        AppHost.until(gone::isFinishing);
        // Waits until the user's record has a like list and both comments, the one on the removed
        // post still among them.
        AppHost.until(() -> AppHost.user(uid).getLikeVoList() != null && AppHost.user(uid).getCommentVoList().size() == 2);

        MyPostActivity posts = open(main, R.string.my_post, MyPostActivity.class);
        // Newest first, the second post comes before the first, and the removed post is absent;
        // row 1 opens the first post, whose pid travels in the intent.
        assertEquals(List.of("내 둘째 글 " + n, "내 첫 글 " + n), shown(posts, R.id.activity_my_post_recycler_view, 2));
        assertTrue(AppHost.row(posts.findViewById(R.id.activity_my_post_recycler_view), 1).performClick());
        assertEquals(first.getPostVo().getPid(), AppHost.next(PostActivity.class).getIntent().getStringExtra("pid"));

        Mirror commentRows = Mirror.of(R.id.activity_my_comment_recycler_view);
        MyCommentActivity comments = open(main, R.string.my_comment, MyCommentActivity.class);
        assertEquals(List.of("내 첫 글 " + n), shown(comments, R.id.activity_my_comment_recycler_view, 1));
        // Once my comments has opened, the user's stored comments come down to one: the comment on
        // the kept post.
        AppHost.until(() -> AppHost.user(uid).getCommentVoList().size() == 1);
        CommentVo left = AppHost.user(uid).getCommentVoList().get(0);
        assertEquals("내 댓글", left.getContent());

        Mirror likeRows = Mirror.of(R.id.activity_my_like_recycler_view);
        MyLikeActivity likes = open(main, R.string.my_like, MyLikeActivity.class);
        assertEquals(List.of("내 둘째 글 " + n), shown(likes, R.id.activity_my_like_recycler_view, 1));

        // After AppHost.settle, each Mirror's copy, built only from notices, must equal the rows
        // the adapter holds.
        AppHost.settle();
        commentRows.check();
        likeRows.check();
    }

    /** A post of mine deleted elsewhere, still in my list here, is left out of my posts. */
    @Test
    public void leavesOutMyPostDeletedElsewhere() {
        long n = System.nanoTime() % 100000;
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, "elsewhere" + n, "딴데" + n, 0);
        AppHost.writePost(main, "남는 글 " + n);
        PostActivity gone = AppHost.writePost(main, "딴 데서 지운 글 " + n);
        // Deleted straight from the Firestore "posts" collection, the document is gone while the
        // user's own record still names the post.
        FirebaseFirestore.getInstance().collection("posts").document(gone.getPostVo().getPid()).delete();

        MyPostActivity posts = open(main, R.string.my_post, MyPostActivity.class);
        assertEquals(List.of("남는 글 " + n), shown(posts, R.id.activity_my_post_recycler_view, 1));
        AppHost.settle();
    }

    /** Lifecycle callbacks that do nothing unless overridden. */
    private abstract static class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        public void onActivityCreated(Activity activity, Bundle state) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    }

    /** The profile tab's row with that title: the screen it starts. */
    private static <T extends Activity> T open(MainActivity main, int title, Class<T> type) {
        // Selects the profile tab and waits for its list to exist before looking for the row by
        // its title string.
        main.getBottomNavigationView().setSelectedItemId(R.id.profile_fragment_menu);
        AppHost.until(() -> main.findViewById(R.id.fragment_profile_recycler_view) != null);
        View row = AppHost.rowWith(main.findViewById(R.id.fragment_profile_recycler_view), main.getString(title));
        assertTrue(row.performClick());
        return AppHost.next(type);
    }

    /** The post texts the list shows once it holds that many rows. */
    private static List<String> shown(Activity activity, int listId, int rows) {
        RecyclerView list = activity.findViewById(listId);
        // Waits for the exact row count before reading, so a list still filling is not read early.
        AppHost.until(() -> list.getAdapter().getItemCount() == rows);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            texts.add(((TextView) AppHost.row(list, i).findViewById(R.id.fragment_post_content_item_content_text_view)).getText().toString());
        }
        return texts;
    }

    /**
     * The rows of a list as its view is told of them (the kind of each row), from the moment the
     * next screen with that list is created, to hold against the rows the list has.
     */
    private static final class Mirror extends RecyclerView.AdapterDataObserver {
        /**
         * Stays null until the first activity holding the list is created; the guard keeps the
         * mirror on that first adapter only.
         */
        private RecyclerView.Adapter<?> adapter;
        private final List<Integer> kinds = new ArrayList<>();

        static Mirror of(int listId) {
            Mirror mirror = new Mirror();
            // Registered on the application before the screen starts, so onActivityPostCreated
            // sees the list right after onCreate; onChanged copies the starting rows before
            // observing, so later notices apply to a full copy.
            RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityCallbacks() {
                @Override
                public void onActivityPostCreated(Activity activity, Bundle state) {
                    RecyclerView list = activity.findViewById(listId);
                    if (list != null && mirror.adapter == null) {
                        mirror.adapter = list.getAdapter();
                        mirror.onChanged();
                        mirror.adapter.registerAdapterDataObserver(mirror);
                    }
                }
            });
            return mirror;
        }

        @Override
        public void onChanged() {
            kinds.clear();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                kinds.add(adapter.getItemViewType(i));
            }
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            // Each new kind is inserted at its own index, read from the adapter, which must
            // already hold the new rows; start 2, count 2 fills indices 2 and 3 and shifts the old
            // entries up.
            for (int i = start; i < start + count; i++) {
                kinds.add(i, adapter.getItemViewType(i));
            }
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            // Removing at start count times works because each removal shifts later entries down:
            // start 1, count 2 drops the old entries 1 and 2.
            for (int i = 0; i < count; i++) {
                kinds.remove(start);
            }
        }

        /**
         * Reads the adapter's current kinds in order and asserts they equal the copy built from
         * notices.
         */
        void check() {
            List<Integer> actual = new ArrayList<>();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                actual.add(adapter.getItemViewType(i));
            }
            assertEquals(actual, kinds);
        }
    }
}
