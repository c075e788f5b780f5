/*
 * Robolectric tests drive the town screen, LocationView, from two entry points and check both the
 * screen and what ends up stored. The profile path simulates location fixes through the shadow
 * LocationManager. It then picks a nearby town and a town found by name, and reads the user back
 * from the store to check the three codes. The users-tab path writes a town into the signed-in
 * user, then filters by town searches and checks the tab's title, the saved filter preference and
 * who is listed. Each test launches its own MainActivity against the servers started once for the
 * class.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.manager.PreferenceManager;
import com.vo.UserVo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My town (LocationView from the profile) and the town filter (LocationView from the users tab). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class TownTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void setsMyTownAroundMeAndByName() {
        MainActivity main = AppHost.launch();
        // The nanoTime suffix, 0 to 99999, keeps account names apart between runs that share one
        // server.
        AppHost.signUp(main, "town" + System.nanoTime() % 100000, "동네사람", 0);
        // The town prompt that follows a sign-up is passed over: this test goes from the profile.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Both location permissions are granted up front, so opening the town screen goes straight
        // to waiting for a fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppHost.click(main, R.id.profile_fragment_menu);
        AppHost.until(() -> main.findViewById(R.id.fragment_profile_recycler_view) != null);
        RecyclerView profile = main.findViewById(R.id.fragment_profile_recycler_view);

        // Around me: no fix yet, so the app says so and waits for the first one.
        assertTrue(AppHost.rowWith(profile, main.getString(R.string.my_town_setting)).performClick());
        LocationView town = AppHost.next(LocationView.class);
        // Checked before any fix is simulated, when the manager has no location to give.
        assertEquals("현재 위치를 찾을 수 없습니다.", ShadowToast.getTextOfLatestToast());
        RecyclerView list = town.findViewById(R.id.activity_location_recycler_view);
        LocationManager locationManager = (LocationManager) town.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).simulateLocation(fix(127.035, 37.500)); // in 역삼동
        AppHost.until(() -> AppHost.rowWith(list, "서울특별시 강남구 삼성동") != null);
        AppHost.settle();
        // Row 0 is the section title; results start at row 1, where the town holding the fix comes
        // first.
        assertEquals("근처 동네", text(AppHost.row(list, 0), R.id.activity_location_title_item_text_view));
        assertEquals("서울특별시 강남구 역삼동", text(AppHost.row(list, 1), R.id.activity_location_content_item_name_text_view));
        // The row count is kept so that the second fix can be shown to change nothing.
        int rows = list.getAdapter().getItemCount();
        // A later fix (the listener was removed after the first) adds no second search.
        shadowOf(locationManager).simulateLocation(fix(129.150, 35.165)); // in 우동
        AppHost.settle();
        assertEquals(rows, list.getAdapter().getItemCount());
        assertEquals("서울특별시 강남구 역삼동", text(AppHost.row(list, 1), R.id.activity_location_content_item_name_text_view));

        // Choosing a town opens a save dialog; its OK saves the town and closes the screen.
        assertTrue(AppHost.row(list, 1).performClick());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_save_ok_text_view).performClick());
        AppHost.until(town::isFinishing);
        assertEquals("내 동네가 설정되었습니다.", ShadowToast.getTextOfLatestToast());
        UserVo stored = AppHost.user(SplashActivity.userVo.getUid());
        // The codes nest: the sig code is the first five digits of the emd code and the sido code
        // its first two, here 11680101, 11680 and 11.
        assertEquals("11680101", stored.getEmdCode());
        assertEquals("11680", stored.getSigCode());
        assertEquals("11", stored.getSidoCode());
        TextView header = AppHost.row(profile, 0).findViewById(R.id.fragment_profile_header_item_town_text_view);
        // The profile header updates asynchronously, so the test waits for the short town name
        // instead of asserting at once.
        AppHost.until(() -> "역삼동".equals(header.getText().toString()));

        // By name: the search goes through towns, villages and districts.
        assertTrue(AppHost.rowWith(profile, main.getString(R.string.my_town_setting)).performClick());
        LocationView byName = AppHost.next(LocationView.class);
        RecyclerView found = byName.findViewById(R.id.activity_location_recycler_view);
        EditText name = byName.findViewById(R.id.activity_location_edit_text);
        name.setText("가평");
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.until(() -> AppHost.rowWith(found, "경기도 가평군 청평면") != null);
        AppHost.settle();
        // Row 0 of a name search is a title that quotes the search text.
        assertEquals("'가평' 검색 결과", text(AppHost.row(found, 0), R.id.activity_location_title_item_text_view));
        assertTrue(AppHost.rowWith(found, "경기도 가평군 청평면").performClick());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_save_ok_text_view).performClick());
        AppHost.until(byName::isFinishing);
        // The same nesting holds: 41820330 gives the sig code 41820.
        assertEquals("41820330", AppHost.user(SplashActivity.userVo.getUid()).getEmdCode());
        assertEquals("41820", AppHost.user(SplashActivity.userVo.getUid()).getSigCode());
    }

    @Test
    public void filtersTheUsersByTown() {
        MainActivity main = AppHost.launch();
        String name = "필터" + System.nanoTime() % 100000;
        AppHost.signUp(main, "filter" + System.nanoTime() % 100000, name, 0);
        // My town is 우동 (해운대구), as the town setting stores it.
        SplashActivity.userVo.setEmdCode("26350105");
        SplashActivity.userVo.setSigCode("26350");
        SplashActivity.userVo.setSidoCode("26");
        FirebaseFirestore.getInstance().collection("users").document(SplashActivity.userVo.getUid()).set(SplashActivity.userVo);
        // Waits until the write reads back, so the filter below works on the stored town.
        AppHost.until(() -> "26350".equals(AppHost.user(SplashActivity.userVo.getUid()).getSigCode()));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppHost.click(main, R.id.user_fragment_menu);
        TextView title = main.findViewById(R.id.fragment_user_title_text_view);
        // Before any town filter is chosen, the title shows 전체 동네.
        assertEquals("전체 동네", title.getText().toString());

        choose(main, "해운대");
        // The filter keeps the chosen town's emd code in the pref_filter preferences; the first
        // 해운대 result gives the same code as the user's town.
        assertEquals("26350105", PreferenceManager.getString(main, "emdCode", "pref_filter"));
        AppHost.until(() -> "우동".equals(title.getText().toString()));
        // With the filter on the user's own town, the new user shows up in the list.
        AppHost.until(() -> AppHost.userNames(main).contains(name));

        choose(main, "역삼");
        AppHost.until(() -> "역삼동".equals(title.getText().toString()));
        AppHost.settle();
        // settle lets the list reload, then the user, whose town lies elsewhere, must be gone.
        assertFalse(AppHost.userNames(main).contains(name));
    }

    @Test
    public void aRefusedLocationPermissionEndsTheWait() {
        // Built on its own with no location permission granted, the screen starts with its
        // progress bar showing.
        LocationView town = Robolectric.buildActivity(LocationView.class).setup().get();
        assertEquals(View.VISIBLE, town.findViewById(R.id.activity_location_progress_bar).getVisibility());
        town.onRequestPermissionsResult(1235, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(View.GONE, town.findViewById(R.id.activity_location_progress_bar).getVisibility());
        // Denial ends the wait: the bar hides and the empty state shows.
        assertEquals(View.VISIBLE, town.findViewById(R.id.activity_location_empty_layout).getVisibility());
    }

    /** The users tab's title: "another town", then a search by name and its first town. */
    private static void choose(MainActivity main, String name) {
        AppHost.click(main, R.id.fragment_user_title_text_view);
        // The second option of the two-choice dialog opens LocationView for a town search.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_two_layout_2).performClick());
        LocationView town = AppHost.next(LocationView.class);
        RecyclerView found = town.findViewById(R.id.activity_location_recycler_view);
        EditText edit = town.findViewById(R.id.activity_location_edit_text);
        edit.setText(name);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // More than one row means the title row plus at least one town; a hidden progress bar
        // means the search has finished.
        AppHost.until(() -> found.getAdapter().getItemCount() > 1
                && town.findViewById(R.id.activity_location_progress_bar).getVisibility() == View.GONE);
        // Row 1 is the first town found; picking it finishes the screen at once, with no save
        // dialog, unlike the profile path.
        assertTrue(AppHost.row(found, 1).performClick());
        assertTrue(town.isFinishing());
    }

    /**
     * Builds a network-provider fix stamped with the current time; arguments run longitude then
     * latitude, so fix(127.035, 37.500) is 37.5 north, 127.035 east.
     */
    private static Location fix(double longitude, double latitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Reads the text of one TextView inside a list row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
