/*
 * Tests the clover screen reached from the profile tab: an unpaid purchase, paid purchases, and
 * the purchase history. `open` clicks the clover layout in the profile list's header row and waits
 * for the purchase buttons. `pay` delivers a paid purchase through the `BillingClient` held by the
 * purchase fragment's static instance, so it only works after `open` has created that fragment.
 * `history` selects the history tab and waits for an exact row count, and `texts` joins a row's
 * three columns so one string compares them all. Both tests start from the 2 clovers a new user
 * holds.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.PaidPurchases;
import com.google.android.material.tabs.TabLayout;
import com.fragment.MyCloverPurchaseFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Clovers (MyCloverActivity from the profile tab): buying, and the purchase history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class CloversTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void anUnpaidPurchaseKeepsTheCountAndPaidOnesGrowItAndTheHistory() {
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, "clover" + System.nanoTime() % 100000, "클로버", 0);
        String me = SplashActivity.userVo.getUid();
        MyCloverActivity clovers = open(main);
        // A new user starts with 2 clovers.
        assertEquals("2", count(clovers));

        // The store answers unpaid: nothing changes.
        AppHost.click(clovers, R.id.my_clover_purchase_10_text_view);
        // Settling lets the unpaid store answer be fully handled before the count, the stored
        // total and the history are checked for no change.
        AppHost.settle();
        assertEquals("2", count(clovers));
        assertEquals(2, AppHost.user(me).getClover());
        assertTrue(AppHost.user(me).getCloverHistory().isEmpty());

        // Each paid product adds its amount: clover_1 takes 2 to 3, then clover_10 takes 3 to 13.
        pay("clover_1");
        AppHost.until(() -> SplashActivity.userVo.getClover() == 3);
        pay("clover_10");
        AppHost.until(() -> SplashActivity.userVo.getClover() == 13);
        assertEquals("13", count(clovers));
        assertEquals(13, AppHost.user(me).getClover());
        // Only the two paid purchases are recorded; the unpaid one adds no history entry.
        assertEquals(2, AppHost.user(me).getCloverHistory().size());

        // Newest first: bought 10 with 3 left, then (before) bought 1 with 2 left.
        RecyclerView history = history(clovers, 2);
        // The remaining-count column holds the count before that purchase: 3 were held when 10
        // were bought, and 2 when 1 was bought.
        assertEquals("10개 / 3개 / 1,000원", texts(AppHost.row(history, 0)));
        assertEquals("1개 / 2개 / 100원", texts(AppHost.row(history, 1)));
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void theHistoryShowsItsCountsOutsideTheKoreanLocale() {
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, "cloveren" + System.nanoTime() % 100000, "clover", 0);
        MyCloverActivity clovers = open(main);
        pay("clover_1");
        AppHost.until(() -> SplashActivity.userVo.getClover() == 3);
        // Under en-rUS the count columns lose their unit suffix, while the price keeps the won
        // suffix.
        assertEquals("1 / 2 / 100원", texts(AppHost.row(history(clovers, 1), 0)));
    }

    private static MyCloverActivity open(MainActivity main) {
        AppHost.click(main, R.id.profile_fragment_menu);
        // The profile list exists only once the profile tab is shown, and the clover layout sits
        // in its header row 0.
        AppHost.until(() -> main.findViewById(R.id.fragment_profile_recycler_view) != null);
        RecyclerView profile = main.findViewById(R.id.fragment_profile_recycler_view);
        assertTrue(AppHost.row(profile, 0).findViewById(R.id.fragment_profile_header_item_clover_layout).performClick());
        MyCloverActivity clovers = AppHost.next(MyCloverActivity.class);
        // Returns only once the purchase buttons exist, so callers can click them straight away.
        AppHost.until(() -> clovers.findViewById(R.id.my_clover_purchase_1_text_view) != null);
        return clovers;
    }

    /** The store is paid for the product: the purchase reaches the listener the screen gave its BillingClient. */
    private static void pay(String productId) {
        // The fragment's `billingClient` field is read by reflection from the static fragment
        // instance, so `open` must have created that fragment first.
        PaidPurchases.pay(ReflectionHelpers.getField(MyCloverPurchaseFragment._MyCloverPurchaseFragment, "billingClient"), productId);
    }

    private static String count(MyCloverActivity clovers) {
        return ((TextView) clovers.findViewById(R.id.my_clover_count_text_view)).getText().toString();
    }

    /** The history tab's list, once it holds that many rows. */
    private static RecyclerView history(MyCloverActivity clovers, int rows) {
        // Tab index 1 is the history tab, and both locales tested here expect the same Korean
        // label on it.
        TabLayout.Tab tab = ((TabLayout) clovers.findViewById(R.id.my_clover_tab_layout)).getTabAt(1);
        assertEquals("구매 내역", ((TextView) tab.getCustomView().findViewById(R.id.tab_element_text_view)).getText().toString());
        tab.select();
        AppHost.until(() -> clovers.findViewById(R.id.my_clover_history_recycler_view) != null);
        RecyclerView history = clovers.findViewById(R.id.my_clover_history_recycler_view);
        // The adapter stays null until the history is loaded, so both the null check and the exact
        // row count are awaited.
        AppHost.until(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == rows);
        return history;
    }

    /** A history row's purchase count, remaining count and price. */
    private static String texts(View row) {
        return text(row, R.id.my_clover_history_content_item_purchase_count_text_view) + " / "
                + text(row, R.id.my_clover_history_content_item_remain_count_text_view) + " / "
                + text(row, R.id.my_clover_history_content_item_price_text_view);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
