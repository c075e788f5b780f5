/*
 * Drives UserModifyActivity end to end under Robolectric, the way a user would. Each test opens
 * the app through AppHost and makes its own account, with an id built from System.nanoTime so runs
 * do not share data. It then reaches the screen from the profile tab and taps through its
 * confirmation dialog. Results are checked three ways: toasts in the Korean locale set by @Config,
 * the users/{uid} document read back by stored, and real sign-in attempts made by passwordSignsIn.
 * The servers start once for the whole class, before any test runs.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.kakao.sdk.auth.AuthApiClient;
import com.kakao.sdk.user.UserApiClient;
import com.vo.UserVo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** My account (UserModifyActivity from the profile tab): edit profile, change password, log out, withdraw. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class AccountTest {

    /**
     * Runs once before all tests in the class, so every test shares the same servers and tells its
     * data apart by unique ids.
     */
    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    /** Edit profile: the form shows the profile; a bad name is refused; a good edit is stored and shown on the profile tab. */
    @Test
    public void editsTheProfile() {
        MainActivity main = AppHost.launch();
        // For example, nanoTime 123456789 gives a remainder of 56789 and the id "edit56789". The
        // remainder keeps the suffix at five digits or fewer.
        AppHost.signUp(main, "edit" + System.nanoTime() % 100000, "수정전", 0);
        String uid = SplashActivity.userVo.getUid();
        UserModifyActivity modify = openMyAccount(main);
        // The form starts filled from the account that signUp made.
        assertEquals("수정전", text(modify, R.id.user_modify_name_edit_text));
        assertEquals("INTJ", text(modify, R.id.user_modify_mbti_select_text_view));
        assertEquals("1999", text(modify, R.id.user_modify_year_edit_text));
        assertEquals("안녕하세요", text(modify, R.id.user_modify_introduce_edit_text));

        // This name is refused. The dialog's OK only shows the notify text and a toast, and the
        // stored name is left unchanged.
        AppHost.type(modify, R.id.user_modify_name_edit_text, "Bad Name");
        AppHost.click(modify, R.id.user_modify_basic_complete_text_view);
        confirm();
        assertEquals("빈칸을 모두 확인해 주세요.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, modify.findViewById(R.id.user_modify_name_notify_text_view).getVisibility());
        assertEquals("수정전", stored(uid).getUserName());

        AppHost.type(modify, R.id.user_modify_name_edit_text, "수정후");
        AppHost.click(modify, R.id.user_modify_mbti_select_layout);
        // Picks the eighth entry of the picker list. It is stored lowercase as "enfp" and shown
        // uppercase on the profile tab.
        AppHost.pick(7);
        AppHost.click(modify, R.id.user_modify_gender_male_text_view);
        AppHost.type(modify, R.id.user_modify_introduce_edit_text, "반가워요");
        AppHost.click(modify, R.id.user_modify_basic_complete_text_view);
        confirm();
        // The screen finishes before the write lands, so the stored name is polled separately.
        AppHost.until(modify::isFinishing);
        AppHost.until(() -> "수정후".equals(stored(uid).getUserName()));
        UserVo user = stored(uid);
        assertEquals("enfp", user.getMbtiType());
        assertEquals(0, user.getGender());
        assertEquals("반가워요", user.getIntroduce());
        // Birthday and clover were not edited, so they must come back unchanged.
        assertEquals("1999- 3- 7", user.getBirthday());
        assertEquals(2, (int) user.getClover());
        assertEquals("프로필이 저장되었습니다.", ShadowToast.getTextOfLatestToast());
        RecyclerView profile = main.findViewById(R.id.fragment_profile_recycler_view);
        // The profile tab's header row refreshes asynchronously, hence the wait.
        AppHost.until(() -> "수정후".equals(text(AppHost.row(profile, 0), R.id.fragment_profile_header_item_user_name_text_view)));
        assertEquals("ENFP", text(AppHost.row(profile, 0), R.id.fragment_profile_header_item_mbti_text_view));
    }

    /** Change password: a new password against the rule or a wrong current one changes nothing; the right one changes it. */
    @Test
    public void changesThePassword() {
        // The same id is also the start of the sign-in email that passwordSignsIn builds.
        String id = "pw" + System.nanoTime() % 100000;
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, id, "비번바꿈", 0);
        UserModifyActivity modify = openMyAccount(main);
        assertEquals(View.VISIBLE, modify.findViewById(R.id.user_modify_password_layout).getVisibility());

        // "abcdefgh" breaks the new-password rule, so only the notify text and the toast appear.
        changePassword(modify, "password1", "abcdefgh");
        assertEquals("빈칸을 모두 확인해 주세요.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, modify.findViewById(R.id.user_modify_new_password_notify_text_view).getVisibility());

        // The form is valid but the current password is wrong. The failure toast arrives
        // asynchronously, and the old password still signs in afterwards.
        changePassword(modify, "password9", "newpass12");
        AppHost.until(() -> "비밀번호 변경에 실패했습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, modify.findViewById(R.id.user_modify_current_password_notify_text_view).getVisibility());
        assertTrue(passwordSignsIn(id, "password1"));

        changePassword(modify, "password1", "newpass12");
        AppHost.until(modify::isFinishing);
        assertEquals("비밀번호가 변경되었습니다.", ShadowToast.getTextOfLatestToast());
        // After the change, the old password fails and the new one signs in.
        assertFalse(passwordSignsIn(id, "password1"));
        assertTrue(passwordSignsIn(id, "newpass12"));
    }

    /** Log out: the device's push token is taken off the profile, the user is signed out and the profile tab asks for a login. */
    @Test
    public void logsOut() {
        MainActivity main = AppHost.launch();
        // The token is unique to this run, so the later check that it became "" cannot pass on
        // another test's data.
        String token = "device-" + System.nanoTime();
        String uid = AppHost.newUser(main, token, "out" + System.nanoTime() % 100000, "나가요", 0);
        assertEquals(token, stored(uid).getToken());
        UserModifyActivity modify = openMyAccount(main);
        assertEquals("로그아웃", text(modify, R.id.user_modify_logout_text_view));

        AppHost.click(modify, R.id.user_modify_logout_text_view);
        confirm();
        // Logout finishes the screen at once, while the token removal is polled afterwards.
        assertTrue(modify.isFinishing());
        assertEquals("로그아웃되었습니다.", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(SplashActivity.userVo);
        AppHost.until(() -> "".equals(stored(uid).getToken()));
        AppHost.until(() -> main.findViewById(R.id.fragment_profile_need_login_layout).getVisibility() == View.VISIBLE);
        // Logging out clears only the token; the profile document itself stays.
        assertEquals("나가요", stored(uid).getUserName());
    }

    /** Withdraw: a wrong password keeps account and profile; the right one removes both. */
    @Test
    public void withdrawsOnlyWithTheRightPassword() {
        String id = "bye" + System.nanoTime() % 100000;
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, id, "탈퇴자", 0);
        String uid = SplashActivity.userVo.getUid();
        UserModifyActivity modify = openMyAccount(main);

        AppHost.type(modify, R.id.user_modify_delete_current_password_edit_text, "password9");
        AppHost.click(modify, R.id.user_modify_withdraw_text_view);
        confirm();
        AppHost.until(() -> "탈퇴에 실패했습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // Runs the work that the failure posted to the main thread before the notify view and the
        // stored profile are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, modify.findViewById(R.id.user_modify_delete_current_password_notify_text_view).getVisibility());
        assertNotNull(stored(uid));
        assertNotNull(SplashActivity.userVo);
        assertTrue(passwordSignsIn(id, "password1"));

        AppHost.type(modify, R.id.user_modify_delete_current_password_edit_text, "password1");
        AppHost.click(modify, R.id.user_modify_withdraw_text_view);
        confirm();
        AppHost.until(modify::isFinishing);
        assertEquals("탈퇴가 완료되었습니다.", ShadowToast.getTextOfLatestToast());
        assertNull(stored(uid));
        assertNull(SplashActivity.userVo);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(passwordSignsIn(id, "password1"));
    }

    /** Withdraw while the profile still lists a chat room that is gone: profile and account are removed all the same. */
    @Test
    public void withdrawsWithAChatRoomThatIsGone() {
        String id = "gone" + System.nanoTime() % 100000;
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, id, "방없음", 0);
        String uid = SplashActivity.userVo.getUid();
        // Map.of is immutable, so it is copied into a HashMap before becoming the profile's rooms.
        // The room id names no existing room.
        SplashActivity.userVo.setRooms(new HashMap<>(Map.of("room-" + id, "")));
        FirebaseFirestore.getInstance().collection("users").document(uid).set(SplashActivity.userVo);
        UserModifyActivity modify = openMyAccount(main);

        AppHost.type(modify, R.id.user_modify_delete_current_password_edit_text, "password1");
        AppHost.click(modify, R.id.user_modify_withdraw_text_view);
        confirm();
        AppHost.until(modify::isFinishing);
        assertNull(stored(uid));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    /** Withdraw of a Kakao account whose Kakao login has lapsed: the Kakao account login goes on to remove profile and account. */
    @Test
    public void withdrawsAKakaoAccountAfterItsKakaoLogin() {
        // A number of up to nine digits, unique enough per run. The uid is later expected to be
        // "kakao:" followed by this number.
        long kakaoId = System.nanoTime() % 1_000_000_000L;
        try {
            MainActivity main = AppHost.launch();
            // Cleared so that AppHost.next finds the profile form the Kakao login starts, not an
            // older activity.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            UserApiClient.getInstance().logout(error -> null);
            UserApiClient.setDeviceAccountId(kakaoId);
            main.getLoginBottomSheetDialog().show();
            assertTrue(main.getLoginBottomSheetDialog().findViewById(R.id.bottom_sheet_login_kakao_layout).performClick());
            AppHost.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            makeProfile(AppHost.next(UserRegisterActivity.class), "카카오");
            String uid = SplashActivity.userVo.getUid();
            assertEquals("kakao:" + kakaoId, uid);
            UserModifyActivity modify = openMyAccount(main);
            // A Kakao account has no password field to fill in for withdrawal.
            assertEquals(View.GONE, modify.findViewById(R.id.user_modify_delete_current_password_layout).getVisibility());

            // Clearing the stored Kakao tokens makes the withdrawal go through a fresh Kakao login
            // first.
            AuthApiClient.getInstance().getTokenManagerProvider().getManager().clear();
            AppHost.click(modify, R.id.user_modify_withdraw_text_view);
            confirm();
            AppHost.until(modify::isFinishing);
            assertEquals("탈퇴가 완료되었습니다.", ShadowToast.getTextOfLatestToast());
            assertNull(stored(uid));
            assertNull(SplashActivity.userVo);
            assertNull(FirebaseAuth.getInstance().getCurrentUser());
        } finally {
            // Reset whatever happens, so later tests start without this device account id.
            UserApiClient.setDeviceAccountId(null);
        }
    }

    /** The profile tab, then its edit icon. */
    private static UserModifyActivity openMyAccount(MainActivity main) {
        // Emptied first so that next returns the screen this tap starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppHost.click(main, R.id.profile_fragment_menu);
        // The edit icon exists only once the profile tab has drawn its user info.
        AppHost.until(() -> main.findViewById(R.id.fragment_profile_user_info_modify_image_view) != null);
        AppHost.click(main, R.id.fragment_profile_user_info_modify_image_view);
        return AppHost.next(UserModifyActivity.class);
    }

    private static void changePassword(UserModifyActivity modify, String current, String next) {
        AppHost.type(modify, R.id.user_modify_current_password_edit_text, current);
        AppHost.type(modify, R.id.user_modify_new_password_edit_text, next);
        AppHost.type(modify, R.id.user_modify_new_password_confirm_edit_text, next);
        AppHost.click(modify, R.id.user_modify_password_complete_text_view);
        confirm();
    }

    /** The profile form that opens for a new account, filled as a user would. */
    private static void makeProfile(UserRegisterActivity profile, String name) {
        AppHost.type(profile, R.id.user_register_name_edit_text, name);
        AppHost.click(profile, R.id.user_register_mbti_select_layout);
        AppHost.pick(0);
        AppHost.type(profile, R.id.user_register_year_edit_text, "2000");
        AppHost.click(profile, R.id.user_register_month_select_layout);
        AppHost.pick(0);
        AppHost.type(profile, R.id.user_register_day_edit_text, "1");
        AppHost.click(profile, R.id.user_register_gender_male_text_view);
        profile.findViewById(R.id.user_register_privacy_check_box).performClick();
        AppHost.click(profile, R.id.user_register_complete_text_view);
        AppHost.until(() -> SplashActivity.userVo != null && name.equals(SplashActivity.userVo.getUserName()));
    }

    /** The OK button of the confirmation dialog the screen shows. */
    private static void confirm() {
        // performClick returns true only when the OK view has a click listener. idle then runs the
        // work that the click posted.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_save_ok_text_view).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean passwordSignsIn(String id, String password) {
        // Slot 0 marks completion and slot 1 holds the result. Arrays are used because the
        // listener lambda cannot assign a local variable.
        boolean[] done = new boolean[2];
        FirebaseAuth.getInstance().signInWithEmailAndPassword(id + "@naver.com", password)
                .addOnCompleteListener(task -> {
                    done[0] = true;
                    done[1] = task.isSuccessful();
                });
        AppHost.until(() -> done[0]);
        return done[1];
    }

    /** The stored users/{uid} document, or null when there is none. */
    private static UserVo stored(String uid) {
        DocumentSnapshot[] snapshot = new DocumentSnapshot[1];
        FirebaseFirestore.getInstance().collection("users").document(uid).get()
                .addOnSuccessListener(result -> snapshot[0] = result);
        AppHost.until(() -> snapshot[0] != null);
        // A missing document gives null, which the withdraw tests assert.
        return snapshot[0].exists() ? snapshot[0].toObject(UserVo.class) : null;
    }

    /**
     * Both overloads read a TextView's text, one from a whole screen and the other from a single
     * recycler row.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
