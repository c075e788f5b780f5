/*
 * Shows the result of an MBTI test. onCreate reads a type string, a favourite type and an
 * eight-float score array from the intent, binds the views, and fills them from drawable and
 * string resources named after the lowercased type. The raw scores are converted in place into
 * four percentage pairs, which drive the score texts, the progress bars and the highlighting of
 * each pair's larger side. A static field holds the live instance so that the static preference
 * writer has a Context; it is set in onCreate and cleared in onDestroy.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.fragment.ProfileFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.manager.PreferenceManager;

import java.lang.reflect.Method;

public class MbtiResultActivity extends AppCompatActivity {
    /**
     * mbtiShort and keyword are filled by setVars and read later by the share button and the save
     * dialog.
     */
    private String mbtiType, favoriteMbtiType, mbtiShort, keyword;
    private LinearLayout bannerLayout, functionScoreRootLayout;
    private ImageView mbtiImageView;
    private TextView shortInfoTextView, mbtiTextView, longInfoTextView, keywordTextView, longlongInfoTextView,
    scoreITextView, scoreETextView, scoreSTextView, scoreNTextView, scoreTTextView, scoreFTextView, scorePTextView,
    scoreJTextView, iTextView, eTextView, sTextView, nTextView, tTextView, fTextView, pTextView, jTextView;
    private AppCompatButton goFavoriteButton, goDetailButton, kakaoShareButton;
    private ProgressBar ieProgressBar, snProgressBar, tfProgressBar, pjProgressBar;
    private Toolbar toolbar;
    /**
     * Four pairs in index order (I,E), (S,N), (T,F), (P,J); getTestDetailScore overwrites the raw
     * intent values with whole-number percentages.
     */
    private float[] detailScore;
    private AdView adView;
    private int i;
    /**
     * Set in onCreate and cleared in onDestroy; saveSharedPref uses it as the Context for
     * preference writes.
     */
    public static MbtiResultActivity _MbtiResultActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbti_result);

        _MbtiResultActivity = this;


        // Intent values must be read before setVars, which uses mbtiType and detailScore.
        getIntentVars();
        // Views are bound here, and setToolbar and setVars dereference them, so this call must
        // come before both.
        initVars();

        setToolbar();
        setVars();

        // The listeners read mbtiType, mbtiShort and keyword when clicked, so they see the values
        // assigned by setVars.
        setClickListeners();

        // 배너 광고 연동
        showBannerAdView();

        // 계정 프로필 저장 알림
        showProfileSaveDialog();

    }//onCreate




    private void getIntentVars()
    { // 인텐트 변수의 값을 초기화하는 메서드

        mbtiType = getIntent().getStringExtra("mbti");
        favoriteMbtiType = getIntent().getStringExtra("favoriteMbti");
        // getFloatArrayExtra returns null when the extra is missing; setVars then fails inside its
        // try block and only the toast appears.
        detailScore = getIntent().getFloatArrayExtra("detailScore");


    }



    private void initVars()
    { // 변수들을 초기화하는 메서드

        mbtiImageView = findViewById(R.id.mbti_result_image_view);
        shortInfoTextView = findViewById(R.id.mbti_result_short_info_text_view);
        mbtiTextView = findViewById(R.id.mbti_result_name_text_view);
        longInfoTextView = findViewById(R.id.mbti_result_long_info_text_view);
        keywordTextView = findViewById(R.id.mbti_result_ie_result_keyword_text_view);
        goFavoriteButton = findViewById(R.id.mbti_result_go_favorite_mbti);
        goDetailButton = findViewById(R.id.mbti_result_go_detail);
        longlongInfoTextView = findViewById(R.id.mbti_result_long_long_info_text_view);
        toolbar = findViewById(R.id.mbti_result_toolbar);
        scoreITextView = findViewById(R.id.mbti_result_score_i);
        scoreETextView = findViewById(R.id.mbti_result_score_e);
        scoreSTextView = findViewById(R.id.mbti_result_score_s);
        scoreNTextView = findViewById(R.id.mbti_result_score_n);
        scoreTTextView = findViewById(R.id.mbti_result_score_t);
        scoreFTextView = findViewById(R.id.mbti_result_score_f);
        scorePTextView = findViewById(R.id.mbti_result_score_p);
        scoreJTextView = findViewById(R.id.mbti_result_score_j);
        bannerLayout = findViewById(R.id.mbti_result_ad_layout);
        kakaoShareButton = findViewById(R.id.mbti_result_kakao_share_button);
        iTextView = findViewById(R.id.mbti_result_i_text_view);
        eTextView = findViewById(R.id.mbti_result_e_text_view);
        sTextView = findViewById(R.id.mbti_result_s_text_view);
        nTextView = findViewById(R.id.mbti_result_n_text_view);
        tTextView = findViewById(R.id.mbti_result_t_text_view);
        fTextView = findViewById(R.id.mbti_result_f_text_view);
        pTextView = findViewById(R.id.mbti_result_p_text_view);
        jTextView = findViewById(R.id.mbti_result_j_text_view);
        ieProgressBar = findViewById(R.id.mbti_result_ie_progress_bar);
        snProgressBar = findViewById(R.id.mbti_result_sn_progress_bar);
        tfProgressBar = findViewById(R.id.mbti_result_tf_progress_bar);
        pjProgressBar = findViewById(R.id.mbti_result_pj_progress_bar);
        functionScoreRootLayout = findViewById(R.id.mbti_result_function_score_root_layout);

    }



    private void setToolbar()
    { // 툴바 세팅하는 메서드

        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called; the up
        // arrow arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }



    private void setVars()
    { // 받은 mbti타입에 따라 변수값들을 init하는 메서드

        // 각 변수들에 setText를 하거나 setImage를 하는 메서드

        mbtiTextView.setText(mbtiType);
        // Any failure below, such as a type with no matching resource or a missing score array,
        // skips the remaining steps and falls back to the toast; views set before the failure keep
        // their values.
        try
        { // setVars() - 일부는 텍스트값으로 일부는 리소스값으로 변수들에 세팅
            // getIdentifier yields 0 when no drawable has the lowercased type name, and the load
            // then shows the error drawable.
            Glide.with(this)
                    .load(getResources().getIdentifier(mbtiType.toLowerCase(), "drawable", getPackageName()))
                    .error(R.drawable.mbti_big)
                    .into(mbtiImageView);

            // For "ENFP" this looks up the string "enfp_short"; an unknown name gives identifier 0
            // and getString throws, which lands in the catch.
            mbtiShort = getString(getResources().getIdentifier(mbtiType.toLowerCase() + "_short",
                    "string", getPackageName()));
            shortInfoTextView.setText(mbtiShort);

            // Passes the identifier itself, so setText resolves the string; identifier 0 throws
            // here as well.
            longInfoTextView.setText(getResources().getIdentifier(mbtiType.toLowerCase() + "_long",
                    "string", getPackageName()));

            keyword = getKeywordText(mbtiType);
            keywordTextView.setText(keyword);

            longlongInfoTextView.setText(getString(getResources().getIdentifier(mbtiType.toLowerCase() + "_keyword",
                    "string", getPackageName())));


            // function score 테두리 색상 지정
            MbtiTypeActivity.setColor(this, shortInfoTextView, mbtiImageView, goFavoriteButton,
                    goDetailButton, mbtiType);
            // Copies whatever text colour shortInfoTextView has after the setColor call above, so
            // that call has to run first for the border to match.
            functionScoreRootLayout.setBackgroundTintList(ColorStateList.valueOf(shortInfoTextView.getCurrentTextColor()));


            // IETest결과 퍼센트로 변환하는 메서드
            getTestDetailScore(detailScore);


            // 세부 기능 점수 세팅
            scoreITextView.setText(String.format("%.0f", detailScore[0]) + "%");
            // After getTestDetailScore the values are whole numbers, so "%.0f" prints them without
            // rounding (21.0 becomes "21%"); setScoreTextAppearance later parses these texts back
            // into ints.
            scoreETextView.setText(String.format("%.0f", detailScore[1]) + "%");
            scoreSTextView.setText(String.format("%.0f", detailScore[2]) + "%");
            scoreNTextView.setText(String.format("%.0f", detailScore[3]) + "%");
            scoreTTextView.setText(String.format("%.0f", detailScore[4]) + "%");
            scoreFTextView.setText(String.format("%.0f", detailScore[5]) + "%");
            scorePTextView.setText(String.format("%.0f", detailScore[6]) + "%");
            scoreJTextView.setText(String.format("%.0f", detailScore[7]) + "%");


            // ie,sn,tf,pj 각 프로그레스 바의 진행도 세팅 (양쪽 중 큰 값)
            ieProgressBar.setProgress(Math.max((int) detailScore[0], (int) detailScore[1]));
            // Each bar gets the larger of two values that sum to 100, so it is at least 50; the
            // end it fills from is set by the rotation in setScoreTextAppearance.
            snProgressBar.setProgress(Math.max((int) detailScore[2], (int) detailScore[3]));
            tfProgressBar.setProgress(Math.max((int) detailScore[4], (int) detailScore[5]));
            pjProgressBar.setProgress(Math.max((int) detailScore[6], (int) detailScore[7]));


            // ie,sn,tf,pj 구분에 따른 각 양쪽 텍스트 컬러 변화 세팅
            setScoreTextAppearance(scoreITextView, scoreETextView, iTextView, eTextView,
                    ieProgressBar, getResources().getColor(R.color.dark_green3));
            // Each call passes one pair's score texts, its letter labels, its bar and the
            // highlight colour for that dimension.
            setScoreTextAppearance(scoreSTextView, scoreNTextView, sTextView, nTextView,
                    snProgressBar, getResources().getColor(R.color.dark_yellow));
            setScoreTextAppearance(scoreTTextView, scoreFTextView, tTextView, fTextView,
                    tfProgressBar, getResources().getColor(R.color.dark_purple));
            setScoreTextAppearance(scorePTextView, scoreJTextView, pTextView, jTextView,
                    pjProgressBar, getResources().getColor(R.color.dark_blue));


        }
        catch (Exception e)
        {
            // The toast repeats the type, so the user still sees the result when the detailed
            // views could not be filled.
            MainActivity.showToast(this, getString(R.string.your_result_is) + mbtiType, Toast.LENGTH_SHORT);
            Log.d("Test", "12231: " + e);
        }


    }



    /**
     * Takes its Context from the static _MbtiResultActivity, so it only works while that field is
     * set.
     */
    private static void saveSharedPref(String mbtiType, String mbtiShort, String keyword)
    { // 테스트 결과 프로필에 저장하는 메서드

        // All three values go into the "pref_my_results" file; mbtiShort and keyword are still
        // null if setVars stopped before assigning them.
        PreferenceManager.setString(_MbtiResultActivity, "my_mbti_type", mbtiType, "pref_my_results");
        PreferenceManager.setString(_MbtiResultActivity, "my_mbti_short", mbtiShort, "pref_my_results");
        PreferenceManager.setString(_MbtiResultActivity, "my_ie_keyword", keyword, "pref_my_results");

    }



    private void setClickListeners()
    { // 각 버튼의 클릭리스너 세팅하는 메서드

        goFavoriteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the type page for the favourite type received in the intent, passed under
                // the "mbtiType" key.
                Intent i = new Intent(MbtiResultActivity.this, MbtiTypeActivity.class);
                i.putExtra("mbtiType", favoriteMbtiType);
                startActivity(i);

            }
        });



        goDetailButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(MbtiResultActivity.this, MbtiTypeActivity.class);
                i.putExtra("mbtiType", mbtiType);
                startActivity(i);

            }
        });



        kakaoShareButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Shares the lowercased type together with the short description and keyword that
                // setVars stored.
                MainActivity.showKakaoShareDialog(mbtiType.toLowerCase(), "나의 MBTI 타입", mbtiShort, keyword, MbtiResultActivity.this);

            }
        });



    }



    /**
     * Builds two resource names from the first three letters. For "ENFP", lowercased to "enfp",
     * characters 1 and 0 give "ne" and characters 2 and 0 give "fe", and the two looked-up strings
     * are joined with ", ". A type shorter than three characters, or a missing resource, throws
     * into the catch in setVars.
     */
    private String getKeywordText(String mbtiType)
    { // 받아온 mbti타입의 키워드 텍스트 뽑아내는 메서드

        String typeStr1 = mbtiType.toLowerCase();
        String typeStr2 = "";
        String str2 = "";

        typeStr2 += typeStr1.charAt(1);
        typeStr2 += typeStr1.charAt(0);

        str2 += typeStr1.charAt(2);
        str2 += typeStr1.charAt(0);

        String ieKeyword = getString(getResources().getIdentifier(typeStr2, "string", getPackageName()));
        ieKeyword += ", " + getString(getResources().getIdentifier(str2, "string", getPackageName()));

        return ieKeyword;

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        getMenuInflater().inflate(R.menu.mbti_result_activity_menu, menu);

        // Calls setOptionalIconsVisible through reflection so that overflow items show their
        // icons; if the menu's runtime class lacks that method, the exception is only logged and
        // the menu still appears.
        try
        { // 메뉴 아이템의 아이콘 표시하기위한 코드
            @SuppressLint("RestrictedApi") Method m
                    = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
            m.setAccessible(true);
            m.invoke(menu, true);

        }
        catch (Exception e)
        {
            Log.d("Test", "MbtiResult181: " + e.toString());

        }


        return super.onCreateOptionsMenu(menu);

    }



    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    { // 메뉴아이템 클릭리스너 설정하는 메서드

        switch (item.getItemId())
        { // 옵션 아이템 클릭시 실행하는 메서드(유저가 누른 아이템 종류에 따라 실행되는 함수 다름)

            // Reopens the same confirmation dialog that onCreate shows, so the user can still save
            // after cancelling it.
            case R.id.mbti_result_menu_save:
                // 프로필에 내 테스트 결과 저장

                showProfileSaveDialog();

                break;

            case android.R.id.home:
                finish();

                break;

        }


        // Reached for every item, including the handled ones, so the superclass also receives
        // them.
        return super.onOptionsItemSelected(item);

    }



    /**
     * Decides one pair by parsing its two percentage texts, colours and bolds the larger side,
     * flips the bar when the right side wins, and copies the resulting colours onto the letter
     * labels.
     */
    private void setScoreTextAppearance(TextView textView1, TextView textView2, TextView engTextView1, TextView engTextView2, ProgressBar progressBar, int color)
    { // 양쪽의 점수 값에 따라 점수 텍스트 값의 색상과 두께도 바꿔주는 메서드

        try
        {
            int int1, int2;

            // "%"를 뗀 퍼센트 숫자값
            int1 = Integer.valueOf(textView1.getText().toString().substring(0, textView1.length() - 1));
            // Drops the last character to strip "%", so "79%" parses to 79; text that is not a
            // number throws NumberFormatException, which the catch only logs.
            int2 = Integer.valueOf(textView2.getText().toString().substring(0, textView2.length() - 1));

            Log.d("Test", "int1: " + int1);
            Log.d("Test", "int2: " + int2);


            // 왼쪽 퍼센트값이 오른쪽 퍼센트값보다 낮을 시 오른쪽 텍스트 컬러와 두께를 바꾸고 프로그레스 바를 뒤집는 과정
            if(int1 < int2)
            {
                textView2.setTextColor(color);
                textView2.setTypeface(textView2.getTypeface(), Typeface.BOLD);

                // The bar's progress is the larger value, so rotating it shows that value filling
                // from the right; with 21 against 79, the 79 fills from the right.
                progressBar.setRotation(180);

            }

            else if(int1 > int2)
            { // 오른쪽 퍼센트값이 왼쪽 퍼센트값보다 낮을 시 왼쪽 텍스트 컬러와 두께를 바꾸는 과정
                textView1.setTextColor(color);
                textView1.setTypeface(textView1.getTypeface(), Typeface.BOLD);

                progressBar.setRotation(0);

            }

            else
            { // 양쪽 점수가 같아 무승부일 시 양쪽 텍스트 그대로 검은색으로 만드는 과정
                // A tie, for example 50 and 50 when both raw scores were 0, bolds neither side.
                textView1.setTextColor(getResources().getColor(R.color.black));
                textView2.setTextColor(getResources().getColor(R.color.black));

                progressBar.setRotation(0);

            }


            // 영어텍스트 두개의 텍스트 색상을 메인 텍스트 색상과 일치시키는 과정
            engTextView1.setTextColor(textView1.getCurrentTextColor());
            // Runs after the branch, so the labels pick up the new colour, or the layout's colour
            // on any side the branch left unchanged.
            engTextView2.setTextColor(textView2.getCurrentTextColor());

        }
        catch (Exception e)
        {
            Log.d("Test", "setScoreTextAppearance error");

        }


    }



    /**
     * Rewrites each pair in place. It adds twice the absolute value of the smaller element to
     * both, which makes both non-negative, then stores the first element's share of their sum as a
     * truncated percentage. For (-3, 5) the offset is 6, giving 3 and 11, so 3/14*100 = 21.4
     * becomes 21 and the second becomes 79. For (2, 6) the offset is 4, giving 6 and 10, so 37.5
     * becomes 37 and the second becomes 63.
     */
    private void getTestDetailScore(float[] detailScore)
    { // IETest결과값 퍼센트 계산 메서드

        // Four pairs are read, so the array needs at least eight elements; otherwise the exception
        // stops setVars.
        for(int i = 0;i < 4;i++)
        {
            float scoreE = Math.abs(Math.min(detailScore[i * 2], detailScore[i * 2 + 1])) * 2;
            float realScoreE = scoreE + detailScore[i * 2];
            float realScoreI = detailScore[i * 2 + 1] + scoreE;

            // The (int) cast truncates, and the second value takes the remainder so the pair still
            // sums to 100. If both raw scores are 0, the pair is split evenly as 50 and 50.
            detailScore[i * 2] = (realScoreE + realScoreI) == 0 ? 50 : (int) (realScoreE / (realScoreE + realScoreI) * 100);
            detailScore[i * 2 + 1] = 100 - detailScore[i * 2];
            
        }


    }



    private void showProfileSaveDialog()
    { // 내 프로필에 해당 레코드를 저장하겠습니까? 메서드

        // The dialog starts empty and gets the dialog_save layout through setView before it is
        // shown.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);
        TextView titleTextView, contentTextView, okTextView, cancelTextView;


        titleTextView = view.findViewById(R.id.dialog_save_title_text_view);
        contentTextView = view.findViewById(R.id.dialog_save_content_text_view);
        okTextView = view.findViewById(R.id.dialog_save_ok_text_view);
        cancelTextView = view.findViewById(R.id.dialog_save_cancel_text_view);

        titleTextView.setText(R.string.save_profile_title);
        contentTextView.setText(R.string.save_profile_content);

        okTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Saves whatever setVars computed, and if a ProfileFragment instance is live,
                // refreshes its views so the new result shows at once.
                saveSharedPref(mbtiType, mbtiShort, keyword);
                if(ProfileFragment._ProfileFragment != null)
                    ProfileFragment._ProfileFragment.setVars();
                dialog.dismiss();

            }
        });



        cancelTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancel only closes the dialog and writes nothing.
                dialog.dismiss();

            }
        });



        dialog.setView(view);
        dialog.create();
        dialog.show();


    }



    private void showBannerAdView()
    { // 배너형식의 광고뷰를 보여주는 메서드

        // The ad's size comes from MainActivity.getAdSize and its unit id from the
        // ad_test_banner_id string; the view is placed in bannerLayout.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.ad_test_banner_id));
        adView.setAdSize(MainActivity.getAdSize(this));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        if(adView.getParent() != null)
        { // 부모레이아웃있으면 자식요소들 다 지우기
            LinearLayout parentLayout = (LinearLayout) adView.getParent();
            parentLayout.removeAllViews();
        }

        bannerLayout.addView(adView);


    }



    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Clearing the static reference stops it from holding this destroyed activity, and
        // saveSharedPref cannot be used after this point.
        _MbtiResultActivity = null;

        // Releases the ad view together with the activity.
        if(adView != null)
            adView.destroy();

    }
}
