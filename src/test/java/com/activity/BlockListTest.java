/*
 * Tests blocking another user and unblocking them from the block list, against servers started
 * once for the class. A first user signs up, then a second user signs up on a fresh launch and
 * blocks the first from their profile menu. The stored blocker record is polled until it holds the
 * blocked uid. The test then goes through the profile tab and settings to the block list and
 * checks its one row and the hidden empty view. Finally it unblocks from the row and checks that
 * the list, the empty view and the stored blacklist all reflect the removal.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The block list (BlackListActivity from the settings screen) and unblocking. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class BlockListTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void listsTheBlockedUserAndUnblocks() {
        // The nanoTime remainder gives a suffix of at most five digits, so names from separate
        // runs against the shared servers are unlikely to clash.
        String other = "차단될" + System.nanoTime() % 100000;
        AppHost.signUp(AppHost.launch(), "blocked" + System.nanoTime() % 100000, other, 1);
        // Read right after the first sign-up, because the same static field yields the blocker's
        // uid after the second one.
        String otherUid = SplashActivity.userVo.getUid();
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, "blocker" + System.nanoTime() % 100000, "차단할사람", 0);
        String me = SplashActivity.userVo.getUid();

        // Blocked through the app: the user's profile, its menu, "block", OK.
        UserProfileActivity profile = AppHost.openProfile(main, other);
        AppHost.click(profile, R.id.user_profile_more_image_view);
        assertTrue(AppHost.inDialog(R.id.dialog_user_more_1_text_view).performClick());
        assertTrue(AppHost.inDialog(R.id.dialog_save_ok_text_view).performClick());
        // Polls the stored record rather than the screen, so the block list opened later reads
        // data that is already written; the blacklist is keyed by uid.
        AppHost.until(() -> AppHost.user(me).getBlacklist().containsKey(otherUid));

        AppHost.click(main, R.id.profile_fragment_menu);
        // The settings icon only exists once the profile fragment is shown, so the click must wait
        // for it.
        AppHost.until(() -> main.findViewById(R.id.profile_setting_image_view) != null);
        AppHost.click(main, R.id.profile_setting_image_view);
        SettingActivity settings = AppHost.next(SettingActivity.class);
        AppHost.click(settings, R.id.setting_blacklist_layout);
        BlackListActivity blocked = AppHost.next(BlackListActivity.class);
        RecyclerView list = blocked.findViewById(R.id.black_list_recycler_view);
        // The adapter fills asynchronously; waiting for exactly one row also proves no other
        // blocked users are listed.
        AppHost.until(() -> list.getAdapter().getItemCount() == 1);
        View row = AppHost.row(list, 0);
        assertEquals(other, ((TextView) row.findViewById(R.id.black_list_content_item_name_text_view)).getText().toString());
        assertEquals(View.GONE, blocked.findViewById(R.id.black_list_empty_layout).getVisibility());

        // The remove icon only asks for confirmation; the unblock happens through the dialog's OK
        // on the next line.
        assertTrue(row.findViewById(R.id.black_list_content_item_remove_image_view).performClick());
        assertTrue(AppHost.inDialog(R.id.dialog_save_ok_text_view).performClick());
        AppHost.until(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, blocked.findViewById(R.id.black_list_empty_layout).getVisibility());
        // The row vanishing is not enough, so the stored blacklist must also be empty.
        assertTrue(AppHost.user(me).getBlacklist().isEmpty());
    }
}
