/*
 * Exercises a post's comment thread in Robolectric against servers started once per class: plain
 * comments, replies, edits, deletes and a comment on a post removed behind the screen's back. The
 * tests index the post list by a fixed layout: row 0 is the title item, row 1 comes before the
 * comments, and comments start at row 2 with each reply placed right after its root. Helpers
 * comment, reply, more and open are static so other test classes drive the same steps; comment and
 * reply wait until the post list grows by one row, so they return only for a comment the screen
 * took. pushes reads the pushes recorded for a token and turns checked failures into assertion
 * errors.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.vo.CommentVo;
import com.vo.PostVo;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A post's comments (PostActivity): commenting, replying (ReplyActivity), editing (CommentModifyActivity) and deleting. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class PostCommentTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    /** Another user's comment is stored and shown, and the author (subscribed to the post) gets the push; one's own comment pushes no one. */
    @Test
    public void commentsAndTheAuthorIsNotified() throws Exception {
        long n = System.nanoTime() % 100000;
        MainActivity main = AppHost.launch();
        AppHost.newUser(main, "tokAuthor" + n, "author" + n, "글쓴이" + n, 0);
        PostActivity own = AppHost.writePost(main, "댓글을 기다리는 글 " + n);
        String pid = own.getPostVo().getPid();
        // The author's comment on their own post must push nothing, although the author is
        // subscribed from writing it.
        comment(own, "제 글에 제가 답니다");
        // settle rather than a wait on a condition, because the check is that no push arrives at
        // all.
        AppHost.settle();
        assertTrue(AppHost.pushes("tokAuthor" + n).isEmpty());

        main = AppHost.launch();
        // newUser returns the reader's uid, used below to read the reader's stored comments.
        String uid = AppHost.newUser(main, "tokReader" + n, "reader" + n, "읽는이" + n, 5);
        PostActivity post = open(main, "댓글을 기다리는 글 " + n);
        comment(post, "좋은 글이네요");
        RecyclerView list = post.findViewById(R.id.activity_post_recycler_view);
        // Row 2 holds the author's own comment, so the reader's lands at row 3.
        View row = AppHost.row(list, 3);
        assertEquals("좋은 글이네요", text(row, R.id.activity_post_comment_item_content_text_view));
        assertEquals("읽는이" + n, text(row, R.id.activity_post_comment_item_user_name_text_view));
        // The writer label stays hidden because the reader is not the post's author.
        assertEquals(View.GONE, row.findViewById(R.id.activity_post_comment_item_writer_text_view).getVisibility());
        assertEquals("2", text(AppHost.row(list, 0), R.id.activity_post_title_item_comment_count_text_view));

        PostVo stored = AppHost.post(pid);
        // Both comments are counted, the author's own and the reader's.
        assertEquals(2, (int) stored.getCcount());
        assertEquals(2, stored.getCommentVoList().size());
        CommentVo mine = AppHost.user(uid).getCommentVoList().get(0);
        // The post's comments form a map keyed by comment id, so the reader's comment is looked up
        // with the cid taken from the user's list.
        assertEquals("좋은 글이네요", stored.getCommentVoList().get(mine.getCid()).getContent());
        assertEquals(pid, mine.getPid());

        // The wrapper pushes is used because the condition lambda cannot throw the checked
        // exception AppHost.pushes declares.
        AppHost.until(() -> !pushes("tokAuthor" + n).isEmpty());
        JSONObject push = pushes("tokAuthor" + n).get(0);
        assertEquals(pid, push.getString("pid"));
        // The push is titled with the commenter's name and carries the comment text as its body;
        // the reader gets no push for their own comment.
        assertEquals("읽는이" + n, push.getString("title"));
        assertEquals("좋은 글이네요", push.getString("body"));
        assertEquals(1, pushes("tokAuthor" + n).size());
        assertTrue(pushes("tokReader" + n).isEmpty());
    }

    /** Opened from the feed, a post shows its text and its comments with each reply under its root comment, marked as the writer's where so. */
    @Test
    public void readsAPostWithItsComments() throws Exception {
        long n = System.nanoTime() % 100000;
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, "thread" + n, "타래" + n, 0);
        PostActivity post = AppHost.writePost(main, "읽을 글 " + n);
        comment(post, "첫 댓글");
        comment(post, "둘째 댓글");
        // Row 2 is the first comment, so the reply goes under it.
        reply(post, 2, "첫 댓글의 답글");
        // The screen is finished and closed so the post is read again from the feed.
        post.finish();
        AppHost.close(post);

        PostActivity read = open(main, "읽을 글 " + n);
        RecyclerView list = read.findViewById(R.id.activity_post_recycler_view);
        View title = AppHost.row(list, 0);
        assertEquals("읽을 글 " + n, text(title, R.id.activity_post_title_item_content_text_view));
        assertEquals("타래" + n, text(title, R.id.activity_post_title_item_user_name_text_view));
        assertEquals("INTJ", text(title, R.id.activity_post_title_item_mbti_text_view));
        assertEquals("3", text(title, R.id.activity_post_title_item_comment_count_text_view));
        // Two rows before the comments plus three comments.
        assertEquals(2 + 3, list.getAdapter().getItemCount());
        List<String> comments = new ArrayList<>();
        for (int i = 2; i < 5; i++) {
            View row = AppHost.row(list, i);
            comments.add(text(row, R.id.activity_post_comment_item_content_text_view));
            // Every comment, the reply included, was written by the post's author, so each row
            // shows the writer label.
            assertEquals(View.VISIBLE, row.findViewById(R.id.activity_post_comment_item_writer_text_view).getVisibility());
        }
        // The reply sits under its root, ahead of the later second comment, and its shown text is
        // prefixed with "@", the parent's user name and two spaces.
        assertEquals(List.of("첫 댓글", "@타래" + n + "  첫 댓글의 답글", "둘째 댓글"), comments);
        // The down-right marker shows only on the reply.
        assertEquals(View.GONE, AppHost.row(list, 2).findViewById(R.id.activity_post_comment_item_down_right_image_view).getVisibility());
        assertEquals(View.VISIBLE, AppHost.row(list, 3).findViewById(R.id.activity_post_comment_item_down_right_image_view).getVisibility());
    }

    /** A comment's reply button opens its thread; the reply is stored under the root and shown there and on the post. */
    @Test
    public void repliesToAComment() throws Exception {
        long n = System.nanoTime() % 100000;
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, "reply" + n, "답글러" + n, 0);
        String uid = SplashActivity.userVo.getUid();
        PostActivity post = AppHost.writePost(main, "답글 받을 글 " + n);
        comment(post, "뿌리 댓글");
        // The root's cid comes from the user's only comment so far.
        String root = AppHost.user(uid).getCommentVoList().get(0).getCid();

        ReplyActivity reply = reply(post, 2, "답글입니다");
        RecyclerView thread = reply.findViewById(R.id.activity_reply_recycler_view);
        // The reply box header names the user being answered.
        assertEquals("@답글러" + n, text(reply.getWindow().getDecorView(), R.id.activity_reply_reply_text_view));
        // The thread lists the root first, then its reply.
        assertEquals(2, thread.getAdapter().getItemCount());
        assertEquals("뿌리 댓글", text(AppHost.row(thread, 0), R.id.activity_post_comment_item_content_text_view));
        assertEquals("@답글러" + n + "  답글입니다", text(AppHost.row(thread, 1), R.id.activity_post_comment_item_content_text_view));

        CommentVo stored = null;
        // The stored reply is found by its bare text, since the @name prefix exists only on
        // screen.
        for (CommentVo c : AppHost.post(post.getPostVo().getPid()).getCommentVoList().values()) {
            if (c.getContent().equals("답글입니다")) {
                stored = c;
            }
        }
        assertEquals(root, stored.getRootCid());
        assertEquals("답글러" + n, stored.getParentUserName());
        // The user's list holds the reply as a second comment.
        assertEquals(2, AppHost.user(uid).getCommentVoList().size());
        RecyclerView list = post.findViewById(R.id.activity_post_recycler_view);
        // Back on the post screen the reply follows its root at row 3.
        assertEquals("@답글러" + n + "  답글입니다", text(AppHost.row(list, 3), R.id.activity_post_comment_item_content_text_view));
    }

    /**
     * The more sheet of one's comment: editing stores and marks the new text; deleting takes a comment
     * out, or, when it has replies, keeps it as a removed comment above them.
     */
    @Test
    public void editsAndDeletesComments() throws Exception {
        long n = System.nanoTime() % 100000;
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, "modify" + n, "고침" + n, 0);
        String uid = SplashActivity.userVo.getUid();
        PostActivity post = AppHost.writePost(main, "댓글 고칠 글 " + n);
        String pid = post.getPostVo().getPid();
        comment(post, "오타 있는 댓글");
        comment(post, "지울 댓글");
        RecyclerView list = post.findViewById(R.id.activity_post_recycler_view);

        // Row 2 is the first comment; its sheet's edit entry opens CommentModifyActivity filled
        // with the old text.
        more(list, 2, R.id.bottom_sheet_comment_more_modify_text_view);
        CommentModifyActivity modify = AppHost.next(CommentModifyActivity.class);
        TextView edit = modify.findViewById(R.id.activity_comment_modify_edit_text);
        assertEquals("오타 있는 댓글", edit.getText().toString());
        edit.setText("오타 고친 댓글");
        AppHost.click(modify, R.id.activity_comment_modify_complete_text_view);
        // The edit screen finishes on completion, and only then is the post row awaited with the
        // new text.
        AppHost.until(modify::isFinishing);
        AppHost.until(() -> "오타 고친 댓글".equals(text(AppHost.row(list, 2), R.id.activity_post_comment_item_content_text_view)));
        assertEquals(post.getString(R.string.modify), text(AppHost.row(list, 2), R.id.activity_post_comment_item_modify_text_view));
        // Index 1 of the user's list holds the first-written comment, the one just edited.
        String edited = AppHost.user(uid).getCommentVoList().get(1).getCid();
        CommentVo stored = AppHost.post(pid).getCommentVoList().get(edited);
        assertEquals("오타 고친 댓글", stored.getContent());
        // Editing records a modification time later than the creation time.
        assertTrue(stored.getModTimestamp() > stored.getTimestamp());
        assertEquals("오타 고친 댓글", AppHost.user(uid).getCommentVoList().get(1).getContent());

        // Without replies the comment goes.
        more(list, 3, R.id.bottom_sheet_comment_more_remove_text_view);
        assertTrue(AppHost.inDialog(R.id.dialog_save_ok_text_view).performClick());
        // Two leading rows plus the one remaining comment.
        AppHost.until(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("1", text(AppHost.row(list, 0), R.id.activity_post_title_item_comment_count_text_view));
        AppHost.until(() -> AppHost.post(pid).getCommentVoList().size() == 1);
        assertEquals(1, AppHost.user(uid).getCommentVoList().size());

        // With a reply it stays, shown as removed, above its reply.
        reply(post, 2, "남을 답글");
        // Row 2 is the edited root, which now has a reply at row 3.
        more(list, 2, R.id.bottom_sheet_comment_more_remove_text_view);
        assertTrue(AppHost.inDialog(R.id.dialog_save_ok_text_view).performClick());
        // Status 1 marks the root as removed while it stays in the map, so the map still holds two
        // entries.
        AppHost.until(() -> AppHost.post(pid).getCommentVoList().get(edited).getStatus() == 1);
        assertEquals(2, AppHost.post(pid).getCommentVoList().size());
        // After setPostVo the root's row shows the removed_comment text in its place, and the
        // reply stays below it at row 3.
        post.setPostVo();
        AppHost.until(() -> post.getString(R.string.removed_comment).equals(text(AppHost.row(list, 2), R.id.activity_post_comment_item_content_text_view)));
        assertEquals("@고침" + n + "  남을 답글", text(AppHost.row(list, 3), R.id.activity_post_comment_item_content_text_view));
    }

    /** A comment on a post deleted elsewhere meanwhile stores nothing and keeps the draft; a refresh shows the post gone. */
    @Test
    public void commentsOnAPostDeletedMeanwhile() {
        long n = System.nanoTime() % 100000;
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, "late" + n, "늦음" + n, 0);
        PostActivity post = AppHost.writePost(main, "딴 데서 지울 글 " + n);
        String pid = post.getPostVo().getPid();
        // Deleting straight through Firestore removes the post without the open screen taking
        // part.
        FirebaseFirestore.getInstance().collection("posts").document(pid).delete();

        // The comment helper is not used, because it waits for a new row and here none comes.
        AppHost.type(post, R.id.activity_post_comment_edit_text, "늦은 댓글");
        AppHost.click(post, R.id.activity_post_send_layout);
        AppHost.settle();
        // Sending did not bring the post document back.
        assertNull(AppHost.post(pid));
        // The draft stays in the box so the text is not lost.
        assertEquals("늦은 댓글", text(post.getWindow().getDecorView(), R.id.activity_post_comment_edit_text));
        // After setPostVo the screen finds the post gone and shows its empty layout.
        post.setPostVo();
        AppHost.until(() -> post.findViewById(R.id.activity_post_empty_layout).getVisibility() == View.VISIBLE);
    }

    /** The comment box and its send button; waits for the new row. */
    static void comment(PostActivity post, String text) {
        RecyclerView list = post.findViewById(R.id.activity_post_recycler_view);
        // The row count before sending lets the wait below look for exactly one new row.
        int rows = list.getAdapter().getItemCount();
        AppHost.type(post, R.id.activity_post_comment_edit_text, text);
        AppHost.click(post, R.id.activity_post_send_layout);
        // A send that adds no row never meets this condition, so only accepted comments return.
        AppHost.until(() -> list.getAdapter().getItemCount() == rows + 1);
    }

    /** The reply button of the comment in that row, then the reply screen's box and send button; returns the reply screen. */
    static ReplyActivity reply(PostActivity post, int row, String text) {
        RecyclerView list = post.findViewById(R.id.activity_post_recycler_view);
        int rows = list.getAdapter().getItemCount();
        // Tapping the comment layout of a comment row opens ReplyActivity for that comment.
        assertTrue(AppHost.row(list, row).findViewById(R.id.activity_post_comment_item_comment_layout).performClick());
        ReplyActivity reply = AppHost.next(ReplyActivity.class);
        AppHost.type(reply, R.id.activity_reply_comment_edit_text, text);
        AppHost.click(reply, R.id.activity_reply_send_layout);
        // The wait is on the post screen's list, so the reply has reached the post when this
        // returns; the reply screen stays open for the caller to check.
        AppHost.until(() -> list.getAdapter().getItemCount() == rows + 1);
        return reply;
    }

    /** The more button of the comment in that row, then that entry of the sheet. */
    static void more(RecyclerView list, int row, int entry) {
        // performClick returns true only when a click listener ran; the sheet entry is then
        // clicked in the dialog AppHost finds it in.
        assertTrue(AppHost.row(list, row).findViewById(R.id.activity_post_comment_item_more_image_view).performClick());
        assertTrue(AppHost.inDialog(entry).performClick());
    }

    /** The posts tab, then the feed's row with that text: the post screen it opens. */
    static PostActivity open(MainActivity main, String content) {
        main.getBottomNavigationView().setSelectedItemId(R.id.post_fragment_menu);
        AppHost.until(() -> main.findViewById(R.id.fragment_post_recycler_view) != null);
        RecyclerView feed = main.findViewById(R.id.fragment_post_recycler_view);
        // A one-element array carries the found row out of the lambda.
        View[] row = new View[1];
        // The feed may fill after the fragment appears, so the row is searched until it shows.
        AppHost.until(() -> (row[0] = AppHost.rowWith(feed, content)) != null);
        assertTrue(row[0].performClick());
        PostActivity post = AppHost.next(PostActivity.class);
        // Both the loaded post and the list's adapter are awaited before the screen is handed
        // back.
        AppHost.until(() -> post.getPostVo() != null && ((RecyclerView) post.findViewById(R.id.activity_post_recycler_view)).getAdapter() != null);
        return post;
    }

    static List<JSONObject> pushes(String token) {
        try {
            return AppHost.pushes(token);
        } catch (Exception e) {
            // Checked exceptions become an AssertionError so callers, lambdas included, need no
            // throws clause.
            throw new AssertionError(e);
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
