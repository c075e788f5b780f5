/*
 * Shows a result screen for one of four result types, whose index and four scores arrive through
 * the launching Intent. The image, name, subtitle, strengths, weaknesses and advice are looked up
 * from resources whose names end in that index. onCreate reads the Intent, binds and fills the
 * views, loads a fresh banner ad and wires the share button. It then offers at once to save the
 * result to the profile, and the toolbar's save item shows the same offer again. Saving copies the
 * displayed texts into the "pref_my_results" preferences and refreshes ProfileFragment when one is
 * live.
 */
package com.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.fragment.ProfileFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.manager.PreferenceManager;

public class HormoneResultActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ImageView imageView;
    private TextView nameTextView, subNameTextView, textView1, textView2, textView3, textView4, goodTextView, badTextView, adviceTextView;
    private ProgressBar progressBar1, progressBar2, progressBar3, progressBar4;
    private AdView adView;
    private AppCompatButton kakaoShareButton;
    private LinearLayout bannerLayout;

    /**
     * The index appended to every resource name looked up in setVars; -1 when the Intent carries
     * none.
     */
    private int hormoneTypeInt;
    /**
     * Four scores in the order of the four bars and number views; it must hold at least four
     * entries.
     */
    private int[] detailScoreArr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hormone_result);

        // Must run before setVars, which reads both fields the Intent supplies.
        getIntentVars();
        initVars();
        setToolbar();
        setVars();
        showBannerAdView();
        setClickListeners();
        // Runs last, after setVars, because saving reads the texts that setVars put into the
        // views.
        showProfileSaveDialog();
    }

    private void getIntentVars() {
        // A missing index gives -1, and the name lookups in setVars then find no resource and
        // fail.
        hormoneTypeInt = getIntent().getIntExtra("hormoneTypeInt", -1);
        // A missing array comes back null, and setVars then fails on its first score.
        detailScoreArr = getIntent().getIntArrayExtra("detailScoreArr");
    }

    private void initVars() {
        toolbar = findViewById(R.id.hormone_result_toolbar);
        imageView = findViewById(R.id.hormone_result_image_view);
        nameTextView = findViewById(R.id.hormone_result_name_text_view);
        textView1 = findViewById(R.id.hormone_result_progress_text_view_1);
        textView2 = findViewById(R.id.hormone_result_progress_text_view_2);
        textView3 = findViewById(R.id.hormone_result_progress_text_view_3);
        textView4 = findViewById(R.id.hormone_result_progress_text_view_4);
        progressBar1 = findViewById(R.id.hormone_result_progress_bar_1);
        progressBar2 = findViewById(R.id.hormone_result_progress_bar_2);
        progressBar3 = findViewById(R.id.hormone_result_progress_bar_3);
        progressBar4 = findViewById(R.id.hormone_result_progress_bar_4);
        goodTextView = findViewById(R.id.hormone_result_good_text_view);
        badTextView = findViewById(R.id.hormone_result_bad_text_view);
        adviceTextView = findViewById(R.id.hormone_result_advice);
        subNameTextView = findViewById(R.id.hormone_result_sub_name_text_view);
        bannerLayout = findViewById(R.id.hormone_result_ad_layout);
        kakaoShareButton = findViewById(R.id.hormone_result_kakao_share_button);
    }

    private void setToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setVars() {
        // getIdentifier returns 0 when no drawable matches, and the error drawable then stands in
        // for the image.
        int resId = getResources().getIdentifier("hormone_" + hormoneTypeInt, "drawable", getPackageName());
        Glide.with(this).load(resId).error(R.drawable.mbti_big).into(imageView);

        // Unlike the image, a missing string resource gives id 0 here, and getString then throws
        // instead of falling back.
        resId = getResources().getIdentifier("hormone_name_" + hormoneTypeInt, "string", getPackageName());
        nameTextView.setText(getString(resId));

        resId = getResources().getIdentifier("hormone_sub_name_" + hormoneTypeInt, "string", getPackageName());
        // The subtitle is wrapped in angle brackets for display, and saveProfilePref stores it
        // with those brackets.
        subNameTextView.setText("<" + getString(resId) + ">");

        textView1.setText(String.valueOf(detailScoreArr[0]));
        textView2.setText(String.valueOf(detailScoreArr[1]));
        textView3.setText(String.valueOf(detailScoreArr[2]));
        textView4.setText(String.valueOf(detailScoreArr[3]));
        // Scores are out of 40, shown as a percentage
        progressBar1.setProgress((int) ((float) detailScoreArr[0] / 40.0f * 100));
        // Each score is scaled against 40 to a percentage and truncated, for example 13 gives 32.5
        // and then 32.
        progressBar2.setProgress((int) ((float) detailScoreArr[1] / 40.0f * 100));
        progressBar3.setProgress((int) ((float) detailScoreArr[2] / 40.0f * 100));
        progressBar4.setProgress((int) ((float) detailScoreArr[3] / 40.0f * 100));

        // These three use the int overload of setText, so the text is read from the resource id
        // directly.
        goodTextView.setText(getResources().getIdentifier("hormone_good_" + hormoneTypeInt, "string", getPackageName()));
        badTextView.setText(getResources().getIdentifier("hormone_bad_" + hormoneTypeInt, "string", getPackageName()));
        adviceTextView.setText(getResources().getIdentifier("hormone_advice_" + hormoneTypeInt, "string", getPackageName()));
    }

    private void setClickListeners() {
        kakaoShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share type is worked out from the displayed name rather than hormoneTypeInt,
                // by testing whether each name resource contains it.
                String title = nameTextView.getText().toString();
                String typeString;
                // The tests run in order and the first match wins; a name matching none of the
                // first three falls to the fourth type.
                if (getString(R.string.hormone_name_0).contains(title)) {
                    typeString = "hormone_0";
                } else if (getString(R.string.hormone_name_1).contains(title)) {
                    typeString = "hormone_1";
                } else if (getString(R.string.hormone_name_2).contains(title)) {
                    typeString = "hormone_2";
                } else {
                    typeString = "hormone_3";
                }

                // The displayed name and strengths text are passed as the shared content, under
                // the localized heading string.
                MainActivity.showKakaoShareDialog(
                        typeString, getString(R.string.my_hormone_is), title,
                        goodTextView.getText().toString(), HormoneResultActivity.this);
            }
        });
    }

    private void showBannerAdView() {
        // Each screen builds and loads its own banner, unlike the history screen, and onDestroy
        // releases it.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.ad_test_banner_id));
        adView.setAdSize(MainActivity.getAdSize(this));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Detaches the view from any container it already sits in before adding it, since a view
        // can have only one parent.
        if (adView.getParent() != null) {
            ((LinearLayout)adView.getParent()).removeAllViews();
        }
        bannerLayout.addView(adView);
    }

    /**
     * All three values are read from the views, so this gives meaningful results only after
     * setVars has filled them.
     */
    private void saveProfilePref() {
        PreferenceManager.setString(this, "my_hormone_name", nameTextView.getText().toString(), "pref_my_results");
        PreferenceManager.setString(this, "my_hormone_sub_name", subNameTextView.getText().toString(), "pref_my_results");
        PreferenceManager.setString(this, "my_hormone_good", goodTextView.getText().toString(), "pref_my_results");
    }

    /**
     * Builds a confirm dialog from the shared save layout; OK saves and refreshes the profile
     * screen, and cancel only closes it.
     */
    private void showProfileSaveDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        final AlertDialog profileSaveDialog = alertDialogBuilder.create();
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
                saveProfilePref();
                // The profile screen, when alive, rereads its values so the saved result appears
                // there without reopening it.
                if (ProfileFragment._ProfileFragment != null) {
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.hipo_result_activity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.hipo_result_menu_save:
                showProfileSaveDialog();
                break;
        }
        // Both handled items still fall through to the superclass call, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Releases the banner created in showBannerAdView; the null check covers destruction
        // before that method ran.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }
}
