/*
 * Two Robolectric tests cover the update screen. The first lowers the installed version code below
 * the build's own and launches MainActivity as the launcher would. It then checks that
 * MainActivity hands over to UpdateActivity, whose OK opens the store page and whose cancel closes
 * it. The second shows that OK leaves the screen up when no app can take the store link.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The update screen: the latest-version file names a newer version than the one installed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class UpdateTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void anOlderInstalledVersionOpensTheUpdateScreenAndTheStorePage() {
        // The device holds the version before the one the local server names as latest (55).
        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Both the int and the long version code are lowered, so a check sees the older version
        // whichever one it reads.
        installed.versionCode = BuildConfig.VERSION_CODE - 1;
        installed.setLongVersionCode(BuildConfig.VERSION_CODE - 1);

        // A launcher intent gives MainActivity the same start that a home-screen tap would.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        AppHost.until(main::isFinishing);
        assertTrue(AppHost.started(UpdateActivity.class));
        UpdateActivity update = AppHost.next(UpdateActivity.class);

        AppHost.click(update, R.id.update_request_ok_button);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.inspectionapplication", store.getDataString());
        // OK sends the user to the store but keeps the update screen open.
        assertFalse(update.isFinishing());
        AppHost.click(update, R.id.update_request_cancel_button);
        assertTrue(update.isFinishing());
    }

    @Test
    public void withNoStoreAppOkLeavesTheUpdateScreenUp() {
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        // With activity checks on, Robolectric throws ActivityNotFoundException when no installed
        // activity resolves an intent, as happens here for the store link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AppHost.click(update, R.id.update_request_ok_button);
        assertFalse(update.isFinishing());
    }
}
