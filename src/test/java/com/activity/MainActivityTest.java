/*
 * Checks how MainActivity starts and how the app ends. A normal launch must reach five tabs, with
 * a checked tab coloured apart from the bar and from unchecked tabs. The app must still start when
 * the version URL answers with an error; that URL is swapped by reflection and put back. An
 * account with no profile must get exactly one UserRegisterActivity. TerminationService, on task
 * removal, must clear a signed-in user's vchatId and stop itself. texts gathers the visible texts
 * under a view for printing.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.application.TerminationService;
import com.request.CheckVersionRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class MainActivityTest {

    /**
     * Once per class, before any test launches the app.
     */
    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    /** The start: the launcher intent reaches the home screen with its five tabs. */
    @Test
    public void startsToTheHomeScreen() {
        MainActivity activity = AppHost.launch();

        Menu menu = activity.getBottomNavigationView().getMenu();
        StringBuilder tabs = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            // " | " goes between titles but not after the last, e.g. "A | B | C".
            tabs.append(menu.getItem(i).getTitle()).append(i < menu.size() - 1 ? " | " : "");
        }
        System.out.println("Home screen tabs: " + tabs);
        // Printed for inspection only; nothing below asserts on it.
        System.out.println("Home screen shows: " + texts(activity.findViewById(R.id.main_frame_layout)));
        assertEquals(5, menu.size());
        // The checked tab (icon and label) shows on the bar and differs from the unchecked ones.
        int bar = MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorPrimary, activity);
        for (ColorStateList colours : new ColorStateList[] {activity.getBottomNavigationView().getItemIconTintList(), activity.getBottomNavigationView().getItemTextColor()}) {
            // Both the icon tint and the text colour lists are checked. The checked colour must
            // differ from the bar and from the default state (new int[0]); 0 is returned only when
            // no state matches.
            int checked = colours.getColorForState(new int[] {android.R.attr.state_checked}, 0);
            assertNotEquals(bar, checked);
            assertNotEquals(colours.getColorForState(new int[0], 0), checked);
        }
    }

    /** The version server answers with an error: the app starts as it does offline. */
    @Test
    public void startsWhenTheVersionCheckFails() throws Exception {
        // URL is a static field, set by reflection to a path the API server does not serve, so the
        // version check gets an error.
        Field url = CheckVersionRequest.class.getDeclaredField("URL");
        url.setAccessible(true);
        url.set(null, BuildConfig.API_SERVER + "/no_version_file");
        try {
            assertEquals(5, AppHost.launch().getBottomNavigationView().getMenu().size());
        } finally {
            // Restored in finally, so later tests get the real version URL even if the assertion
            // fails.
            url.set(null, BuildConfig.VERSION_URL);
        }
    }

    /** An account signed in with no profile yet, started from the launcher: one profile form opens; completing it leaves the user signed in at home. */
    @Test
    public void startsToOneProfileFormForAnAccountWithoutProfile() {
        // Creating the account signs it in without writing a profile; the wait below lasts until
        // SplashActivity reports the sign-in.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("noprofile" + System.nanoTime() % 100000 + "@mtalk.example", "password1");
        AppHost.until(SplashActivity::isLogined);
        MainActivity main = AppHost.start();
        AppHost.settle();

        List<Intent> forms = new ArrayList<>();
        // Drains every queued start intent and keeps those for UserRegisterActivity; one match
        // shows the form was not started twice.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (UserRegisterActivity.class.getName().equals(intent.getComponent().getClassName())) {
                forms.add(intent);
            }
        }
        assertEquals(1, forms.size());
        // The form is built from the captured intent, so it gets the extras the app sent.
        AppHost.fillProfile(Robolectric.buildActivity(UserRegisterActivity.class, forms.get(0)).setup().get(), "처음온", 3);
        assertTrue(SplashActivity.isLogined());
        assertFalse(main.isFinishing());
    }

    /** The app swiped away: the signed-in user's call id is cleared; signed out, the service just ends. */
    @Test
    public void swipingTheAppAwayEndsTheService() {
        MainActivity main = AppHost.launch();
        // No one is signed in yet, so the service only has to stop itself.
        TerminationService service = Robolectric.buildService(TerminationService.class).create().get();
        service.onTaskRemoved(new Intent());
        assertTrue(shadowOf(service).isStoppedBySelf());

        String uid = AppHost.newUser(main, "tok-swipe", "swipe" + System.nanoTime() % 100000, "밀어낸", 1);
        // vchatId is set straight in the users collection, and the wait below lasts until
        // AppHost.user reads it back, so the clear that follows can be seen.
        FirebaseFirestore.getInstance().collection("users").document(uid).update("vchatId", "room1");
        AppHost.until(() -> "room1".equals(AppHost.user(uid).getVChatId()));
        service = Robolectric.buildService(TerminationService.class).create().get();
        service.onTaskRemoved(new Intent());
        // After task removal the signed-in user's vchatId becomes the empty string.
        AppHost.until(() -> "".equals(AppHost.user(uid).getVChatId()));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /**
     * Depth-first over the view tree, appending each shown TextView with non-empty text and " / "
     * after it; subclasses such as buttons count too.
     */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" / ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
