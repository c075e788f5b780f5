/*
 * Checks the settings screen's three switches and what survives an app restart, plus the
 * signed-out view. The first test signs up, expects all switches on, turns each off, and checks
 * the pref_setting flags. It also checks the voice-call flag on both the in-memory user and the
 * record read back by uid. It then clears the static user, builds a fresh MainActivity from a
 * launcher intent, and polls until the profile is reloaded. After that, the stored off state must
 * show and the voice-call switch must turn back on. The helpers open and checked are shared by
 * both tests.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Checkable;

import com.manager.PreferenceManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The settings screen (SettingActivity from the profile tab's settings icon). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class SettingsTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void switchesAreStoredAndTheVoiceCallSettingSurvivesARestart() {
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, "setting" + System.nanoTime() % 100000, "설정사람", 0);
        // The uid is taken now because the static user object is cleared before the restart.
        String uid = SplashActivity.userVo.getUid();
        SettingActivity settings = open(main);
        assertTrue(checked(settings, R.id.setting_is_notify_switch));
        assertTrue(checked(settings, R.id.setting_is_voice_talk_full_notify_switch));
        assertTrue(checked(settings, R.id.setting_is_voice_talk_notify_switch));

        AppHost.click(settings, R.id.setting_is_notify_switch);
        AppHost.click(settings, R.id.setting_is_voice_talk_full_notify_switch);
        AppHost.click(settings, R.id.setting_is_voice_talk_notify_switch);
        // Only the voice-call change is polled for, on the shared user object; the other two
        // switches are checked straight from preferences.
        AppHost.until(() -> !SplashActivity.userVo.isVChatNotifyOn());
        assertFalse(checked(settings, R.id.setting_is_voice_talk_notify_switch));
        // The default is true, so a missing key fails the check; only a stored false passes.
        assertFalse(PreferenceManager.getBoolean(settings, "isNotify", "pref_setting", true));
        assertFalse(PreferenceManager.getBoolean(settings, "isVChatFullNotification", "pref_setting", true));
        assertFalse(PreferenceManager.getBoolean(settings, "isVChatNotify", "pref_setting", true));
        // The record fetched by uid must agree with the in-memory user, not just the local flag.
        assertFalse(AppHost.user(uid).isVChatNotifyOn());

        // The app starts again, still signed in: the profile it reads back keeps the voice-call setting.
        SplashActivity.userVo = null;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        // setup drives the new activity through create, start and resume in one call.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // As in AppHost.launch: each turn asks for the frame that the splash gate's cancelled draw awaits.
        AppHost.until(() -> {
            again.getWindow().getDecorView().requestLayout();
            // Both conditions must hold: the reloaded profile and the bottom navigation the open
            // helper clicks through.
            return SplashActivity.userVo != null && again.getBottomNavigationView() != null;
        });
        assertFalse(SplashActivity.userVo.isVChatNotifyOn());
        assertFalse(PreferenceManager.getBoolean(again, "isVChatNotify", "pref_setting", true));
        SettingActivity reopened = open(again);
        assertFalse(checked(reopened, R.id.setting_is_notify_switch));
        assertFalse(checked(reopened, R.id.setting_is_voice_talk_full_notify_switch));
        assertFalse(checked(reopened, R.id.setting_is_voice_talk_notify_switch));

        AppHost.click(reopened, R.id.setting_is_voice_talk_notify_switch);
        AppHost.until(() -> SplashActivity.userVo.isVChatNotifyOn());
        assertTrue(checked(reopened, R.id.setting_is_voice_talk_notify_switch));
        assertTrue(AppHost.user(uid).isVChatNotifyOn());
        // The default is false here, so only a stored true passes.
        assertTrue(PreferenceManager.getBoolean(reopened, "isVChatNotify", "pref_setting", false));
    }

    @Test
    public void signedOutTheVoiceCallRowIsHiddenAndTheBlockListAsksToSignIn() {
        // No sign-up is done, so this launch is the signed-out case.
        MainActivity main = AppHost.launch();
        SettingActivity settings = open(main);
        // The row is the switch's parent, and it is the row whose visibility is GONE.
        assertEquals(View.GONE, ((View) settings.findViewById(R.id.setting_is_voice_talk_notify_switch).getParent()).getVisibility());
        AppHost.click(settings, R.id.setting_blacklist_layout);
        assertEquals("로그인이 필요합니다.", ShadowToast.getTextOfLatestToast());
        // The refusal toast alone is not enough; the block list screen must also never start.
        assertFalse(AppHost.started(BlackListActivity.class));
    }

    /**
     * Opens the profile tab and waits for the settings icon, which exists only once the profile
     * fragment's view is built; it then clicks it and takes the SettingActivity it starts.
     */
    private static SettingActivity open(MainActivity main) {
        AppHost.click(main, R.id.profile_fragment_menu);
        AppHost.until(() -> main.findViewById(R.id.profile_setting_image_view) != null);
        AppHost.click(main, R.id.profile_setting_image_view);
        return AppHost.next(SettingActivity.class);
    }

    private static boolean checked(SettingActivity settings, int id) {
        // The cast works for any switch widget that implements Checkable.
        return ((Checkable) settings.findViewById(id)).isChecked();
    }
}
