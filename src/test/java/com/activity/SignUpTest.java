/*
 * Checks that sign-up yields a profile, and that it survives the profile form being rotated. The
 * first test signs up with index 0 and expects the type intj and two clovers. The second creates a
 * Firebase e-mail account directly and waits until the app counts it as logged in. It then starts
 * the app and drains started intents until the registration form's intent turns up. It builds the
 * form from that intent, changes it to landscape, and checks the account is still signed in before
 * the profile is filled.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class SignUpTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void eMailSignUpCreatesTheProfile() {
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, "newuser" + System.nanoTime() % 100000, "김하나", 0);
        assertEquals("intj", SplashActivity.userVo.getMbtiType());
        assertEquals(2, (int) SplashActivity.userVo.getClover());
    }

    /** The profile form turned before it is completed: it comes back and the account stays signed in. */
    @Test
    public void aTurnedProfileFormKeepsTheAccount() {
        // The create call is not awaited; the next line polls until the app sees the login.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("turned" + System.nanoTime() % 100000 + "@mtalk.example", "password1");
        AppHost.until(SplashActivity::isLogined);
        AppHost.start();
        Intent intent;
        // Activities started before the form are discarded until the registration intent is
        // reached.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!UserRegisterActivity.class.getName().equals(intent.getComponent().getClassName()));
        ActivityController<UserRegisterActivity> form = Robolectric.buildActivity(UserRegisterActivity.class, intent).setup();
        Configuration turned = new Configuration(form.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // After this, form.get() returns the activity as it stands after the change, which
        // fillProfile then uses.
        form.configurationChange(turned);
        assertTrue(SplashActivity.isLogined());
        AppHost.fillProfile(form.get(), "돌린이", 1);
        assertEquals("돌린이", SplashActivity.userVo.getUserName());
    }
}
