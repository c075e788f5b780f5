/*
 * Checks the profile tab against AppHost's servers: the signed-out prompt, the header and rows
 * after a sign-up, and changes to the header picture. Each row that has a screen is clicked, and
 * the class of the started activity is compared. Picture changes go through the sheet the header
 * image opens. They are checked both in the user record on the server and in the header's
 * drawable. resourceOf compares drawables by the resource id Robolectric recorded when each was
 * created. choose idles the main looper so the sheet's work has run before the test checks it.
 */
package com.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.activity.AlarmActivity;
import com.activity.AppHost;
import com.activity.LocationView;
import com.activity.MainActivity;
import com.activity.MyCloverActivity;
import com.activity.MyCommentActivity;
import com.activity.MyLikeActivity;
import com.activity.MyPostActivity;
import com.activity.NeedListActivity;
import com.activity.R;
import com.activity.SettingActivity;
import com.activity.SplashActivity;
import com.activity.TestResultActivity;
import com.activity.UserModifyActivity;
import com.google.android.flexbox.FlexboxLayout;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.ListResult;
import com.vo.UserVo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** The profile tab (ProfileFragment, ProfileAdapter): the signed-in user's header and rows, and the profile picture. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class ProfileTabTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    /** Signed out the tab asks for a login; signed in it shows the user and each row opens its screen. */
    @Test
    public void showsTheSignedInUserAndOpensItsScreens() {
        MainActivity main = AppHost.launch();
        AppHost.click(main, R.id.profile_fragment_menu);
        AppHost.until(() -> main.findViewById(R.id.fragment_profile_need_login_layout) != null);
        View needLogin = main.findViewById(R.id.fragment_profile_need_login_layout);
        assertEquals(View.VISIBLE, needLogin.getVisibility());
        assertTrue(needLogin.performClick());
        assertTrue(main.getLoginBottomSheetDialog().isShowing());
        // Dismissed before signing up on the same screen.
        main.getLoginBottomSheetDialog().dismiss();

        AppHost.signUp(main, "tab" + System.nanoTime() % 100000, "프로필러", 4);
        // The prompt hides once the tab has the signed-in user; the header is row 0 of the list.
        AppHost.until(() -> needLogin.getVisibility() == View.GONE);
        RecyclerView list = main.findViewById(R.id.fragment_profile_recycler_view);
        View header = AppHost.row(list, 0);
        assertEquals("프로필러", text(header, R.id.fragment_profile_header_item_user_name_text_view));
        assertEquals("1999", text(header, R.id.fragment_profile_header_item_birthday_text_view));
        assertEquals("INFJ", text(header, R.id.fragment_profile_header_item_mbti_text_view));
        assertEquals("여자", text(header, R.id.fragment_profile_header_item_gender_text_view));
        assertEquals("2개", text(header, R.id.fragment_profile_header_item_clover_count_text_view));
        assertEquals("안녕하세요", text(header, R.id.fragment_profile_header_item_introduce_text_view));
        assertEquals("동네 미인증", text(header, R.id.fragment_profile_header_item_town_text_view));
        assertEquals(R.drawable.ic_envelope_fill, resourceOf(header, R.id.fragment_profile_header_item_user_platform_image_view));

        // One entry per list row, 13 in all; rows with null (the header at 0, and rows 1, 6 and 7)
        // are not clicked, and each other row must start the named activity.
        Class<?>[] screens = {null, null, MyPostActivity.class, MyCommentActivity.class, MyLikeActivity.class, AlarmActivity.class,
                null, null, MyCloverActivity.class, UserModifyActivity.class, LocationView.class, TestResultActivity.class, NeedListActivity.class};
        assertEquals(screens.length, list.getAdapter().getItemCount());
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] != null) {
                // Clears the queue so getNextStartedActivity returns the activity this click
                // started, not one left over from earlier.
                shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
                assertTrue(AppHost.row(list, i).performClick());
                Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                assertEquals("row " + i, screens[i].getName(), started.getComponent().getClassName());
                if (screens[i] == AlarmActivity.class) {
                    // The alarm row opens AlarmActivity with an index extra of 1; the default of
                    // -1 would show the extra is missing.
                    assertEquals(1, started.getIntExtra("index", -1));
                }
            }
        }
        // The settings icon sits outside the list and opens SettingActivity.
        AppHost.click(main, R.id.profile_setting_image_view);
        assertEquals(SettingActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The header picture: an emoji, a photo picked in the gallery (stored in Storage), and back to the default. */
    @Test
    public void changesTheProfilePicture() throws Exception {
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, "pic" + System.nanoTime() % 100000, "사진바꿈", 0);
        String uid = SplashActivity.userVo.getUid();
        AppHost.click(main, R.id.profile_fragment_menu);
        AppHost.until(() -> main.findViewById(R.id.fragment_profile_recycler_view) != null);
        RecyclerView list = main.findViewById(R.id.fragment_profile_recycler_view);
        // This user starts with the ic_woman default picture in the header.
        assertEquals(R.drawable.ic_woman, resourceOf(AppHost.row(list, 0), R.id.fragment_profile_header_item_user_image_view));

        // Sheet row 3 opens the emoji picker; the third child of its female group is stored by
        // name as the profile URL and drawn from the matching drawable.
        choose(list, R.id.bottom_profile_image_3_layout);
        FlexboxLayout women = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_emoji_select_female_layout);
        assertTrue(women.getChildAt(2).performClick());
        AppHost.until(() -> "ic_female_03".equals(stored(uid).getProfileUrl()));
        AppHost.until(() -> resourceOf(AppHost.row(list, 0), R.id.fragment_profile_header_item_user_image_view) == R.drawable.ic_female_03);

        // The gallery holds a photo; the picker answers with it.
        ContentResolver resolver = main.getContentResolver();
        // A MediaStore row plus the registered JPEG bytes of a 64 by 48 blue bitmap, so that
        // opening the returned uri yields a real image.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri photo = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(resolver).registerInputStream(photo, new ByteArrayInputStream(jpeg.toByteArray()));
        choose(list, R.id.bottom_profile_image_2_layout);
        // Sheet row 2 starts the gallery picker for a result; the test answers it with RESULT_OK
        // and the photo's uri.
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
        // After the upload the stored profile URL is an http link and the user's Storage folder
        // holds exactly one file; the listing result is caught through a one-element array.
        AppHost.until(() -> stored(uid).getProfileUrl().startsWith("http"));
        ListResult[] files = new ListResult[1];
        FirebaseStorage.getInstance().getReference().child("profileImages").child(uid).listAll()
                .addOnSuccessListener(result -> files[0] = result);
        AppHost.until(() -> files[0] != null);
        assertEquals(1, files[0].getItems().size());
        // The signed-in user in memory carries the same URL as the server's record.
        assertEquals(stored(uid).getProfileUrl(), SplashActivity.userVo.getProfileUrl());

        // Sheet row 1 resets the picture: the stored URL becomes empty and the header falls back
        // to ic_woman.
        choose(list, R.id.bottom_profile_image_1_layout);
        AppHost.until(() -> "".equals(stored(uid).getProfileUrl()));
        assertEquals(R.drawable.ic_woman, resourceOf(AppHost.row(list, 0), R.id.fragment_profile_header_item_user_image_view));
    }

    /** A tap on the header picture, then the given row of the sheet it opens. */
    private static void choose(RecyclerView list, int row) {
        assertTrue(AppHost.row(list, 0).findViewById(R.id.fragment_profile_header_item_user_image_view).performClick());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.findViewById(row).performClick());
        // Runs the main looper's pending tasks so the sheet's click handling has finished before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static UserVo stored(String uid) {
        // Reads the user's record from the server through AppHost, not the in-memory signed-in
        // user.
        return AppHost.user(uid);
    }

    private static int resourceOf(View view, int id) {
        // The resource id Robolectric recorded when the ImageView's drawable was created, which
        // lets the tests compare pictures by drawable resource.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
