/*
 * Shows a personality-type match result built from two intent extras: the type code in "testKind"
 * and a percentage in "result". The image, short text, long text and review line are found at
 * runtime by building resource names from the type code. If any lookup throws, a toast with the
 * raw type is shown instead, and views filled before the failure keep their values. Buttons open
 * the detail screen for the type or share the result through a MainActivity helper. A banner ad is
 * added at the bottom and destroyed with the activity.
 */
package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class CheckMbtiResultActivity extends AppCompatActivity {

    /**
     * Static handle to the live instance, cleared in onDestroy.
     */
    public static CheckMbtiResultActivity _CheckMbtiResultActivity;

    private Toolbar toolbar;
    private ImageView mbtiImageView;
    private TextView shortInfoTextView, mbtiTextView, longInfoTextView ,rateTextView ,reviewTextView;
    private AppCompatButton goDetailButton ,kakaoShareButton;
    private String testKind ;
    private int result;

    private LinearLayout bannerLayout;
    private AdView adView ;

    /**
     * Assigned in setVars and reused by the share button; stays null if the lookup throws before
     * assignment.
     */
    private String mbtiShort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_mbti_result);
        _CheckMbtiResultActivity = this;
        getIntentVars();
        initVars();
        setToolbar();
        setVars();
        setClickListeners();
        showBannerAdView();
    }

    private void getIntentVars() {
        testKind = getIntent().getStringExtra("testKind");
        // -1 when missing. Integer division then gives -1/10 = 0, so the review key becomes
        // match_review_0.
        result = getIntent().getIntExtra("result" ,-1);
    }

    private void initVars() {
        mbtiImageView = findViewById(R.id.check_mbti_result_image_view);
        shortInfoTextView = findViewById(R.id.check_mbti_result_short_info_text_view);
        mbtiTextView = findViewById(R.id.check_mbti_result_name_text_view);
        longInfoTextView = findViewById(R.id.check_mbti_result_long_info_text_view);
        goDetailButton = findViewById(R.id.check_mbti_result_go_detail);
        toolbar = findViewById(R.id.check_mbti_result_toolbar);
        bannerLayout = findViewById(R.id.check_mbti_result_ad_layout);
        kakaoShareButton = findViewById(R.id.check_mbti_result_kakao_share_button);
        rateTextView = findViewById(R.id.check_mbti_result_rate_text_view);
        reviewTextView = findViewById(R.id.check_mbti_result_review_text_view);
    }

    private void setToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void setVars() {

        // Runs outside the try block, so testKind must be non-null.
        mbtiTextView.setText(testKind.toUpperCase());
        try {
            // getIdentifier returns 0 when no drawable matches the lowercased type; that load
            // fails and error() shows mbti_big instead.
            Glide.with(this)
                    .load(getResources().getIdentifier(testKind.toLowerCase(), "drawable", getPackageName()))
                    .error(R.drawable.mbti_big)
                    .into(mbtiImageView);

            // For example, "INTJ" looks up "intj_short". A missing name yields id 0, and getString
            // then throws Resources.NotFoundException, which the catch below handles.
            int id = getResources().getIdentifier(testKind.toLowerCase()+"_short", "string", getPackageName());
            mbtiShort = getString(id);
            shortInfoTextView.setText(mbtiShort);

            id = getResources().getIdentifier(testKind.toLowerCase()+"_long", "string", getPackageName());
            // The int overload of setText resolves the id as a string resource.
            longInfoTextView.setText(id);

            // Text and view colours for the type are applied by a shared static helper in
            // MbtiTypeActivity.
            MbtiTypeActivity.setColor(this, shortInfoTextView, mbtiImageView, goDetailButton, rateTextView, reviewTextView, testKind);

            rateTextView.setText(result + "%");
            // result/10 buckets the percentage: 87 gives match_review_8 and 100 gives
            // match_review_10, and each key must exist as a string.
            reviewTextView.setText(testKind.toUpperCase()+ getString(getResources().getIdentifier("match_review_"+ (result/10), "string", getPackageName())));

        } catch (Exception e) {
            // Fallback when any resource lookup fails: the raw type is shown in a toast.
            MainActivity.showToast(this, getString(R.string.your_result_is) + testKind, Toast.LENGTH_SHORT);
            Log.d("Test", "121: " + e);

        }


    }

    private void setClickListeners() {
        goDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CheckMbtiResultActivity.this, MbtiTypeActivity.class);
                // The detail screen receives the type exactly as it came in, not lowercased.
                intent.putExtra("mbtiType", testKind);
                startActivity(intent);
            }
        });

        kakaoShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the lowercased type, the short description and the percentage.
                MainActivity.showKakaoShareDialog(testKind.toLowerCase(), "성향 매치율", mbtiShort, result+"% 정도 성향이 일치합니다." , CheckMbtiResultActivity.this);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }






    private void showBannerAdView() {
        adView = new AdView(this);
        // The ad unit id comes from a string resource, and the size from MainActivity's helper.
        adView.setAdUnitId(getString(R.string.ad_test_banner_id));
        adView.setAdSize(MainActivity.getAdSize(this));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        if (adView.getParent() != null)
            ((LinearLayout) adView.getParent()).removeAllViews();

        bannerLayout.addView(adView);

    }


    @Override
    protected void onDestroy() {
        // The ad is destroyed before super.onDestroy so it stops before the activity is torn down.
        if (adView != null) adView.destroy();
        super.onDestroy();
        // Cleared after super, unconditionally.
        _CheckMbtiResultActivity = null;
    }
}
