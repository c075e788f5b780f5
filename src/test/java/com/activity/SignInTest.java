/*
 * Covers the three sign-in paths offered by the login bottom sheet, each checked through
 * FirebaseAuth's current user and the toasts shown. The e-mail path first makes an account and
 * relaunches, then expects a wrong password to leave nobody signed in. It then expects the right
 * one to finish the login screen and load the profile. The Google path checks the picker intent,
 * then answers it first with a cancel and then with a created account, which leads on to the
 * profile form. The Kakao path uses UserApiClient.setDeviceAccountId to decide whether a Kakao
 * account is there. It expects a failure without one, the uid "kakao:" plus the id with one, and a
 * repeat sign-in from the kept token.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.kakao.sdk.user.UserApiClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Signing in from the login sheet: e-mail, Google and Kakao. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class SignInTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    /** E-mail sign-in of an existing user: a wrong password is refused, the right one loads the profile. */
    @Test
    public void eMailSignInRefusesAWrongPasswordAndLoadsTheProfile() {
        String id = "mail" + System.nanoTime() % 100000;
        // Index 1 is why the profile read back later has the type "intp".
        AppHost.signUp(AppHost.launch(), id, "메일러", 1);

        MainActivity main = AppHost.launch();
        // Clearing the queue makes the later next and peek calls see only activities started from
        // here on.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.getLoginBottomSheetDialog().show();
        assertTrue(main.getLoginBottomSheetDialog().findViewById(R.id.bottom_sheet_login_mail_layout).performClick());
        MailLoginActivity login = AppHost.next(MailLoginActivity.class);
        AppHost.type(login, R.id.mail_login_id_edit_text, id);
        // The account was made with password1, so password2 must be refused.
        AppHost.type(login, R.id.mail_login_password_edit_text, "password2");
        AppHost.click(login, R.id.mail_login_login_text_view);
        AppHost.until(() -> "아이디 또는 비밀번호를 확인해 주세요.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // After the refusal, the login screen stays open for another try.
        assertFalse(login.isFinishing());

        AppHost.type(login, R.id.mail_login_password_edit_text, "password1");
        AppHost.click(login, R.id.mail_login_login_text_view);
        AppHost.until(() -> SplashActivity.userVo != null);
        assertEquals("로그인되었습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        // The e-mail is the id with @naver.com appended, matching the address the sign-up helper
        // used.
        assertEquals(id + "@naver.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertEquals("메일러", SplashActivity.userVo.getUserName());
        assertEquals("intp", SplashActivity.userVo.getMbtiType());
    }

    /** Google sign-in: the sign-in intent answered with an account signs that account in; a new account goes on to make its profile. */
    @Test
    public void googleSignInSignsTheChosenAccountIn() {
        MainActivity main = AppHost.launch();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The full nanoTime value is used here, with no modulo, as the Google account id.
        String id = "g" + System.nanoTime();

        // Backing out of the account picker signs nobody in.
        main.getLoginBottomSheetDialog().show();
        assertTrue(main.getLoginBottomSheetDialog().findViewById(R.id.bottom_sheet_login_google_layout).performClick());
        // The sign-in button starts the picker for a result, so it is taken from that queue, not
        // from the plain started activities.
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, picker.getAction());
        assertEquals(main.getString(R.string.default_web_client_id), picker.getStringExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID));
        shadowOf(main).receiveResult(picker, Activity.RESULT_CANCELED, null);
        // Idling the main looper runs the cancelled result's handling before the signed-out check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        main.getLoginBottomSheetDialog().show();
        assertTrue(main.getLoginBottomSheetDialog().findViewById(R.id.bottom_sheet_login_google_layout).performClick());
        picker = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
                GoogleSignIn.resultIntent(GoogleSignInAccount.create(id, id + "@gmail.com", "구글러")));
        AppHost.until(() -> "로그인되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(id + "@gmail.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        // The test expects the second provider entry, not the first, to name google.com.
        assertEquals("google.com", FirebaseAuth.getInstance().getCurrentUser().getProviderData().get(1).getProviderId());
        // A new Google account has no profile yet, so the app is expected to start the
        // registration form.
        AppHost.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        AppHost.next(UserRegisterActivity.class);
    }

    /**
     * Kakao sign-in: the Kakao login's access token goes to the local server's /accessToken, whose
     * custom token signs the Kakao account in; with no Kakao account the login fails with the Kakao
     * message; a kept Kakao token signs in again without a new login.
     */
    @Test
    public void kakaoSignInGoesThroughTheServersCustomToken() {
        // The modulo keeps the Kakao id below one billion while still varying between runs.
        long kakaoId = System.nanoTime() % 1_000_000_000L;
        try {
            MainActivity main = AppHost.launch();
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            // Logging out first removes any Kakao token kept from an earlier run, which would
            // otherwise skip the failing path below.
            UserApiClient.getInstance().logout(error -> null);

            // A null device account means the Kakao login finds no account.
            UserApiClient.setDeviceAccountId(null);
            main.getLoginBottomSheetDialog().show();
            assertTrue(main.getLoginBottomSheetDialog().findViewById(R.id.bottom_sheet_login_kakao_layout).performClick());
            AppHost.until(() -> "카카오 로그인 중 오류가 발생했습니다.".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(FirebaseAuth.getInstance().getCurrentUser());

            UserApiClient.setDeviceAccountId(kakaoId);
            main.getLoginBottomSheetDialog().show();
            assertTrue(main.getLoginBottomSheetDialog().findViewById(R.id.bottom_sheet_login_kakao_layout).performClick());
            AppHost.until(() -> FirebaseAuth.getInstance().getCurrentUser() != null);
            // The Firebase uid is the server's custom token subject, "kakao:" followed by the
            // Kakao id.
            assertEquals("kakao:" + kakaoId, FirebaseAuth.getInstance().getUid());
            AppHost.until(() -> "로그인되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
            AppHost.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            AppHost.next(UserRegisterActivity.class);

            // Next start: the Kakao token is still kept, and no Kakao account is asked for.
            UserApiClient.setDeviceAccountId(null);
            main = AppHost.launch();
            main.getLoginBottomSheetDialog().show();
            assertTrue(main.getLoginBottomSheetDialog().findViewById(R.id.bottom_sheet_login_kakao_layout).performClick());
            AppHost.until(() -> FirebaseAuth.getInstance().getCurrentUser() != null);
            // The same uid, with no device account set, shows the sign-in used the kept Kakao
            // token.
            assertEquals("kakao:" + kakaoId, FirebaseAuth.getInstance().getUid());
        } finally {
            // Reset even on failure so later tests do not inherit a Kakao account.
            UserApiClient.setDeviceAccountId(null);
        }
    }
}
