/*
 * Shows a list of image URLs in a horizontal pager with a dot indicator and can save the current
 * page's bitmap to the public Pictures folder. getIntentVars checks the extras and finishes on
 * missing data, so onCreate tests isFinishing before it touches any view. With fromProfile set,
 * name, date and download controls are hidden; otherwise name and date are required. Saving first
 * requests storage permissions, then writes a PNG and asks the media scanner to index it.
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
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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

public class ImageSaveActivity extends AppCompatActivity {

    private LinearLayout toolbarLayout;
    private ImageView backPressImageView, downloadImageView;
    private TextView nameTextView, dateTextView;
    private ViewPager2 viewPager;
    private PostImageAdapter adapter;
    private CircleIndicator3 circleIndicator;
    private List<String> imageUrlList;
    private int index;
    private boolean fromProfile;
    private ScaleGestureDetector scaleGestureDetector;
    private Float scaleFactor;
    private String name, date;
    private static int requestCode = 1234;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_save);

        getIntentVars();
        // finish() in getIntentVars does not stop onCreate, so this return skips setting up views
        // with missing data.
        if (isFinishing()) {
            return;
        }
        initVars();
        setVars();
        setPager();
        setClickListeners();
    }

    private void getIntentVars() {
        fromProfile = getIntent().getBooleanExtra("fromProfile", false);
        // Name and date are only required when the images are not from a profile, because the
        // profile view hides them.
        if (!fromProfile) {
            name = getIntent().getStringExtra("name");
            if (name == null) {
                finish();
                return;
            }

            date = getIntent().getStringExtra("date");
            if (date == null) {
                finish();
                return;
            }
        }

        imageUrlList = getIntent().getStringArrayListExtra("imageUrlList");
        // An empty list also finishes, so later code can rely on at least one image;
        // setOffscreenPageLimit needs a value of 1 or more.
        if (imageUrlList == null || imageUrlList.isEmpty()) {
            finish();
            return;
        }

        index = getIntent().getIntExtra("index", 0);
    }

    private void initVars() {
        toolbarLayout = findViewById(R.id.image_save_toolbar_layout);
        backPressImageView = findViewById(R.id.image_save_back_press_image_view);
        downloadImageView = findViewById(R.id.image_save_download_image_view);
        nameTextView = findViewById(R.id.image_save_name_text_view);
        dateTextView = findViewById(R.id.image_save_date_text_view);
        viewPager = findViewById(R.id.activity_image_save_view_pager);
        circleIndicator = findViewById(R.id.activity_image_save_indicator);
    }

    private void setVars() {
        if (fromProfile) {
            nameTextView.setVisibility(View.GONE);
            dateTextView.setVisibility(View.GONE);
            downloadImageView.setVisibility(View.GONE);
        } else {
            nameTextView.setText(name);
            dateTextView.setText(date);
            nameTextView.setVisibility(View.VISIBLE);
            dateTextView.setVisibility(View.VISIBLE);
            downloadImageView.setVisibility(View.VISIBLE);
        }

        // A single image hides the indicator, since it would show only one dot.
        if (imageUrlList.size() == 1) {
            circleIndicator.setVisibility(View.GONE);
        } else {
            circleIndicator.setVisibility(View.VISIBLE);
        }
    }

    private void setPager() {
        adapter = new PostImageAdapter(this, imageUrlList);
        viewPager.setAdapter(adapter);

        circleIndicator.setViewPager(viewPager);
        // The indicator is created with index already selected so it matches the page the delayed
        // jump moves to.
        circleIndicator.createIndicators(imageUrlList.size(), index);

        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // Keeping every page off-screen keeps each page's view alive instead of recycling it when
        // it scrolls away.
        viewPager.setOffscreenPageLimit(imageUrlList.size());
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Zero pixel offset means the scroll has settled on position, which is then made
                // the current item.
                if (positionOffsetPixels == 0) {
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

        // The jump to the starting page is posted 100 ms later, after the pager has had time to
        // attach its adapter and lay out.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(index);
            }
        }, 100L);
    }

    private void setClickListeners() {
        backPressImageView.setOnClickListener(view -> finish());
        downloadImageView.setOnClickListener(view -> {
            Bitmap bitmap = getBitmap();
            saveImageToGallery(bitmap);
        });
    }

    private Bitmap getBitmap() {
        // The bitmap comes from the adapter for the page shown now, not the starting index.
        int currentIdx = viewPager.getCurrentItem();
        return adapter.getBitmap(currentIdx);
    }

    private void saveImageToGallery(Bitmap bitmap) {
        // Because of the short-circuit, a missing read permission is requested alone and the write
        // check waits for a later tap. A missing permission means no save this time, and the user
        // must tap download again after granting.
        if (!checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) || !checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }

        if (!imageExternalSave(this, bitmap, getString(R.string.app_name))) {
            MainActivity.showToast(this, "그림 저장을 실패하였습니다.", Toast.LENGTH_SHORT);
            return;
        }

        MainActivity.showToast(this, "그림을 저장하였습니다.", Toast.LENGTH_SHORT);
    }


    private boolean imageExternalSave(Context context, Bitmap imgBitmap, String imgName) {
        String state = Environment.getExternalStorageState();
        // Only a mounted external storage is written to; any other state returns false and a
        // failure toast.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            String rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
            String path = "/" + imgName;
            // Each save gets a new millisecond-based name in a folder named after the app, so
            // repeated saves do not overwrite each other.
            String fileName = System.currentTimeMillis() + ".png";

            File mPath = new File(rootPath + path);
            mPath.mkdirs();

            File imageFileName = new File(mPath, fileName);

            if (imageFileName.exists()) {
                imageFileName.delete();
            }

            try {
                FileOutputStream fos = new FileOutputStream(imageFileName);
                // PNG is lossless, so the quality argument 100 has no effect on the output.
                imgBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                // The media scanner broadcast makes the new file show up in gallery apps.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFileName)));
            } catch (Exception e) {
                Log.d("Test","image save error: " + e);
                return false;
            }
            return true;
        }
        return false;
    }

    private boolean checkPermission(Activity activity, String permission) {
        int result = ContextCompat.checkSelfPermission(activity, permission);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request is sent but false is returned at once; the result of the permission prompt
        // is not awaited here.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }
}
