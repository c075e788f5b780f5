/*
 * Drives the post screen's own actions through Robolectric against servers started once for the
 * class. Each outcome is checked through the stored post or user read via AppHost, through the
 * visible rows and icons, and through toasts. Every test signs up fresh users and writes its own
 * post, so tests share servers without sharing data. share and openLink form a round trip: share
 * takes the deep link out of the chooser intent, and openLink starts MainActivity with it as
 * Android would and returns the opened post screen, which deletesAPost also uses. reports reads
 * the report collection directly, and image and text read drawables and labels from any row.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.vo.ReportVo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** What a post screen (PostActivity) offers beside comments: like, comment alarms, share, report, block, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class PostActionsTest {

    @BeforeClass
    public static void servers() throws Exception {
        // Runs once before all tests of the class, so the tests rely on the clock suffix n to keep
        // what they create apart on these shared servers.
        AppHost.startServers();
    }

    /** The like button adds the user to the post's likes and the post to the user's likes; again, it takes both back. */
    @Test
    public void likesAndUnlikesAPost() {
        // The suffix comes from the clock: nanoTime 123456789 gives 56789 and the user
        // "like56789", so a rerun against the same servers meets no earlier user or post.
        long n = System.nanoTime() % 100000;
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, "like" + n, "좋아요" + n, 0);
        String uid = SplashActivity.userVo.getUid();
        PostActivity post = AppHost.writePost(main, "좋아할 글 " + n);
        String pid = post.getPostVo().getPid();
        RecyclerView list = post.findViewById(R.id.activity_post_recycler_view);

        // Row 0 of the post list is the title item holding the like control; performClick returns
        // true only when a click listener ran, so the assertion also proves the control is wired.
        assertTrue(AppHost.row(list, 0).findViewById(R.id.activity_post_title_item_like_layout).performClick());
        // The stored like count is awaited rather than read at once, and only then are the two
        // like lists compared.
        AppHost.until(() -> AppHost.post(pid).getLcount() == 1);
        assertEquals(Collections.singletonList(uid), AppHost.post(pid).getLikeList());
        // The like lands on both sides: the post lists the user's uid and the user's likes name
        // the post by pid.
        assertEquals(pid, AppHost.user(uid).getLikeVoList().get(0).getPid());
        AppHost.until(() -> "1".equals(text(AppHost.row(list, 0), R.id.activity_post_title_item_like_count_text_view)));
        assertEquals(R.drawable.ic_like_fill, image(AppHost.row(list, 0), R.id.activity_post_title_item_like_image_view));

        assertTrue(AppHost.row(list, 0).findViewById(R.id.activity_post_title_item_like_layout).performClick());
        AppHost.until(() -> AppHost.post(pid).getLcount() == 0);
        assertTrue(AppHost.post(pid).getLikeList().isEmpty());
        assertTrue(AppHost.user(uid).getLikeVoList().isEmpty());
        // At zero likes the count label is made INVISIBLE instead of showing "0", and the icon
        // goes back to its outline drawable.
        AppHost.until(() -> AppHost.row(list, 0).findViewById(R.id.activity_post_title_item_like_count_text_view).getVisibility() == View.INVISIBLE);
        assertEquals(R.drawable.ic_like_line, image(AppHost.row(list, 0), R.id.activity_post_title_item_like_image_view));
    }

    /** The alarm button takes the device's token out of the post's alarm list and puts it back; the icon follows. */
    @Test
    public void subscribesToCommentAlarms() {
        long n = System.nanoTime() % 100000;
        MainActivity main = AppHost.launch();
        AppHost.newUser(main, "tokAlarm" + n, "alarm" + n, "알림" + n, 0);
        PostActivity post = AppHost.writePost(main, "알림 받을 글 " + n);
        String pid = post.getPostVo().getPid();
        // A freshly written post already has its author subscribed, so the icon starts filled and
        // the first click unsubscribes.
        assertEquals(R.drawable.ic_alarm_fill, image(post.getWindow().getDecorView(), R.id.activity_post_alarm_image_view));

        AppHost.click(post, R.id.activity_post_alarm_image_view);
        AppHost.until(() -> AppHost.post(pid).getAlarmList().isEmpty());
        assertEquals(R.drawable.ic_disable_alarm_line, image(post.getWindow().getDecorView(), R.id.activity_post_alarm_image_view));

        AppHost.click(post, R.id.activity_post_alarm_image_view);
        AppHost.until(() -> !AppHost.post(pid).getAlarmList().isEmpty());
        // Subscribing stores the device token given to newUser, not the uid, and stores it only
        // once.
        assertEquals(Collections.singletonList("tokAlarm" + n), AppHost.post(pid).getAlarmList());
        assertEquals(R.drawable.ic_alarm_fill, image(post.getWindow().getDecorView(), R.id.activity_post_alarm_image_view));
    }

    /** The share button sends a link; the app started with that link (as Android starts it) opens the post again. */
    @Test
    public void sharesAPostByALinkThatOpensIt() {
        long n = System.nanoTime() % 100000;
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, "share" + n, "공유" + n, 0);
        PostActivity post = AppHost.writePost(main, "함께 볼 글 " + n);
        String pid = post.getPostVo().getPid();

        // The path and the pid parameter are what the app must read back when the link is opened.
        Uri deepLink = share(post);
        assertEquals("/share", deepLink.getPath());
        assertEquals(pid, deepLink.getQueryParameter("pid"));

        // openLink starts a fresh MainActivity from the link, so row 0 showing the text proves the
        // post was found from the pid alone.
        PostActivity opened = openLink(deepLink);
        assertEquals("함께 볼 글 " + n, text(AppHost.row(opened.findViewById(R.id.activity_post_recycler_view), 0), R.id.activity_post_title_item_content_text_view));
    }

    /** Someone else's post and comment get a report each (five characters at least), naming reporter and author. */
    @Test
    public void reportsAPostAndAComment() {
        long n = System.nanoTime() % 100000;
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, "reported" + n, "신고당함" + n, 0);
        String author = SplashActivity.userVo.getUid();
        PostActivity own = AppHost.writePost(main, "신고될 글 " + n);
        String pid = own.getPostVo().getPid();
        // The author comments on their own post so the reporter later finds a comment at row 2 to
        // report.
        PostCommentTest.comment(own, "신고될 댓글");

        // A second launch and sign-up make the reporter the current user, while author keeps the
        // uid recorded above.
        main = AppHost.launch();
        AppHost.signUp(main, "reporter" + n, "신고함" + n, 5);
        String reporter = SplashActivity.userVo.getUid();
        PostActivity post = PostCommentTest.open(main, "신고될 글 " + n);
        AppHost.click(post, R.id.activity_post_more_image_view);
        // On someone else's post the sheet hides edit and delete and leaves report.
        assertEquals(View.GONE, AppHost.inDialog(R.id.bottom_sheet_post_more_modify_text_view).getVisibility());
        assertEquals(View.GONE, AppHost.inDialog(R.id.bottom_sheet_post_more_remove_text_view).getVisibility());
        assertTrue(AppHost.inDialog(R.id.bottom_sheet_post_more_report_text_view).performClick());
        ((EditText) AppHost.inDialog(R.id.dialog_report_edit_text)).setText("광고");
        assertTrue(AppHost.inDialog(R.id.dialog_report_ok_button).performClick());
        assertEquals(post.getString(R.string.report_notify), ShadowToast.getTextOfLatestToast());
        ((EditText) AppHost.inDialog(R.id.dialog_report_edit_text)).setText("광고 글입니다");
        assertTrue(AppHost.inDialog(R.id.dialog_report_ok_button).performClick());
        AppHost.until(() -> post.getString(R.string.success_to_report).equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one report from this reporter so far, tied to the post and to its author.
        List<ReportVo> reports = reports(reporter);
        assertEquals(1, reports.size());
        assertEquals(pid, reports.get(0).getPid());
        assertEquals(author, reports.get(0).getToUid());
        assertEquals("광고 글입니다", reports.get(0).getContent());

        // Rows 0 and 1 come before the comments, so row 2 is the author's comment.
        PostCommentTest.more(post.findViewById(R.id.activity_post_recycler_view), 2, R.id.bottom_sheet_comment_more_report_text_view);
        ((EditText) AppHost.inDialog(R.id.dialog_report_edit_text)).setText("욕설 댓글입니다");
        assertTrue(AppHost.inDialog(R.id.dialog_report_ok_button).performClick());
        AppHost.until(() -> reports(reporter).size() == 2);
        // The query sets no order, so the comment's report is picked out by its text rather than
        // by its position.
        ReportVo comment = reports(reporter).get(0).getContent().equals("욕설 댓글입니다") ? reports(reporter).get(0) : reports(reporter).get(1);
        assertEquals("욕설 댓글입니다", comment.getContent());
        assertEquals(author, comment.getToUid());
    }

    /** Blocking the author stores the block; the author's posts no longer show in the feed or the search. */
    @Test
    public void blocksTheAuthor() {
        long n = System.nanoTime() % 100000;
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, "blocked" + n, "차단당함" + n, 0);
        String author = SplashActivity.userVo.getUid();
        AppHost.writePost(main, "차단될 글 " + n);

        main = AppHost.launch();
        AppHost.signUp(main, "blocker" + n, "차단함" + n, 5);
        String blocker = SplashActivity.userVo.getUid();
        PostActivity post = PostCommentTest.open(main, "차단될 글 " + n);
        AppHost.click(post, R.id.activity_post_more_image_view);
        assertTrue(AppHost.inDialog(R.id.bottom_sheet_post_more_block_text_view).performClick());
        assertTrue(AppHost.inDialog(R.id.dialog_save_ok_text_view).performClick());
        // The toast is read right after OK, while the stored blacklist is awaited separately
        // below.
        assertEquals(post.getString(R.string.success_to_block), ShadowToast.getTextOfLatestToast());
        // The blacklist is null until the user's first block, hence the null check; it is keyed by
        // the blocked uid.
        AppHost.until(() -> AppHost.user(blocker).getBlacklist() != null && AppHost.user(blocker).getBlacklist().containsKey(author));

        // The search runs in the blocker's same session and must end empty even though the text
        // matches.
        PostSearchActivity search = PostSearchTest.search(main, "차단될 글 " + n);
        AppHost.until(() -> search.findViewById(R.id.activity_post_search_empty_layout).getVisibility() == View.VISIBLE);

        // A fresh launch and sign-in check the feed after a new session, not only in the session
        // that blocked.
        MainActivity again = AppHost.launch();
        AppHost.signIn(again, "blocker" + n);
        again.getBottomNavigationView().setSelectedItemId(R.id.post_fragment_menu);
        AppHost.until(() -> again.findViewById(R.id.fragment_post_recycler_view) != null);
        RecyclerView feed = again.findViewById(R.id.fragment_post_recycler_view);
        // The missing row only counts once the feed has settled; checked earlier, a feed still
        // loading would pass too.
        AppHost.settle();
        assertNull(AppHost.rowWith(feed, "차단될 글 " + n));
    }

    /** The author's more sheet deletes the post: it leaves the store, the user's posts and the feed; its link then opens an empty post. */
    @Test
    public void deletesAPost() {
        long n = System.nanoTime() % 100000;
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, "delete" + n, "지움" + n, 0);
        String uid = SplashActivity.userVo.getUid();
        PostActivity post = AppHost.writePost(main, "지워질 글 " + n);
        String pid = post.getPostVo().getPid();
        // The link is taken before deleting, since the share button is on the post being removed.
        Uri link = share(post);
        AppHost.click(post, R.id.activity_post_more_image_view);
        // On one's own post the sheet hides report and offers delete.
        assertEquals(View.GONE, AppHost.inDialog(R.id.bottom_sheet_post_more_report_text_view).getVisibility());
        assertTrue(AppHost.inDialog(R.id.bottom_sheet_post_more_remove_text_view).performClick());
        assertTrue(AppHost.inDialog(R.id.dialog_save_ok_text_view).performClick());
        AppHost.close(post);

        // After closing, the post document is already absent, while the user's post list is
        // awaited before it is checked.
        assertNull(AppHost.post(pid));
        AppHost.until(() -> AppHost.user(uid).getPostVoList().isEmpty());
        RecyclerView feed = main.findViewById(R.id.fragment_post_recycler_view);
        AppHost.settle();
        assertNull(AppHost.rowWith(feed, "지워질 글 " + n));

        // The old link still lands on a post screen, which shows its empty layout and hides the
        // more button since no post is left to act on.
        PostActivity gone = openLink(link);
        AppHost.until(() -> gone.findViewById(R.id.activity_post_empty_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, gone.findViewById(R.id.activity_post_more_image_view).getVisibility());
    }

    /** The share button; returns the deep link (https://app.example/share?pid=...) the shared text carries. */
    static Uri share(PostActivity post) {
        AppHost.click(post, R.id.activity_post_share_image_view);
        // The chooser must be the next started activity; peek leaves it queued so the next line
        // can take it off.
        AppHost.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                && Intent.ACTION_CHOOSER.equals(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getAction()));
        // The chooser wraps the actual SEND intent in EXTRA_INTENT.
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is itself a URI whose link query parameter carries the deep link;
        // getQueryParameter decodes it, so parsing twice yields a Uri with path /share and the
        // pid.
        Uri shared = Uri.parse(send.getStringExtra(Intent.EXTRA_TEXT));
        return Uri.parse(shared.getQueryParameter("link"));
    }

    /** Android opens the link: the app's activity for it (MainActivity) starts with it; returns the post screen it opens. */
    static PostActivity openLink(Uri link) {
        // ACTION_VIEW with BROWSABLE is how a browser hands a link over, so the manifest's filter
        // is checked the way Android resolves it.
        Intent view = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).activityInfo.name);
        // Once resolution is checked, the intent is made explicit so Robolectric starts
        // MainActivity with it.
        view.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        // setup takes the activity through create, start and resume before the splash gate is
        // pushed along.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, view).setup().get();
        // As in AppHost.launch, each turn asks for the frame whose pre-draw the splash gate
        // cancelled (a layout: an invalidate alone is dropped while nothing was drawn yet).
        AppHost.until(() -> {
            main.getWindow().getDecorView().requestLayout();
            return AppHost.started(PostActivity.class);
        });
        PostActivity post = AppHost.next(PostActivity.class);
        // Either outcome ends the wait: the empty layout for a deleted post, or an adapter once a
        // post has loaded.
        AppHost.until(() -> post.findViewById(R.id.activity_post_empty_layout).getVisibility() == View.VISIBLE
                || ((RecyclerView) post.findViewById(R.id.activity_post_recycler_view)).getAdapter() != null);
        return post;
    }

    static List<ReportVo> reports(String fromUid) {
        // A one-element array lets the listener lambda hand the snapshot out, since a lambda
        // cannot assign a local.
        QuerySnapshot[] result = new QuerySnapshot[1];
        // Only success is listened for; on failure result stays null and the condition below never
        // holds.
        FirebaseFirestore.getInstance().collection("reports").whereEqualTo("fromUid", fromUid).get()
                .addOnSuccessListener(snapshot -> result[0] = snapshot);
        AppHost.until(() -> result[0] != null);
        List<ReportVo> reports = new ArrayList<>();
        for (DocumentSnapshot document : result[0].getDocuments()) {
            // Each report document maps onto a ReportVo, in the order the query returned them.
            reports.add(document.toObject(ReportVo.class));
        }
        return reports;
    }

    /**
     * Returns the resource id the view's drawable was created from, so tests compare it with
     * R.drawable constants.
     */
    static int image(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
