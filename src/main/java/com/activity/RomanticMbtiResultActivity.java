/*
 * Shows the result screen for a romantic partner's MBTI type, which arrives in the launching
 * Intent. onCreate reads the extras and binds the views. It then fills them from resources whose
 * names are built from the lowercased type, such as "intj_short" and "intj_long", and finally asks
 * whether to save the result to the profile. Saving writes three strings to the "pref_my_results"
 * preferences through a static method that uses the static instance field as its Context, so that
 * field is set first in onCreate and cleared in onDestroy. Buttons and menu items lead to the type
 * detail screen, a share dialog and the same save dialog.
 */
package com.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.fragment.ProfileFragment;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.manager.PreferenceManager;

import java.lang.reflect.Method;

public class RomanticMbtiResultActivity extends AppCompatActivity {
    /**
     * Holds the live instance from onCreate until onDestroy and is null outside that span;
     * saveSharedPref is static and uses it as the Context for PreferenceManager.
     */
    public static RomanticMbtiResultActivity _RomanticMbtiResultActivity;

    private Toolbar toolbar;
    private ImageView mbtiImageView;
    private TextView shortInfoTextView;
    private TextView mbtiTextView;
    private TextView longInfoTextView;
    private TextView longlongInfoTextView;
    private TextView keywordTextView;
    private TextView scoreITextView, scoreETextView, scoreSTextView, scoreNTextView, scoreTTextView, scoreFTextView, scorePTextView, scoreJTextView;
    private LinearLayout[] scoreLayoutArr;
    private AppCompatButton goDetailButton;
    private AppCompatButton goFavoriteButton;
    private AppCompatButton kakaoShareButton;
    private LinearLayout go192Layout,go60Layout,go72Layout;
    private LinearLayout goSixteenMbtiLayout;
    private LinearLayout goEnneagramLayout;
    private LinearLayout goTimerLayout;
    private LinearLayout goMentalAgeLayout;
    private LinearLayout goLottoLayout;

    private LinearLayout bannerLayout;

    private AdLoader adLoader,adLoader2;
    private AdView adView;

    /**
     * Read from the "mbti" extra; every resource name in setVars and getKeywordText is derived
     * from it, and getKeywordText needs at least three characters.
     */
    private String mbtiType;
    private String favoriteMbtiType;
    private float[] detailScore;

    /**
     * Both are filled by setVars and read later by the save dialog and the share button; if
     * setVars fails before reaching them, they stay null.
     */
    private String mbtiShort;
    private String keyword;

    private LinearLayout functionScoreRootLayout;
    private TextView functionScoreTitleTextView;
    private AlertDialog finishDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mbti_result);
        // Assigned before anything else so the static save path has a Context by the time the
        // dialog opened at the end of onCreate is answered.
        _RomanticMbtiResultActivity = this;

        // Order matters: the extras must be read before setVars builds resource names from
        // mbtiType, and the views must be bound before setToolbar and setVars touch them.
        getIntentVars();
        initVars();
        setToolbar();

        setVars();
        setClickListeners();

        showBannerAdView();
        // Asked every time this screen is created; the save menu item opens the same dialog again.
        showProfileSaveDialog();
    }

    private void getIntentVars(){
        mbtiType = getIntent().getStringExtra("mbti");
        favoriteMbtiType = getIntent().getStringExtra("favoriteMbti");
        detailScore = getIntent().getFloatArrayExtra("detailScore");

    }
    private void initVars(){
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

        functionScoreTitleTextView = findViewById(R.id.mbti_result_function_score_title_text_view);
        kakaoShareButton = findViewById(R.id.mbti_result_kakao_share_button);
        functionScoreRootLayout = findViewById(R.id.mbti_result_function_score_root_layout);


    }

    private void setToolbar() {
        setSupportActionBar(toolbar);
        // Non-null here because the toolbar was installed as the action bar on the line above; the
        // up arrow arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitle(getString(R.string.romantic_mbti_result));
    }

    private void setVars(){
        mbtiTextView.setText(mbtiType);
        //사진 설정
        try{
            // For "INTJ" this loads the drawable named "intj"; getIdentifier returns 0 for a
            // missing name, and Glide shows mbti_big when the load fails.
            Glide.with(RomanticMbtiResultActivity.this).load(getResources().getIdentifier(mbtiType.toLowerCase(), "drawable", getPackageName())).error(R.drawable.mbti_big).into(mbtiImageView);
            //short과 long info
            mbtiShort = getString(getResources().getIdentifier(mbtiType.toLowerCase()+"_short", "string", getPackageName()));
            // getString on the previous line throws Resources.NotFoundException when getIdentifier
            // returned 0, which sends control to the catch below.
            shortInfoTextView.setText(mbtiShort);
            // setText with an int treats it as a string resource id, so the "_long" text is shown
            // without a getString call.
            longInfoTextView.setText(getResources().getIdentifier(mbtiType.toLowerCase()+"_long", "string", getPackageName()));

            //키워드
            keyword = getKeywordText(mbtiType);
            keywordTextView.setText(keyword);
            // This view shows the "_keyword" string resource, while keywordTextView shows the two
            // letter-pair strings joined by getKeywordText.
            longlongInfoTextView.setText(getString(getResources().getIdentifier(mbtiType.toLowerCase()+"_keyword", "string", getPackageName())));

            //색 설정
            MbtiTypeActivity.setColor(this,shortInfoTextView,mbtiImageView,goFavoriteButton,goDetailButton,mbtiType);

            //각 기능(Ex.Ni-Se-Fi)별 세부 점수 영역 숨김 처리
            functionScoreTitleTextView.setVisibility(View.GONE);
            // INVISIBLE keeps the favorite button's space in the layout, while the function score
            // title and area use GONE and take none.
            goFavoriteButton.setVisibility(View.INVISIBLE);
            functionScoreRootLayout.setVisibility(View.GONE);

        } catch (Exception e) {
            // Any failure above, including a null mbtiType, ends here; views filled before the
            // failure keep their text, and the toast still names the type.
            MainActivity.showToast(this, getString(R.string.your_result_is) +  mbtiType, Toast.LENGTH_SHORT);
            Log.d("Test", "121: "+ e);
        }


    }

    /**
     * 애인의 MBTI 타입, 간단 정보와 키워드를 PreferenceManager에 저장하는 함수.
     * @param mbtiType 애인의 mbti 타입
     * @param mbtiShort 애인 mbti의 한 줄 소개
     * @param keyword mbti에서 뽑아낸 키워드 2개의 나열형식
     */
    private static void saveSharedPref(String mbtiType,String mbtiShort,String keyword){
        // All three keys go to the "pref_my_results" file, and each argument is passed to
        // PreferenceManager as received, null included.
        PreferenceManager.setString(_RomanticMbtiResultActivity,"my_romantic_mbti_type",mbtiType,"pref_my_results");
        PreferenceManager.setString(_RomanticMbtiResultActivity,"my_romantic_mbti_short", mbtiShort,"pref_my_results");
        PreferenceManager.setString(_RomanticMbtiResultActivity,"my_romantic_ie_keyword", keyword,"pref_my_results");
    }

    private void setClickListeners(){
        goDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MbtiTypeActivity receives the type under the key "mbtiType", not "mbti" as this
                // screen received it.
                Intent i = new Intent(RomanticMbtiResultActivity.this, MbtiTypeActivity.class);
                i.putExtra("mbtiType",mbtiType);
                startActivity(i);
            }
        });

        kakaoShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the lowercased type plus the intro and keyword text that setVars stored
                // in fields, so sharing uses whatever setVars managed to load.
                MainActivity.showKakaoShareDialog(mbtiType.toLowerCase(), "내 로맨틱 상대의 MBTI 타입", mbtiShort, keyword, RomanticMbtiResultActivity.this);
            }
        });

    }

    /**
     * Builds two resource names by pairing the second and the third letter each with the first.
     * "INTJ" lowercases to "intj", giving "ni" and "ti", and the two looked-up strings are
     * returned joined by ", ". A type shorter than three characters throws
     * StringIndexOutOfBoundsException, and an unknown pair throws from getString; both reach the
     * catch in setVars.
     */
    private String getKeywordText(String _mbtiType){
        _mbtiType=_mbtiType.toLowerCase();
        String a="",b="";
        a+=_mbtiType.charAt(1);
        a+= _mbtiType.charAt(0);

        b+=_mbtiType.charAt(2);
        b+= _mbtiType.charAt(0);
        return getString(getResources().getIdentifier(a, "string", getPackageName()))+", "+
                getString(getResources().getIdentifier(b, "string", getPackageName()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mbti_result_activity_menu, menu);

        try{
            // setOptionalIconsVisible is looked up by reflection on the menu's runtime class so
            // overflow items show their icons; if that class lacks it, the exception is only
            // logged and the menu still inflates.
            Method m = menu.getClass().getDeclaredMethod(
                    "setOptionalIconsVisible", Boolean.TYPE);
            m.setAccessible(true);
            m.invoke(menu, true);
        } catch(Exception e) {
            Log.d("Test", "MbtiResult181: "+e.toString());
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save case is last, so it needs no break; super is called for every item either way.
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            case R.id.mbti_result_menu_save:
                showProfileSaveDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 각각의 세부 점수 비교후, 더 높은 점수인 글자를 강조효과를 주며 적용하는 함수
     * @param tv1 첫 번째 글자 Ex: I
     * @param tv2 두 번째 글자 Ex: E
     * @param accentColor 강조 효과를 줄 색
     */
    private void setScoreTextAppearance(TextView tv1, TextView tv2, int accentColor){
        // Both texts must parse as floats; for example, "62.5" against "37.5" highlights tv1. The
        // winner's parent LinearLayout must hold a TextView at index 0 on tv1's side or at index 4
        // on tv2's side, and that TextView gets the same color and bold. A tie resets both scores
        // to black, and parse or cast failures are only logged.
        try{
           float t1Score = Float.valueOf(tv1.getText().toString());
           float t2Score = Float.valueOf(tv2.getText().toString());
           if(t1Score<t2Score){
                tv2.setTextColor(accentColor);
                tv2.setTypeface(tv2.getTypeface(), Typeface.BOLD);
                ((TextView)( ((LinearLayout)(tv2.getParent())).getChildAt(4)) ).setTextColor(accentColor);
                ((TextView)( ((LinearLayout)(tv2.getParent())).getChildAt(4)) ).setTypeface(tv2.getTypeface(), Typeface.BOLD);

           } else if(t1Score>t2Score){
                tv1.setTextColor(accentColor);
                tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
                ((TextView)( ((LinearLayout)(tv1.getParent())).getChildAt(0)) ).setTextColor(accentColor);
                ((TextView)( ((LinearLayout)(tv1.getParent())).getChildAt(0)) ).setTypeface(tv1.getTypeface(), Typeface.BOLD);
           } else{
               tv1.setTextColor(getResources().getColor(R.color.black));
               tv2.setTextColor(getResources().getColor(R.color.black));
           }
        } catch(Exception e){
            Log.d("Test", "setScoreTextAppearance error");
        }

    }

    /**mbti결과를 확인했을 때, 결과를 프로필로 저장하길 원하는지 묻는 팝업창을 보여주는 함수 */
    private void showProfileSaveDialog(){
        // A new dialog is built on each call, so opening it from the menu does not reuse the one
        // shown in onCreate.
        final AlertDialog profileSaveDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        final View dialogView = inflater.inflate(R.layout.dialog_save, null);

        TextView titleTextView = dialogView.findViewById(R.id.dialog_save_title_text_view);
        TextView contentTextView = dialogView.findViewById(R.id.dialog_save_content_text_view);
        TextView okTextView = dialogView.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancelTextView = dialogView.findViewById(R.id.dialog_save_cancel_text_view);

        titleTextView.setText(R.string.save_profile_title);
        contentTextView.setText(R.string.save_profile_content);

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the values held at click time rather than at dialog creation, so they
                // reflect what setVars loaded.
                saveSharedPref(mbtiType,mbtiShort,keyword);

                // Refreshes the profile screen only when a ProfileFragment instance is currently
                // held in its static field.
                if(ProfileFragment._ProfileFragment !=null){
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
        profileSaveDialog.setView(dialogView);
        profileSaveDialog.create();
        profileSaveDialog.show();
    }

    /** 광고를 보여주는 함수 */
    private void showBannerAdView() {
        // A new AdView is built on each call and kept in a field so onDestroy can destroy it.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.ad_test_banner_id));
        AdSize adSize = MainActivity.getAdSize(this);
        adView.setAdSize(adSize);
        adView.loadAd(new AdRequest.Builder().build());

        if(adView.getParent()!= null){
            ((LinearLayout)adView.getParent()).removeAllViews();
        }
        bannerLayout.addView(adView);
    }

    @Override
    protected void onDestroy() {
        // The ad view is destroyed before super.onDestroy, and the static instance is cleared
        // afterwards so it no longer refers to the finished activity.
        if (adView != null) adView.destroy();
        super.onDestroy();
        _RomanticMbtiResultActivity = null;
    }
}
