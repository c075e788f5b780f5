/*
 * Drives the request-to-developer flow end to end through AppHost helpers. A freshly signed-up
 * user opens the profile tab and taps its last row to reach NeedListActivity, which must show its
 * empty state. The user then sends two requests from the send dialog. The first is too short and
 * is refused with a toast. The second is accepted and must appear as the list's only row, with its
 * text, status and order.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Requests to the developer (NeedListActivity from the profile tab's copyright row). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class DeveloperRequestsTest {

    /**
     * Runs once before any test in the class, so the servers AppHost starts are up before the app
     * is launched.
     */
    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void sendsARequestAndListsIt() {
        MainActivity main = AppHost.launch();
        // System.nanoTime() % 100000 gives a suffix of at most five digits, e.g. "needs4821", so
        // each run signs up under a new name.
        AppHost.signUp(main, "needs" + System.nanoTime() % 100000, "요청자", 0);
        AppHost.click(main, R.id.profile_fragment_menu);
        // The profile fragment's list only exists after the tab switch has been handled, so wait
        // for it before looking it up.
        AppHost.until(() -> main.findViewById(R.id.fragment_profile_recycler_view) != null);
        RecyclerView profile = main.findViewById(R.id.fragment_profile_recycler_view);
        // The last row of the profile list opens NeedListActivity; getItemCount() - 1 reaches it
        // however many rows come before it.
        assertTrue(AppHost.row(profile, profile.getAdapter().getItemCount() - 1).performClick());
        NeedListActivity needs = AppHost.next(NeedListActivity.class);
        // The empty layout turning visible marks the end of loading, for a new user who has no
        // requests yet.
        AppHost.until(() -> needs.findViewById(R.id.request_need_empty_layout).getVisibility() == View.VISIBLE);
        RecyclerView list = needs.findViewById(R.id.request_need_recycler_view);
        assertEquals(0, list.getAdapter().getItemCount());

        AppHost.click(needs, R.id.request_need_send_button);
        // The field belongs to the dialog, not the activity, so it is found through inDialog.
        EditText message = (EditText) AppHost.inDialog(R.id.dialog_send_edit_text);
        message.setText("다크 모드");
        // "다크 모드" is 5 characters counting the space, under the 10 the toast names, so the send is
        // refused.
        assertTrue(AppHost.inDialog(R.id.dialog_send_ok_button).performClick());
        assertEquals("10자 미만은 전송이 불가능합니다.", ShadowToast.getTextOfLatestToast());
        // The dialog is still open after the refusal, so the same field takes the longer text and
        // OK is pressed again.
        message.setText("다크 모드를 지원해 주세요. 밤에 눈이 부십니다.");
        assertTrue(AppHost.inDialog(R.id.dialog_send_ok_button).performClick());

        // The sent request reaches the list only after a round trip, so wait for exactly one row.
        AppHost.until(() -> list.getAdapter().getItemCount() == 1);
        View row = AppHost.row(list, 0);
        assertEquals("다크 모드를 지원해 주세요. 밤에 눈이 부십니다.", text(row, R.id.request_need_content_item_content_text_view));
        // A new request shows the "검토중" status and, as this user's first, order "1".
        assertEquals("검토중", text(row, R.id.request_need_content_item_progress_rate_text_view));
        assertEquals("1", text(row, R.id.request_need_content_item_order_text_view));
        assertEquals(View.GONE, needs.findViewById(R.id.request_need_empty_layout).getVisibility());
    }

    /**
     * Casts without a check, so id must name a TextView inside the row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
