/*
 * Shows the details of one personality type passed in the intent extra mbtiType: its name in upper
 * case, plus an image and three texts found by lower-case resource names. setVars does the lookups
 * and calls setColor to tint the short text and the image by type group. It then reuses that text
 * color to restyle quote blocks in the long HTML text. Any failure in these steps is caught and
 * reported with a toast showing the type. The setColor overloads are public and static, so they
 * can be called without an instance to apply the same group colors to other views and buttons.
 */
package com.activity;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.QuoteSpan;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.manager.CustomQuoteSpan;

public class MbtiTypeActivity extends AppCompatActivity {

    public static MbtiTypeActivity _MbtiTypeActivity;
    private ImageView mbtiImageView;
    private TextView mbtiTextView, shortInfoTextView, longInfoTextView, longlongInfoTextView;
    private Toolbar toolbar;
    private String mbtiType;
    private AdView adView;
    private LinearLayout bannerLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbti_type);

        // Static handle to the latest instance. Cleared in onDestroy while it still points here.
        _MbtiTypeActivity = this;


        // This may be null if the extra is absent; setVars then fails on toUpperCase and ends in
        // its catch block.
        mbtiType = getIntent().getStringExtra("mbtiType");

        initVars();
        setToolbar();
        setVars();
        showBannerAdView();

    }


    private void initVars() {
        mbtiImageView = (ImageView) findViewById(R.id.mbti_type_image_view);
        shortInfoTextView = (TextView) findViewById(R.id.mbti_type_short_info_text_view);
        mbtiTextView = (TextView) findViewById(R.id.mbti_type_name_text_view);
        longInfoTextView = (TextView) findViewById(R.id.mbti_type_long_info_text_view);
        longlongInfoTextView = (TextView) findViewById(R.id.mbti_type_long_long_info_text_view);
        toolbar = (Toolbar) findViewById(R.id.mbti_type_toolbar);

        bannerLayout = (LinearLayout) findViewById(R.id.mbti_type_ad_layout);

    }

    private void setToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Resource names come from the lower-case type: for "INTJ" they are the drawable intj and the
     * strings intj_short, intj_long and intj_long_long.
     */
    private void setVars() {
        try {
            mbtiTextView.setText(mbtiType.toUpperCase());
            // A missing drawable name gives id 0, and Glide shows the error image mbti_big when
            // loading fails.
            Glide.with(this).load(getResources().getIdentifier(mbtiType.toLowerCase(), "drawable", getPackageName())).error(R.drawable.mbti_big).into(mbtiImageView);
            shortInfoTextView.setText(getResources().getIdentifier(mbtiType.toLowerCase() + "_short", "string", getPackageName()));
            longInfoTextView.setText(getResources().getIdentifier(mbtiType.toLowerCase() + "_long", "string", getPackageName()));
            // getString throws Resources.NotFoundException for an unknown name, which ends the
            // method in the catch block with the toast.
            String content = getString(getResources().getIdentifier(mbtiType.toLowerCase() + "_long_long", "string", getPackageName()));
            SpannableString spannString = new SpannableString(content);
            // setColor must run before replaceQuoteSpans, which reads the short text's current
            // color for the quote styling; for a type in no group, that color is whatever the
            // layout set.
            setColor(MbtiTypeActivity.this, shortInfoTextView, mbtiImageView, mbtiType);

            // Html.fromHtml turns the stored markup into spans, including a QuoteSpan for each
            // blockquote.
            Spanned htmlSpan = Html.fromHtml(spannString.toString());
            longlongInfoTextView.setText(htmlSpan);
            replaceQuoteSpans((Spannable) longlongInfoTextView.getText(), shortInfoTextView.getCurrentTextColor());

        } catch (Exception e) {
            MainActivity.showToast(this, mbtiType, Toast.LENGTH_SHORT);
            Log.d("Test", "12231: " + e);
        }

    }

    /**
     * Sorts the 16 types into four groups of four, each with one color applied to both the text
     * and the image's color filter. Matching ignores case, and any other string changes nothing.
     */
    public static void setColor(Activity activity, TextView tv, ImageView iv, String mbtiType) {
        switch (mbtiType.toLowerCase()) {
            case "estp":
            case "istp":
            case "esfp":
            case "isfp":
                tv.setTextColor(activity.getResources().getColor(R.color.dark_yellow));
                iv.setColorFilter(activity.getResources().getColor(R.color.dark_yellow));
                break;
            case "entp":
            case "intp":
            case "entj":
            case "intj":
                tv.setTextColor(activity.getResources().getColor(R.color.dark_purple));
                iv.setColorFilter(activity.getResources().getColor(R.color.dark_purple));
                break;
            case "infp":
            case "enfp":
            case "infj":
            case "enfj":
                tv.setTextColor(activity.getResources().getColor(R.color.dark_green));
                iv.setColorFilter(activity.getResources().getColor(R.color.dark_green));
                break;
            case "istj":
            case "isfj":
            case "estj":
            case "esfj":
                tv.setTextColor(activity.getResources().getColor(R.color.dark_blue));
                iv.setColorFilter(activity.getResources().getColor(R.color.dark_blue));
                break;
        }
    }

    /**
     * Reads back the color the base overload just gave mainTv and tints both button backgrounds
     * with it; either button may be null.
     */
    public static void setColor(Activity activity, TextView mainTv, ImageView iv, Button button, Button secondButton, String mbtiType) {
        setColor(activity, mainTv, iv, mbtiType);
        int mainColor = mainTv.getCurrentTextColor();
        if (button != null) {
            button.setBackgroundTintList(ColorStateList.valueOf(mainColor));
        }
        if (secondButton != null) {
            secondButton.setBackgroundTintList(ColorStateList.valueOf(mainColor));
        }
    }

    /**
     * Works like the overload above, but colors two extra text views instead of a second button;
     * null views are skipped.
     */
    public static void setColor(Activity activity, TextView mainTv, ImageView iv, Button button, TextView secondTv, TextView thirdTv, String mbtiType) {
        setColor(activity, mainTv, iv, mbtiType);
        int mainColor = mainTv.getCurrentTextColor();
        if (button != null) {
            button.setBackgroundTintList(ColorStateList.valueOf(mainColor));
        }
        if (secondTv != null) {
            secondTv.setTextColor(mainColor);
        }
        if (thirdTv != null) {
            thirdTv.setTextColor(mainColor);
        }
    }


    // replaces each QuoteSpan produced by Html.fromHtml() with a text color span
    // and a CustomQuoteSpan, both in the given color
    private void replaceQuoteSpans(Spannable spannable, int color) {
        // end first covers the whole text for the lookup, then is reused for each span's own end.
        int end = spannable.length();
        // The spans are collected into an array before the loop, so removing and adding spans
        // inside it does not disturb the iteration.
        QuoteSpan[] spans = spannable.getSpans(0, end, QuoteSpan.class);
        for (QuoteSpan span : spans) {
            int start = spannable.getSpanStart(span);
            end = spannable.getSpanEnd(span);
            // Each replacement keeps the original range and flags, so the new spans react to edits
            // around them the same way the old one did.
            int flags = spannable.getSpanFlags(span);
            spannable.removeSpan(span);

            ForegroundColorSpan fcSpan = new ForegroundColorSpan(color);
            spannable.setSpan(fcSpan, start, end, flags);

            // The arguments are the transparent color, the quote color, and 3 dp and 6 dp
            // converted to pixels by MainActivity.convertDpToPx.
            CustomQuoteSpan qSpan = new CustomQuoteSpan(getResources().getColor(R.color.transparent), color, MainActivity.convertDpToPx(this, 3), MainActivity.convertDpToPx(this, 6));
            spannable.setSpan(qSpan, start, end, flags);
        }
    }


    private void showBannerAdView() {
        // Same banner setup as the test screen, but with this screen's own ad unit id.
        adView = new com.google.android.gms.ads.AdView(this);
        adView.setAdUnitId(getString(R.string.ad_type_banner_id));

        adView.setAdSize(MainActivity.getAdSize(this));

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        if (adView.getParent() != null) {
            ((LinearLayout) adView.getParent()).removeAllViews();
        }
        bannerLayout.addView(adView);

    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced the handle in its onCreate; clearing it
        // unconditionally would drop that newer one.
        if (_MbtiTypeActivity == this) {
            _MbtiTypeActivity = null;
        }
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation just closes the screen; the superclass still receives every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
