/*
 * Shows an objectivity test score passed in the "result" extra, with a matching description
 * string, a ripple animation and a banner ad. The user can save the score and description to
 * preferences or share them. onCreate runs the setup steps in a fixed order: views are bound
 * first, then setVars fills score and info, which the share listener and save dialog read later.
 * The static _ObjectivityResultActivity is set in onCreate and cleared in onDestroy, and
 * saveSharedPref uses it as its context. The save dialog opens once on creation and again from the
 * menu's save item.
 */
package com.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.fragment.ProfileFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.manager.PreferenceManager;
import com.skyfishjy.library.RippleBackground;

import java.lang.reflect.Method;

public class ObjectivityResultActivity extends AppCompatActivity{
    /**
     * Static handle to the live instance, non-null between onCreate and onDestroy; saveSharedPref
     * writes through it.
     */
    public static ObjectivityResultActivity _ObjectivityResultActivity;
    private AdView adView;
    private Toolbar toolbar;
    private TextView objectivityScoreTextView, objectivityInfoTextView;
    private RippleBackground rippleBackground;
    private LinearLayout bannerLayout;
    private AppCompatButton kakaoShareButton;

    /**
     * Filled in setVars and read by the share button and the save dialog, so both use the same
     * text that is shown on screen.
     */
    private String info;
    private int score;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_objectivity_result);
        // Set before the steps below, since a save from the dialog uses this static reference as
        // its context.
        _ObjectivityResultActivity = this;

        initVars();
        setToolbar();
        setVars();
        setClickListeners();
        startRippleBackground();
        showBannerAdView();
        // The save prompt opens on every creation, after score and info are set, so tapping OK
        // saves the values just shown.
        showProfileSaveDialog();
    }

    private void initVars() {
        toolbar = findViewById(R.id.objectivity_result_toolbar);
        objectivityScoreTextView = findViewById(R.id.objectivity_result_score_text_view);
        objectivityInfoTextView = findViewById(R.id.objectivity_result_info_text_view);
        rippleBackground = findViewById(R.id.objectivity_result_ripple_background);
        bannerLayout = findViewById(R.id.objectivity_result_ad_layout);
        kakaoShareButton = findViewById(R.id.objectivity_result_kakao_share_button);
    }

    private void setToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setVars() {
        // get result div 10
        score = getIntent().getIntExtra("result", -1);
        // Integer division picks a bucket: a score of 73 gives 7 and the resource name
        // "object_info_7". A missing extra gives -1, and -1 / 10 is 0 in Java, so that case uses
        // "object_info_0".
        String infoIndex = "object_info_" + (score / 10);
        // The string is looked up by name at runtime, so each bucket needs a string resource of
        // exactly that name in this package.
        int id = getResources().getIdentifier(infoIndex , "string", getPackageName());
        info = getString(id);

        objectivityScoreTextView.setText(String.valueOf(score));
        objectivityInfoTextView.setText(info);
    }

    private static void saveSharedPref(int score, String info) {
        // Score and description are stored under separate keys in the same "pref_my_results" file
        // and are written together so they stay paired.
        final String PREF_NAME = "pref_my_results", SCORE_PREF_KEY = "my_objectivity_score", INFO_PREF_KEY = "my_objectivity_info";
        PreferenceManager.setInt(_ObjectivityResultActivity, SCORE_PREF_KEY, score, PREF_NAME);
        PreferenceManager.setString(_ObjectivityResultActivity, INFO_PREF_KEY, info, PREF_NAME);
    }

    private void setClickListeners() {
        kakaoShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share identifier joins an "o_" prefix to the score, e.g. "o_73"; the title
                // is a fixed Korean label and the description is the same info shown on screen.
                MainActivity.showKakaoShareDialog("o_" + score, "나의 객관성 점수", info, "", ObjectivityResultActivity.this);
            }
        });
    }

    private void startRippleBackground() {
        rippleBackground.startRippleAnimation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mental_result_activity_menu, menu);

        try {
            // Uses reflection to call setOptionalIconsVisible(true) on the menu's concrete class
            // so overflow items show their icons. If the class has no such method or the call
            // fails, the error is logged and the menu still shows, without icons.
            Method setOptionalIconsVisible = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
            setOptionalIconsVisible.setAccessible(true);
            setOptionalIconsVisible.invoke(menu, true);
        }
        catch (Exception e) {
            Log.d("Test", "MentalResult143: " + e.toString());
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The toolbar's up arrow, enabled in setToolbar, closes this screen.
            case android.R.id.home:
                finish();
                break;
            // The save item reopens the same dialog that is shown on creation.
            case R.id.mental_result_menu_save:
                showProfileSaveDialog();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showProfileSaveDialog() {
        final AlertDialog profileSaveDialog = new AlertDialog.Builder(this).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);
        TextView titleTextView = dialogView.findViewById(R.id.dialog_save_title_text_view);
        TextView contentTextView = dialogView.findViewById(R.id.dialog_save_content_text_view);
        TextView okTextView = dialogView.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancelTextView = dialogView.findViewById(R.id.dialog_save_cancel_text_view);

        titleTextView.setText(R.string.save_profile_title);
        contentTextView.setText(R.string.save_profile_content);

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preferences are written before the profile fragment is refreshed, so its setVars
                // runs after the new values are stored; the refresh is skipped when no fragment
                // instance exists.
                saveSharedPref(score, info);
                if(ProfileFragment._ProfileFragment != null) {
                    ProfileFragment._ProfileFragment.setVars();
                }
                profileSaveDialog.dismiss();
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                profileSaveDialog.dismiss();
            }
        });

        // The inflated layout replaces the default dialog content, with its own OK and cancel
        // texts acting as the buttons.
        profileSaveDialog.setView(dialogView);
        profileSaveDialog.create();
        profileSaveDialog.show();
    }

    private void showBannerAdView() {
        adView = new AdView(this);

        // The ad unit id comes from a string resource, and the size comes from
        // MainActivity.getAdSize for this activity.
        adView.setAdUnitId(getString(R.string.ad_test_banner_id));

        adView.setAdSize(MainActivity.getAdSize(this));

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        if(adView.getParent() != null) {
            ((LinearLayout) adView.getParent()).removeAllViews();
        }
        // A new ad view is created on each call and added to the banner layout after its load is
        // requested.
        bannerLayout.addView(adView);
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference so nothing reaches this finished activity through it, then
        // releases the ad view.
        _ObjectivityResultActivity = null;
        if (adView != null) adView.destroy();
        super.onDestroy();
    }
}
