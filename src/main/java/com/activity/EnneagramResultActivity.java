/*
 * Shows an Enneagram test result: on creation it injects JavaScript into the test activity's
 * WebView so the page HTML is passed to a JavaScript bridge, and shows a progress bar until a
 * message with what 0 reaches resultHandler. The result type is the first element of typeNumbers,
 * a list created here and exposed through getTypeNumbers. From that number the screen looks up an
 * icon, a name, a sub name and attribute strings by resource name, then tints the views by type
 * group. The user can save the type to shared preferences, refreshing a live ProfileFragment, or
 * share it through MainActivity's Kakao dialog, and a banner ad fills the ad layout.
 */
package com.activity;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.fragment.ProfileFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.manager.PreferenceManager;

import java.util.ArrayList;

public class EnneagramResultActivity extends AppCompatActivity {

    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy, so other
     * classes can reach this screen while it exists and see null once it is gone.
     */
    public static EnneagramResultActivity _EnneagramResultActivity;

    private ProgressBar progressBar;
    private Toolbar toolbar;
    private ImageView imageView;
    private TextView nameTextView;
    private TextView subNameTextView;
    private TextView typeNumberTextView;
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private TextView textView4;
    private TextView textView8;
    private TextView textView9;
    private LinearLayout bannerLayout;
    private AdView adView;
    private AppCompatButton kakaoShareButton;

    /**
     * Holds the result type numbers; only index 0 is read. It is created in getResults before any
     * view exists, so getTypeNumbers never returns null after onCreate.
     */
    private ArrayList<Integer> typeNumbers;
    private String name;
    private String subName;

    /**
     * Bound to the main looper, so posting to this handler from any thread runs the view updates
     * below on the UI thread.
     */
    private Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                setVars();
                dismissProgressBar();
                // After the views are filled, the displayed text, for example "TYPE 4", is pushed
                // back to the test activity, which then saves its own list, but only while that
                // activity is still alive.
                if (EnneagramTestActivity._EnneagramTestActivity != null) {
                    EnneagramTestActivity._EnneagramTestActivity.setEnneagramType(typeNumberTextView.getText().toString());
                    EnneagramTestActivity._EnneagramTestActivity.saveListToSharedPref();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enneagram_result);

        // Published before getResults so the static handle is available as soon as the injected
        // JavaScript starts running.
        _EnneagramResultActivity = this;
        // Runs before initVars because it only touches the list and the test activity's WebView,
        // not this screen's views; the views are filled later in setVars when the handler message
        // arrives.
        getResults();
        initVars();
        setToolbar();
        showBannerAdView();
        setClickListeners();
        // Offered at once on creation. Its OK button does nothing while typeNumbers is still
        // empty.
        showProfileSaveDialog();
    }

    private void initVars() {
        progressBar = findViewById(R.id.enneagram_result_progress_bar);
        toolbar = findViewById(R.id.enneagram_result_toolbar);
        imageView = findViewById(R.id.enneagram_result_image_view);
        nameTextView = findViewById(R.id.enneagram_result_name_text_view);
        subNameTextView = findViewById(R.id.enneagram_result_sub_name_text_view);
        typeNumberTextView = findViewById(R.id.enneagram_result_type_number_text_view);
        textView1 = findViewById(R.id.enneagram_result_1_text_view);
        textView2 = findViewById(R.id.enneagram_result_2_text_view);
        textView3 = findViewById(R.id.enneagram_result_3_text_view);
        textView4 = findViewById(R.id.enneagram_result_4_text_view);
        textView8 = findViewById(R.id.enneagram_result_8_text_view);
        textView9 = findViewById(R.id.enneagram_result_9_text_view);
        bannerLayout = findViewById(R.id.enneagram_result_ad_layout);
        kakaoShareButton = findViewById(R.id.enneagram_result_kakao_share_button);
    }

    private void setToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void getResults() {
        if(typeNumbers == null) {
            typeNumbers = new ArrayList<>();
        }
        if(EnneagramTestActivity._EnneagramTestActivity != null) {
            // Hands the full inner HTML of the test page to the JavaScript interface registered as
            // "Android" in the test activity's WebView.
            EnneagramTestActivity._EnneagramTestActivity.getWebView().loadUrl("javascript:window.Android.getResults(document.getElementsByTagName('html')[0].innerHTML);");
        }
    }

    private void setVars() {
        // No result means the test was not finished: a toast tells the user and the screen closes
        // without touching any view.
        if(typeNumbers.size() == 0) {
            Toast.makeText(this, getString(R.string.enneagram_check), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        int type9Number = typeNumbers.get(0);
        // Resource names are built from the type number. For type 4 this gives the mipmap ic_4 and
        // the strings type_9_4_name, type_9_4_sub_name and type_9_4_1 through type_9_4_9.
        // Resources.getString throws if a lookup finds no such string.
        int resourceId = getResources().getIdentifier("ic_" + type9Number, "mipmap", this.getPackageName());
        name = getString(getResources().getIdentifier("type_9_" + type9Number + "_name", "string", this.getPackageName()));
        subName = getString(getResources().getIdentifier("type_9_" + type9Number + "_sub_name", "string", this.getPackageName()));
        ArrayList<String> attributes = new ArrayList<String>();
        // Collects all nine attribute strings in order, so list index i holds string suffix i + 1.
        // That is why the text view named 8 reads index 7.
        for (int i=1; i<=9; i++) {
            attributes.add(getString(getResources().getIdentifier("type_9_" + type9Number + "_" + i, "string", this.getPackageName())));
        }

        imageView.setImageResource(resourceId);
        nameTextView.setText(name);
        subNameTextView.setText(subName);
        typeNumberTextView.setText("TYPE " + type9Number);
        textView1.setText(attributes.get(0));
        textView2.setText(attributes.get(1));
        textView3.setText(attributes.get(2));
        textView4.setText(attributes.get(3));
        textView8.setText(attributes.get(7));
        textView9.setText(attributes.get(8));

        setColor(type9Number);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.enneagram_result_activity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen and the save item reopens the save dialog. Every item
        // still reaches the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.enneagram_result_menu_save:
                showProfileSaveDialog();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes three strings into the "pref_my_results" file. For type 4 the type key gets "TYPE 4",
     * and the short-name and keyword keys get the type_9_4_name and type_9_4_sub_name strings.
     */
    private void saveSharedPref(int type9Number) {
        String shortName = getString(getResources().getIdentifier("type_9_" + type9Number + "_name", "string", this.getPackageName()));
        String keyword = getString(getResources().getIdentifier("type_9_" + type9Number + "_sub_name", "string", this.getPackageName()));

        PreferenceManager.setString(EnneagramResultActivity.this, "my_enneagram_type", "TYPE " + type9Number, "pref_my_results");
        PreferenceManager.setString(EnneagramResultActivity.this, "my_enneagram_short", shortName, "pref_my_results");
        PreferenceManager.setString(EnneagramResultActivity.this, "my_enneagram_keyword", keyword, "pref_my_results");
    }

    private void dismissProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    public ArrayList<Integer> getTypeNumbers() {
        return typeNumbers;
    }

    public Handler getResultHandler() {
        return resultHandler;
    }

    private void showProfileSaveDialog() {
        // The dialog is built empty and gets its custom layout through setView before it is shown,
        // so the layout's own OK and cancel views replace the builder buttons.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog profileSaveDialog = builder.create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);
        TextView titleTextView = dialogView.findViewById(R.id.dialog_save_title_text_view);
        TextView contentTextView = dialogView.findViewById(R.id.dialog_save_content_text_view);
        TextView okTextView = dialogView.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancelTextView = dialogView.findViewById(R.id.dialog_save_cancel_text_view);

        titleTextView.setText(R.string.save_profile_title);
        contentTextView.setText(R.string.save_profile_content);
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a tap before results arrive, because get(0) on an empty list
                // would throw.
                if (typeNumbers == null || typeNumbers.isEmpty()) return;
                saveSharedPref(typeNumbers.get(0));

                // Refreshes an open profile screen so it shows the newly saved type right away.
                if(ProfileFragment._ProfileFragment != null) {
                    ProfileFragment._ProfileFragment.setVars();
                }

                profileSaveDialog.dismiss();
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profileSaveDialog.dismiss();
            }
        });

        profileSaveDialog.setView(dialogView);
        profileSaveDialog.create();
        profileSaveDialog.show();
    }

    private void showBannerAdView() {
        // A new AdView sized by MainActivity.getAdSize for this activity loads a request with
        // default settings, then is added to the banner layout.
        adView = new AdView(EnneagramResultActivity.this);
        adView.setAdUnitId(getString(R.string.ad_test_banner_id));
        adView.setAdSize(MainActivity.getAdSize(EnneagramResultActivity.this));

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // A view that already has a parent cannot be added again, so any current parent is cleared
        // first.
        if (adView.getParent() != null) {
            ((LinearLayout) adView.getParent()).removeAllViews();
        }

        bannerLayout.addView(adView);
    }

    private void setColor(int type9Number) {
        // Types 1 and 2 use purple, 3 and 4 green, 5 and 6 blue, and every other value, such as 7,
        // 8 or 9, falls to yellow. Each group colors the same five texts and tints textView1's
        // background.
        switch (type9Number) {
            case 1:
            case 2:
                nameTextView.setTextColor(getResources().getColor(R.color.dark_purple2));
                textView2.setTextColor(getResources().getColor(R.color.dark_purple2));
                textView4.setTextColor(getResources().getColor(R.color.dark_purple2));
                textView8.setTextColor(getResources().getColor(R.color.dark_purple2));
                textView9.setTextColor(getResources().getColor(R.color.dark_purple2));
                textView1.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.dark_purple2)));
                break;
            case 3:
            case 4:
                nameTextView.setTextColor(getResources().getColor(R.color.dark_green3));
                textView2.setTextColor(getResources().getColor(R.color.dark_green3));
                textView4.setTextColor(getResources().getColor(R.color.dark_green3));
                textView8.setTextColor(getResources().getColor(R.color.dark_green3));
                textView9.setTextColor(getResources().getColor(R.color.dark_green3));
                textView1.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.dark_green3)));
                break;
            case 5:
            case 6:
                nameTextView.setTextColor(getResources().getColor(R.color.blue_ball));
                textView2.setTextColor(getResources().getColor(R.color.blue_ball));
                textView4.setTextColor(getResources().getColor(R.color.blue_ball));
                textView8.setTextColor(getResources().getColor(R.color.blue_ball));
                textView9.setTextColor(getResources().getColor(R.color.blue_ball));
                textView1.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue_ball)));
                break;
            default:
                nameTextView.setTextColor(getResources().getColor(R.color.dark_yellow));
                textView2.setTextColor(getResources().getColor(R.color.dark_yellow));
                textView4.setTextColor(getResources().getColor(R.color.dark_yellow));
                textView8.setTextColor(getResources().getColor(R.color.dark_yellow));
                textView9.setTextColor(getResources().getColor(R.color.dark_yellow));
                textView1.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.dark_yellow)));
        }
    }

    private void setClickListeners() {
        kakaoShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // results may not have arrived yet
                if (typeNumbers == null || typeNumbers.isEmpty()) return;
                int type9Number = typeNumbers.get(0);
                String shareTitle = "ic_" + type9Number;
                String shareSubTitle1 = "TYPE " + type9Number;
                // name and subName are the fields that setVars fills.
                String shareSubTitle2 = name;
                String shareContent = subName;
                // The icon resource name, for example "ic_4", is passed as the share title along
                // with "TYPE 4", the type name and its sub name.
                MainActivity.showKakaoShareDialog(shareTitle, shareSubTitle1, shareSubTitle2, shareContent, EnneagramResultActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The ad is released before the activity is torn down. The static handle is cleared last
        // so other classes' null checks stop using this instance.
        if (adView != null) adView.destroy();
        super.onDestroy();
        _EnneagramResultActivity = null;
    }
}
