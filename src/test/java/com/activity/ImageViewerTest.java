/*
 * Opens PostImageActivity and ImageSaveActivity in three ways: from a post with two images, from a
 * picture sent in a chat, and straight from an intent. It then saves the shown image. A save must
 * leave exactly one file in an app-named folder under the public Pictures directory. The last
 * application broadcast must ask the media scanner to scan that file's path. Storage is set to
 * mounted through ShadowEnvironment, and permissions are granted on the application shadow. shown
 * and lastBroadcast wait for a page's bitmap and fetch that broadcast.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The images viewers: a post's images (PostImageActivity) and a chat's pictures (ImageSaveActivity), and saving an image. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class ImageViewerTest {

    /**
     * Once per class, before any test launches the app.
     */
    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    /** A post's second image opens full screen at that page; saving it writes a file the media scanner is told of. */
    @Test
    public void viewsAndSavesAPostImage() throws Exception {
        // A suffix of at most five digits keeps the user names of each run new.
        long n = System.nanoTime() % 100000;
        // Marks external storage as mounted so the viewer has somewhere to write the saved file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, "image" + n, "사진" + n, 0);
        // Two images of different sizes (64x48 and 32x32) give the viewer two pages.
        PostActivity post = AppHost.writePost(main, "사진 두 장 올려요", AppHost.imageFile(64, 48), AppHost.imageFile(32, 32));
        RecyclerView list = post.findViewById(R.id.activity_post_recycler_view);
        // The post's first row holds the image grid.
        ViewGroup grid = AppHost.row(list, 0).findViewById(R.id.activity_post_title_item_image_root_layout);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Child 1 of the grid wraps the second image; its first child is the view tapped, which
        // opens the viewer at index 1, as the pager checks below.
        assertTrue(((ViewGroup) grid.getChildAt(1)).getChildAt(0).performClick());

        PostImageActivity viewer = AppHost.next(PostImageActivity.class);
        ViewPager2 pager = viewer.findViewById(R.id.activity_post_image_view_pager);
        assertEquals(2, pager.getAdapter().getItemCount());
        assertEquals(1, pager.getCurrentItem());
        // The saved image is expected in a folder named after the app under the public Pictures
        // directory; the same File checks both the refused save and the granted one.
        File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), viewer.getString(R.string.app_name));

        // ViewPager2's only child is its internal RecyclerView, and going through it gives the
        // view holder of a given page.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        // The drawable becomes a BitmapDrawable once page 1's image has loaded, and only then is
        // the save tried.
        AppHost.until(() -> pages.findViewHolderForAdapterPosition(1) != null && ((ImageView) pages.findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.fragment_post_image_image_view)).getDrawable() instanceof BitmapDrawable);

        // Without the storage permissions the app asks for them and saves nothing.
        AppHost.click(viewer, R.id.activity_post_image_download_image_view);
        // A recorded permission request shows the app asked instead of writing.
        assertTrue(shadowOf(viewer).getLastRequestedPermission() != null);
        // The folder may not exist yet, so either it is absent or it is empty.
        assertTrue(!pictures.exists() || pictures.list().length == 0);

        // Both read and write storage are granted, and then the same button is clicked again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHost.click(viewer, R.id.activity_post_image_download_image_view);
        assertEquals("그림을 저장하였습니다.", ShadowToast.getTextOfLatestToast());
        File[] saved = pictures.listFiles();
        // Exactly one file, the one this click wrote.
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        Intent scan = lastBroadcast();
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        // The scan intent's data path must be the saved file's absolute path.
        assertEquals(saved[0].getAbsolutePath(), scan.getData().getPath());
    }

    /** A chat picture opens full screen with its sender and date; saving it writes a file the media scanner is told of. */
    @Test
    public void viewsAndSavesAChatImage() throws Exception {
        long n = System.nanoTime() % 100000;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = AppHost.launch();
        // The viewer's account is signed up first; the app is then launched again and the sender
        // signs up, and it is the sender who opens a chat with the viewer by display name.
        AppHost.signUp(main, "seer" + n, "보는이" + n, 0);
        main = AppHost.launch();
        AppHost.signUp(main, "sender" + n, "보낸이" + n, 5);
        RoomActivity room = AppHost.startChat(main, "보는이" + n);
        RecyclerView messages = room.findViewById(R.id.room_recycler_view);
        // The row count is taken before sending, so the wait below sees the picture message
        // arrive.
        int rows = messages.getAdapter().getItemCount();
        AppHost.pickImages(room, R.id.room_album_layout, AppHost.imageFile(64, 48));
        AppHost.until(() -> messages.getAdapter().getItemCount() > rows);
        // The picture just sent is the last row, and its room_right_content_item container is the
        // part tapped to open the viewer.
        assertTrue(AppHost.row(messages, messages.getAdapter().getItemCount() - 1)
                .findViewById(R.id.room_right_content_item_content_container_layout).performClick());

        ImageSaveActivity viewer = AppHost.next(ImageSaveActivity.class);
        // The viewer shows the sender's display name, not the viewer account's.
        assertEquals("보낸이" + n, ((TextView) viewer.findViewById(R.id.image_save_name_text_view)).getText().toString());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.image_save_download_image_view).getVisibility());
        // With a single picture the page indicator is hidden, while the download button stays
        // visible.
        assertEquals(View.GONE, viewer.findViewById(R.id.activity_image_save_indicator).getVisibility());
        ViewPager2 pager = viewer.findViewById(R.id.activity_image_save_view_pager);
        assertEquals(1, pager.getAdapter().getItemCount());
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        AppHost.until(() -> pages.findViewHolderForAdapterPosition(0) != null && ((ImageView) pages.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.fragment_post_image_image_view)).getDrawable() instanceof BitmapDrawable);

        // Permissions are granted before the first click, so the save goes ahead without a request
        // step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), viewer.getString(R.string.app_name));
        AppHost.click(viewer, R.id.image_save_download_image_view);
        assertEquals("그림을 저장하였습니다.", ShadowToast.getTextOfLatestToast());
        File[] saved = pictures.listFiles();
        assertEquals(1, saved.length);
        Intent scan = lastBroadcast();
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved[0].getAbsolutePath(), scan.getData().getPath());
    }

    /** Either viewer started without its extras (no image list, no name or date) closes instead of crashing. */
    @Test
    public void viewersWithoutExtrasClose() {
        // setup() runs the full lifecycle; isFinishing shows that each activity finished itself
        // when the extras were missing, and the build did not throw.
        assertTrue(Robolectric.buildActivity(PostImageActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(ImageSaveActivity.class).setup().get().isFinishing());
    }

    /** After a rotation (the viewer recreated, its pages restored), saving still writes the page shown. */
    @Test
    public void savesAnImageAfterRotation() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ArrayList<String> urls = new ArrayList<>();
        // Two generated images are passed as file: URIs, the form the imageUrlList extra is given
        // here; index 1 opens on the second.
        urls.add(Uri.fromFile(AppHost.imageFile(64, 48)).toString());
        urls.add(Uri.fromFile(AppHost.imageFile(32, 32)).toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostImageActivity.class)
                .putStringArrayListExtra("imageUrlList", urls).putExtra("index", 1);
        // Built straight from an intent, with no user or post.
        ActivityController<PostImageActivity> controller = Robolectric.buildActivity(PostImageActivity.class, intent).setup();
        // Waits for the shown page before recreating, so the restore is tested on a loaded viewer.
        shown(controller.get());

        // recreate() destroys the activity and builds a new one from its saved state, as a
        // rotation does.
        PostImageActivity viewer = controller.recreate().get();
        shown(viewer);
        AppHost.click(viewer, R.id.activity_post_image_download_image_view);
        assertEquals("그림을 저장하였습니다.", ShadowToast.getTextOfLatestToast());
        File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), viewer.getString(R.string.app_name));
        // Exactly one file, written for the restored current page.
        assertEquals(1, pictures.listFiles().length);
    }

    /** Waits until the viewer's current page shows its image. */
    private static void shown(PostImageActivity viewer) {
        // The current item is used instead of a fixed index, so the same wait serves both before
        // and after recreation.
        ViewPager2 pager = viewer.findViewById(R.id.activity_post_image_view_pager);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        AppHost.until(() -> pages.findViewHolderForAdapterPosition(pager.getCurrentItem()) != null && ((ImageView) pages.findViewHolderForAdapterPosition(pager.getCurrentItem())
                .itemView.findViewById(R.id.fragment_post_image_image_view)).getDrawable() instanceof BitmapDrawable);
    }

    /**
     * getBroadcastIntents lists the application's broadcasts in order, so the last one follows the
     * save; with none sent, get would throw.
     */
    private static Intent lastBroadcast() {
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return broadcasts.get(broadcasts.size() - 1);
    }
}
