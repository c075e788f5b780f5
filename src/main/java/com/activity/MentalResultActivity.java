/*
 * Shows the outcome of a mental-age test. The age comes in through the launching intent, and a
 * keyword and a description are looked up as string resources chosen by the age's decade. onCreate
 * fills the text views, starts a ripple animation and a bottom banner ad, and then at once offers
 * to save the result to the profile. Saving goes through MainActivity's static instance as the
 * context, writes three values into "pref_my_results", and refreshes ProfileFragment when that
 * fragment is alive. The static field exposes the live instance from onCreate until onDestroy.
 */
package com.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class MentalResultActivity extends AppCompatActivity {

    /**
     * Set in onCreate and reset to null in onDestroy, so it is null whenever no result screen
     * exists.
     */
    public static MentalResultActivity _MentalResultActivity;

    private Toolbar toolbar;

    private TextView mentalAgeTextView;
    private TextView mentalKeywordTextView;
    private TextView mentalInfoTextView;

    private AppCompatButton goDetailButton;
    private AppCompatButton kakaoShareButton;

    private RippleBackground rippleBackground;

    private AdView adView;
    private LinearLayout bannerLayout;

    /**
     * Becomes -1 when the intent carries no "mentalAge" extra.
     */
    private int mentalAge;
    private String mentalInfo;
    private String mentalKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mental_result);
        _MentalResultActivity = this;

        // initVars has to run first because every later step reads the view fields it fills.
        initVars();
        setToolbar();
        setVars();
        setClickListeners();
        startRippleBackground();

        showBannerAdView();

        // The save prompt appears on every creation, and the toolbar save item can open it again.
        showProfileSaveDialog();
    }

    private void initVars() {
        toolbar = findViewById(R.id.mental_result_toolbar);

        mentalAgeTextView = findViewById(R.id.mental_result_mental_age_text_view);
        mentalKeywordTextView = findViewById(R.id.mental_result_mental_keyword_text_view);
        mentalInfoTextView = findViewById(R.id.mental_result_mental_info_text_view);

        goDetailButton = findViewById(R.id.mental_result_go_detail);

        rippleBackground = findViewById(R.id.mental_result_ripple_background);

        bannerLayout = findViewById(R.id.mental_result_ad_layout);

        kakaoShareButton = findViewById(R.id.mental_result_kakao_share_button);
    }

    private void setToolbar() {
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar is present for
        // these calls.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setVars() {
        // Integer division rounds the age down to its decade. For example, 37 / 10 * 10 gives 30,
        // so the keys are "age30_1" and "age30_2". A missing extra (-1) truncates to 0 and gives
        // "age0_1". getIdentifier returns 0 for an absent name, and getString then throws.
        mentalAge = getIntent().getIntExtra("mentalAge", -1);
        String key1 = "age" + (mentalAge / 10) * 10 + "_1";
        String key2 = "age" + (mentalAge / 10) * 10 + "_2";
        mentalKeyword = getString(getResources().getIdentifier(key1, "string", getPackageName()));
        mentalInfo = getString(getResources().getIdentifier(key2, "string", getPackageName()));

        mentalAgeTextView.setText(String.valueOf(mentalAge));
        mentalKeywordTextView.setText(mentalKeyword);
        mentalInfoTextView.setText(mentalInfo);
    }

    /**
     * Needs MainActivity._MainActivity to be alive. The only caller passes the keyword second and
     * the description third, so "my_mental_age_short" holds the keyword and
     * "my_mental_age_keyword" holds the description.
     */
    private static void saveSharedPref(int mentalAge, String mentalAgeShort, String mentalInfo) {
        PreferenceManager.setInt(MainActivity._MainActivity, "my_mental_age", mentalAge, "pref_my_results");
        PreferenceManager.setString(MainActivity._MainActivity, "my_mental_age_short", mentalAgeShort, "pref_my_results");
        PreferenceManager.setString(MainActivity._MainActivity, "my_mental_age_keyword", mentalInfo, "pref_my_results");
    }

    private void setClickListeners() {
        goDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Only the text before the first "(" of the keyword goes into the page path, with
                // any trailing space kept. For example, "Name (note)" becomes "Name ". The view
                // intent starts from the MainActivity instance.
                intent.setData(Uri.parse("https://namu.wiki/w/" + mentalKeyword.split("\\(")[0]));
                MainActivity._MainActivity.startActivity(intent);
            }
        });

        kakaoShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands MainActivity's share dialog the age as text, a fixed title, the
                // description, the keyword and this activity.
                MainActivity.showKakaoShareDialog(String.valueOf(mentalAge), "재미로 보는 나의 정신연령", mentalInfo, mentalKeyword, MentalResultActivity.this);
            }
        });
    }

    private void startRippleBackground() {
        rippleBackground.startRippleAnimation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mental_result_activity_menu, menu);

        // Show icons in the overflow menu
        try {
            // Looks up the hidden method by reflection. If the menu class does not declare it, the
            // exception is logged and the menu still shows, just without icons.
            Method method = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
            method.setAccessible(true);
            method.invoke(menu, true);
        } catch (Exception e) {
            Log.d("Test", "MentalResult143: " + e.toString());
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items still fall through to the superclass call, and its result is what
        // gets returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.mental_result_menu_save:
                showProfileSaveDialog();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showProfileSaveDialog() {
        // The dialog is created before its view so that the click listeners can capture it as a
        // final local and dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);

        TextView title = dialogView.findViewById(R.id.dialog_save_title_text_view);
        TextView content = dialogView.findViewById(R.id.dialog_save_content_text_view);
        TextView ok = dialogView.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancel = dialogView.findViewById(R.id.dialog_save_cancel_text_view);

        title.setText(R.string.save_profile_title);
        content.setText(R.string.save_profile_content);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After saving, the profile screen, if alive, rereads its values so the new result
                // shows without reopening it.
                saveSharedPref(mentalAge, mentalKeyword, mentalInfo);
                if (ProfileFragment._ProfileFragment != null) {
                    ProfileFragment._ProfileFragment.setVars();
                }
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setView(dialogView);
        // Builds the dialog with its custom view before show displays it.
        dialog.create();
        dialog.show();
    }

    private void showBannerAdView() {
        adView = new AdView(this);

        // The ad unit id comes from a string resource, and the size comes from
        // MainActivity.getAdSize for this activity.
        adView.setAdUnitId(getString(R.string.ad_test_banner_id));

        adView.setAdSize(MainActivity.getAdSize(this));

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        // A view can have only one parent, so any parent's children are removed before the ad is
        // attached to the banner container.
        if (adView.getParent() != null) {
            ((LinearLayout) adView.getParent()).removeAllViews();
        }

        bannerLayout.addView(adView);
    }

    @Override
    protected void onDestroy() {
        // Clears the static handle and releases the ad view before the superclass teardown.
        _MentalResultActivity = null;
        if (adView != null) adView.destroy();
        super.onDestroy();
    }
}
