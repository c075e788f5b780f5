package com.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The device's part in the tests: starts the local servers of stubs/ when none runs, turns the main
 * looper while the app's background work (HTTP, uploads) goes on, and starts the app from its
 * launcher intent as Android does.
 */
final class AppHost {

    private AppHost() {
    }

    static void startServers() throws Exception {
        if (listening(9128)) {
            return;
        }
        File dir = new File("stubs/server");
        if (!new File(dir, "node_modules").isDirectory()) {
            assertTrue(new ProcessBuilder("npm", "ci", "--no-audit", "--no-fund").directory(dir).inheritIO().start().waitFor() == 0);
        }
        Process server = new ProcessBuilder("node", "server.js").directory(dir)
                .redirectErrorStream(true).redirectOutput(File.createTempFile("stub-server", ".log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 100 && !listening(9128); i++) {
            Thread.sleep(100);
        }
        assertTrue("the local server of stubs/ did not start", listening(9128));
    }

    private static boolean listening(int port) {
        try (Socket ignored = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main looper, 50 ms of the app's clock at a time, until the condition holds (10 s at most). */
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the app from its launcher intent, signed out, and waits for the home screen. */
    static MainActivity launch() {
        FirebaseAuth.getInstance().signOut();
        SplashActivity.userVo = null;
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        until(() -> activity.getBottomNavigationView() != null);
        return activity;
    }

    /** Starts the activity that the app started last, as Android would, and returns it. */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertTrue("no " + type.getSimpleName() + " was started", intent != null);
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Picks the given row of the list dialog the app shows last. */
    static void pick(int row) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = ((androidx.appcompat.app.AlertDialog) dialog).getListView();
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
    }

    /** A new user, made by the app's own sign-up: the e-mail form from the login sheet, then the profile form. */
    static void signUp(MainActivity main, String id, String name, int mbtiRow) {
        main.getLoginBottomSheetDialog().show();
        assertTrue(main.getLoginBottomSheetDialog().findViewById(R.id.bottom_sheet_login_mail_layout).performClick());
        MailLoginActivity login = next(MailLoginActivity.class);
        click(login, R.id.mail_login_register_text_view);
        MailRegisterActivity register = next(MailRegisterActivity.class);
        type(register, R.id.mail_register_id_edit_text, id);
        type(register, R.id.mail_register_password_edit_text, "password1");
        type(register, R.id.mail_register_password_confirm_edit_text, "password1");
        click(register, R.id.mail_register_register_text_view);
        until(register::isFinishing);
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName().equals(UserRegisterActivity.class.getName()));

        UserRegisterActivity profile = next(UserRegisterActivity.class);
        type(profile, R.id.user_register_name_edit_text, name);
        click(profile, R.id.user_register_mbti_select_layout);
        pick(mbtiRow);
        type(profile, R.id.user_register_year_edit_text, "1999");
        click(profile, R.id.user_register_month_select_layout);
        pick(2);
        type(profile, R.id.user_register_day_edit_text, "7");
        click(profile, R.id.user_register_gender_female_text_view);
        type(profile, R.id.user_register_introduce_edit_text, "안녕하세요");
        ((View) profile.findViewById(R.id.user_register_privacy_check_box)).performClick();
        click(profile, R.id.user_register_complete_text_view);
        until(() -> SplashActivity.userVo != null && name.equals(SplashActivity.userVo.getUserName()));
    }
}
