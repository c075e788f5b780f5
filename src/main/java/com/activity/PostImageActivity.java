/*
 * Shows the image URLs passed in the intent as a horizontally swiped, full-screen pager with a
 * circle indicator, opening at the page given by "index". A tap on the pager's parent shows or
 * hides the toolbar. The toolbar's back icon closes the screen. Its download icon takes the
 * current page's bitmap from the adapter and writes it as a PNG into a folder named after the app,
 * under the public Pictures directory. Saving first checks storage permissions; when one is
 * missing it is only requested, so the user has to tap download again.
 */
package com.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.adapter.PostImageAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import me.relex.circleindicator.CircleIndicator3;

public class PostImageActivity extends AppCompatActivity {
    private LinearLayout toolbarLayout;
    private ImageView backPressImageView, downloadImageView;
    public ViewPager2 viewPager;
    public CircleIndicator3 circleIndicator;

    private List<String> imageUrlList;

    private int index;

    private PostImageAdapter adapter;

    /**
     * Request code passed to requestPermissions. No result callback for it is handled here.
     */
    private static int requestCode = 1234;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_image);

        getIntentVars();
        // getIntentVars calls finish() when there are no URLs. Returning here skips building views
        // around a null or empty list.
        if(isFinishing()) return;
        initVars();
        setPager();
        setClickListeners();
    }
    private void getIntentVars(){
        imageUrlList = getIntent().getStringArrayListExtra("imageUrlList");

        if(imageUrlList==null||imageUrlList.isEmpty()) {
            finish();
            return;
        }
        // Page to open first; 0 when the extra is absent.
        index = getIntent().getIntExtra("index", 0);
    }
    private void initVars(){
        toolbarLayout = findViewById(R.id.activity_post_image_toolbar_layout);
        backPressImageView = findViewById(R.id.activity_post_image_back_press_image_view);
        downloadImageView = findViewById(R.id.activity_post_image_download_image_view);
        viewPager = findViewById(R.id.activity_post_image_view_pager);
        circleIndicator = findViewById(R.id.activity_post_image_indicator);
    }

    private void setPager(){
        adapter = new PostImageAdapter(this, imageUrlList);
        viewPager.setAdapter(adapter);
        circleIndicator.setViewPager(viewPager);
        // One dot per image, with the first dot selected until the page callback animates the real
        // position.
        circleIndicator.createIndicators(imageUrlList.size(),0);
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);

        // No smooth scroll: the first layout shows that page, so the snap below keeps it.
        viewPager.setCurrentItem(index, false);
        // A limit equal to the page count keeps every page alive rather than only the neighbours
        // of the current one.
        viewPager.setOffscreenPageLimit(imageUrlList.size());

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // A zero pixel offset means the pager has settled exactly on position, which is
                // then set as the current item.
                if(positionOffsetPixels==0) {
                    viewPager.setCurrentItem(position);
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                circleIndicator.animatePageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setClickListeners(){
        ((View)viewPager.getParent()).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Any visibility other than GONE, including INVISIBLE, hides the toolbar.
                if(toolbarLayout.getVisibility()==View.GONE) toolbarLayout.setVisibility(View.VISIBLE);
                else toolbarLayout.setVisibility(View.GONE);
            }
        });
        backPressImageView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                finish();
            }
        });
        downloadImageView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                Bitmap bitmap = getBitmap();
                if(bitmap==null) {
                    MainActivity.showToast(PostImageActivity.this, "그림 저장을 실패하였습니다.", Toast.LENGTH_SHORT);
                    return;
                }
                saveImageToGallery(bitmap);
            }
        });
    }

    private Bitmap getBitmap(){
        int currentIndex = viewPager.getCurrentItem();
        // Reads the page reported as current right now, so a download during a swipe uses
        // whichever item the pager reports at that moment.
        return adapter.getBitmap(currentIndex);
    }
    private void saveImageToGallery(Bitmap bitmap){
        // Short-circuit: if READ is missing, only READ is requested, and WRITE is not checked on
        // this tap.
        if(!checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)||!checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) return;
        if(!imageExternalSave(this, bitmap, getString(R.string.app_name))){
            MainActivity.showToast(this, "그림 저장을 실패하였습니다.", Toast.LENGTH_SHORT);
        }else{
            MainActivity.showToast(this, "그림을 저장하였습니다.", Toast.LENGTH_SHORT);
        }
    }
    private boolean imageExternalSave(Context context, Bitmap bitmap, String title) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
            String folderName = "/" + title;
            // Named by the current millisecond time, so two saves in the same millisecond map to
            // the same file and the second replaces the first.
            String fileName = System.currentTimeMillis() + ".png";

            File gallery = new File(path + folderName);

            // The result of mkdirs is not checked. If the folder cannot be made, opening the
            // stream throws and the method returns false.
            gallery.mkdirs(); // make folder

            File file = new File(gallery, fileName);
            if (file.exists()) {
                file.delete();
            }
            try {
                FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                // Asks the media scanner to scan the saved file so it shows up in galleries.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

                return true;
            } catch (Exception e) {
                Log.d("Test", "image save error: " + e);
                return false;
            }
        }

        // When external storage is not mounted, nothing is written.
        return false;
    }
    private boolean checkPermission(Activity activity, String permission){
        if(ContextCompat.checkSelfPermission(activity, permission)== PackageManager.PERMISSION_GRANTED) return true;
        // The request is asynchronous, so false is returned at once even if the user grants the
        // permission moments later.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }
}
