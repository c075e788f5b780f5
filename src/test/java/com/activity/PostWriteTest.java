/*
 * Robolectric tests, run in the Korean locale, that drive the post write screen against servers
 * started once for the class. Each test builds a suffix from System.nanoTime so its user, token
 * and texts don't clash with earlier runs on the same servers. It then launches the main screen,
 * signs a user up and works the write screen through AppHost helpers. Results are checked twice:
 * on screen (the post's detail list, the feed, the write screen's image list) and in the PostVo
 * and UserVo read back through AppHost. The draft checks depend on order: leaving with the remove
 * dialog's ok keeps what was typed, and the next new post offers it in a load dialog.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vo.PostVo;
import com.vo.UserVo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

/** Writing a post (PostPostActivity from the posts tab) and editing it (from the post's more sheet). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class PostWriteTest {

    /**
     * Started once before any test of the class, because every test reads and writes through these
     * servers.
     */
    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    /** A post with a picked image is stored with its uploaded image and opens; the feed and my post list get it. */
    @Test
    public void writesAPostWithAnImage() throws Exception {
        // nanoTime modulo 100000 gives a suffix from 0 to 99999. It goes into the token, login id,
        // name and text, so reruns against the same servers get new accounts and posts.
        long n = System.nanoTime() % 100000;
        MainActivity main = AppHost.launch();
        // The user is made with 0 as the last argument. The stored post below then carries "intj"
        // as its type and this token as its only alarm entry, so the post copies both from its
        // author.
        String uid = AppHost.newUser(main, "tokWrite" + n, "write" + n, "글쓴이" + n, 0);
        PostActivity post = AppHost.writePost(main, "첫 글입니다 " + n, AppHost.imageFile(64, 48));
        String pid = post.getPostVo().getPid();

        RecyclerView list = post.findViewById(R.id.activity_post_recycler_view);
        // Row 0 of the post screen's list is the title item, with the content, the author's name
        // and an image area that is visible because an image was picked.
        View title = AppHost.row(list, 0);
        assertEquals("첫 글입니다 " + n, text(title, R.id.activity_post_title_item_content_text_view));
        assertEquals("글쓴이" + n, text(title, R.id.activity_post_title_item_user_name_text_view));
        assertEquals(View.VISIBLE, title.findViewById(R.id.activity_post_title_item_image_root_layout).getVisibility());

        PostVo stored = AppHost.post(pid);
        assertEquals(uid, stored.getUid());
        assertEquals("intj", stored.getMbtiType());
        assertEquals("첫 글입니다 " + n, stored.getContent());
        assertEquals(Collections.singletonList("tokWrite" + n), stored.getAlarmList());
        assertEquals(0, (int) stored.getLcount());
        // A post that was never edited has equal timestamps. The edit test relies on modTimestamp
        // becoming strictly greater.
        assertEquals(stored.getTimestamp(), stored.getModTimestamp());
        // The keyword list must contain "첫 글", a leading part of the content and not the whole
        // text.
        assertTrue(stored.getKeywordList().contains("첫 글"));
        assertEquals(1, stored.getImageUrlList().size());
        String url = stored.getImageUrlList().get(0);
        // The URL is passed as the assertion message, so a failure shows it. It must be an http
        // URL whose path contains the post id.
        assertTrue(url, url.startsWith("http") && url.contains(pid));
        // The uploaded image is fetched for real: the status must be 200 and the body non-empty.
        HttpURLConnection image = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = image.getInputStream()) {
            assertEquals(200, image.getResponseCode());
            assertTrue(in.readAllBytes().length > 0);
        }

        UserVo author = AppHost.user(uid);
        // The author's own post list holds this post at index 0. That copy has a null keyword
        // list, while the post document has one.
        assertEquals(pid, author.getPostVoList().get(0).getPid());
        assertNull(author.getPostVoList().get(0).getKeywordList());
        RecyclerView feed = main.findViewById(R.id.fragment_post_recycler_view);
        // The feed is polled until it has more than one row, and then row 1 is read, so row 0 is
        // not where this post's content shows.
        AppHost.until(() -> feed.getAdapter().getItemCount() > 1);
        assertEquals("첫 글입니다 " + n, text(AppHost.row(feed, 1), R.id.fragment_post_content_item_content_text_view));

        // The draft was cleared: a new write screen offers nothing to restore.
        ShadowDialog.reset();
        // The dialog shadow was reset just before, so a null latest dialog proves this open showed
        // no restore offer.
        AppHost.click(main, R.id.fragment_post_fab_layout);
        AppHost.next(PostPostActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Under five characters nothing is posted; text and images left behind are offered back next time. */
    @Test
    public void keepsTheDraftOfAnUnfinishedPost() throws Exception {
        long n = System.nanoTime() % 100000;
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, "draft" + n, "초안" + n, 0);
        main.getBottomNavigationView().setSelectedItemId(R.id.post_fragment_menu);
        AppHost.until(() -> main.findViewById(R.id.fragment_post_fab_layout) != null);
        AppHost.click(main, R.id.fragment_post_fab_layout);
        PostPostActivity write = AppHost.next(PostPostActivity.class);
        // "짧은글" is three characters, under the five needed. The complete tap only shows the
        // post_notify toast.
        AppHost.type(write, R.id.activity_post_post_content_edit_text, "짧은글");
        AppHost.click(write, R.id.activity_post_post_complete_text_view);
        assertEquals(write.getString(R.string.post_notify), ShadowToast.getTextOfLatestToast());
        // Pending main-looper work is let run first, so the check that no PostActivity started
        // can't pass merely because nothing ran yet.
        AppHost.settle();
        assertFalse(AppHost.started(PostActivity.class));

        AppHost.type(write, R.id.activity_post_post_content_edit_text, "나중에 마저 쓸 글");
        // One 20x20 picture is picked. The restored screen must show exactly one image row.
        AppHost.pickImages(write, R.id.activity_post_post_photo_layout, AppHost.imageFile(20, 20));
        // Back, then the remove dialog's ok, leaves the screen with text and image kept as the
        // draft.
        AppHost.click(write, R.id.activity_post_post_back_image_view);
        assertTrue(AppHost.inDialog(R.id.dialog_remove_ok_text_view).performClick());
        AppHost.close(write);

        AppHost.click(main, R.id.fragment_post_fab_layout);
        PostPostActivity again = AppHost.next(PostPostActivity.class);
        // The load dialog's ok on the next write screen restores both the text and the picked
        // image.
        assertTrue(AppHost.inDialog(R.id.dialog_load_ok_text_view).performClick());
        assertEquals("나중에 마저 쓸 글", text(again.getWindow().getDecorView(), R.id.activity_post_post_content_edit_text));
        RecyclerView images = again.findViewById(R.id.activity_post_post_image_recycler_view);
        assertEquals(1, images.getAdapter().getItemCount());
    }

    /** A picked picture whose file is gone when the post is sent: the upload fails, a toast says so and the screen stays. */
    @Test
    public void reportsAPictureThatFailsToUpload() throws Exception {
        long n = System.nanoTime() % 100000;
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, "gone" + n, "사라진" + n, 0);
        main.getBottomNavigationView().setSelectedItemId(R.id.post_fragment_menu);
        AppHost.until(() -> main.findViewById(R.id.fragment_post_fab_layout) != null);
        AppHost.click(main, R.id.fragment_post_fab_layout);
        PostPostActivity write = AppHost.next(PostPostActivity.class);
        AppHost.type(write, R.id.activity_post_post_content_edit_text, "사진이 사라진 글");
        File image = AppHost.imageFile(20, 20);
        // The file is deleted before it is picked, and delete must report success.
        assertTrue(image.delete());
        // Robolectric reads any picture as 100x100, a gone one too; at 1x1 the resize fails, as it would on the gone file.
        ShadowBitmapFactory.provideWidthAndHeightHints(Uri.fromFile(image), 1, 1);
        AppHost.pickImages(write, R.id.activity_post_post_photo_layout, image);
        AppHost.click(write, R.id.activity_post_post_complete_text_view);
        // The toast comes after the upload attempt, so it is polled for. The screen must not be
        // finishing.
        AppHost.until(() -> write.getString(R.string.fail_to_upload).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(write.isFinishing());
    }

    /** The author's more sheet opens the post for editing; the new text is stored and shown, the image kept, a new post's draft left as it was. */
    @Test
    public void editsAPost() throws Exception {
        long n = System.nanoTime() % 100000;
        MainActivity main = AppHost.launch();
        String uid = AppHost.newUser(main, "tokEdit" + n, "edit" + n, "고치는이" + n, 0);
        PostActivity post = AppHost.writePost(main, "고치기 전의 글 " + n, AppHost.imageFile(30, 30));
        String pid = post.getPostVo().getPid();
        // The URL of the only image is kept to prove the edit leaves the image list exactly as it
        // was.
        String image = post.getPostVo().getImageUrlList().get(0);
        // A new post left as a draft meanwhile.
        AppHost.click(main, R.id.fragment_post_fab_layout);
        // This draft is typed and left through the remove dialog's ok before the edit. It checks
        // that editing does not touch the new-post draft.
        PostPostActivity draft = AppHost.next(PostPostActivity.class);
        AppHost.type(draft, R.id.activity_post_post_content_edit_text, "초안으로 둔 글");
        AppHost.click(draft, R.id.activity_post_post_back_image_view);
        assertTrue(AppHost.inDialog(R.id.dialog_remove_ok_text_view).performClick());
        AppHost.close(draft);

        // The more image on the post screen opens a sheet whose modify entry opens the write
        // screen in edit mode.
        AppHost.click(post, R.id.activity_post_more_image_view);
        assertTrue(AppHost.inDialog(R.id.bottom_sheet_post_more_modify_text_view).performClick());
        PostPostActivity edit = AppHost.next(PostPostActivity.class);
        TextView editText = edit.findViewById(R.id.activity_post_post_content_edit_text);
        // The edit screen comes pre-filled with the old content and the one stored image.
        assertEquals("고치기 전의 글 " + n, editText.getText().toString());
        assertEquals(1, ((RecyclerView) edit.findViewById(R.id.activity_post_post_image_recycler_view)).getAdapter().getItemCount());
        editText.setText("고친 다음의 글 " + n);
        AppHost.click(edit, R.id.activity_post_post_complete_text_view);
        // A finishing edit screen marks that the save has gone through.
        AppHost.until(edit::isFinishing);

        RecyclerView list = post.findViewById(R.id.activity_post_recycler_view);
        // The already open post screen must refresh its title row with the new text.
        AppHost.until(() -> ("고친 다음의 글 " + n).equals(text(AppHost.row(list, 0), R.id.activity_post_title_item_content_text_view)));
        PostVo stored = AppHost.post(pid);
        assertEquals("고친 다음의 글 " + n, stored.getContent());
        assertEquals(Collections.singletonList(image), stored.getImageUrlList());
        // An edit moves modTimestamp past the creation timestamp.
        assertTrue(stored.getModTimestamp() > stored.getTimestamp());
        // The author's copy is updated in place. The list is polled to the new text and still has
        // one entry, not a second one.
        AppHost.until(() -> ("고친 다음의 글 " + n).equals(AppHost.user(uid).getPostVoList().get(0).getContent()));
        assertEquals(1, AppHost.user(uid).getPostVoList().size());
        // The draft is still offered for the next new post.
        AppHost.click(main, R.id.fragment_post_fab_layout);
        PostPostActivity again = AppHost.next(PostPostActivity.class);
        // After the edit, the next new post still offers the draft typed before it, with its text
        // intact.
        assertTrue(AppHost.inDialog(R.id.dialog_load_ok_text_view).performClick());
        assertEquals("초안으로 둔 글", text(again.getWindow().getDecorView(), R.id.activity_post_post_content_edit_text));
    }

    /**
     * Casts the view found under id in root to TextView and returns its text. It throws if the id
     * is missing or is not a TextView.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
