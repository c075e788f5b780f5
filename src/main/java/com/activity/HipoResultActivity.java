/*
 * Shows the outcome of a four-score hipo test whose scores arrive in the launching Intent. It
 * ranks the scores to pick a primary and a secondary index, then builds resource names from those
 * indices (such as "hipo_1_2_short") to load the image, type names, keywords and detail text.
 * onCreate must read the intent and bind views before setVars runs, because setVars fills in name
 * and shortInfo, which the share button and the save dialog read later. A banner ad is loaded into
 * its own layout and destroyed with the activity.
 */
package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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

import java.util.ArrayList;

public class HipoResultActivity extends AppCompatActivity {

    private Toolbar toolbar;

    private ImageView imageView;

    private TextView nameTextView;
    private TextView shortTextView;

    /**
     * Indices into resultList of the highest and second-highest scores, set by setVars and used to
     * build resource names and to pick span colours.
     */
    private int primaryIndex, secondaryIndex;
    /**
     * name is the two type names joined by one space; shortInfo is the short text for the
     * primary/secondary pair. Both are set in setVars and later shared or saved.
     */
    private String name, shortInfo;

    private TextView textView1, textView2, textView3, textView4;
    private ProgressBar progressBar1, progressBar2, progressBar3, progressBar4;

    private TextView goodKeywordTextView, badKeywordTextView;
    private TextView detailTextView;


    private LinearLayout bannerLayout;
    private AdView adView;

    private AppCompatButton kakaoShareButton;

    /**
     * Scores from the Intent extra "result"; setVars reads positions 0 to 3, so the list needs at
     * least four entries.
     */
    private ArrayList<Integer> resultList;
    private String keyword;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hipo_result);
        getIntentVars();
        initVars();
        setToolbar();
        setVars();
        showBannerAdView();
        setClickListeners();
        showProfileSaveDialog();
    }

    private void getIntentVars() {
        Intent intent = getIntent();
        // getIntegerArrayListExtra gives null when the launching Intent has no "result" extra.
        resultList = intent.getIntegerArrayListExtra("result");
    }

    private void initVars() {
        toolbar = findViewById(R.id.hipo_result_toolbar);
        imageView = findViewById(R.id.hipo_result_image_view);

        nameTextView = findViewById(R.id.hipo_result_name_text_view);
        textView1 = findViewById(R.id.hipo_result_progress_text_view_1);
        textView2 = findViewById(R.id.hipo_result_progress_text_view_2);
        textView3 = findViewById(R.id.hipo_result_progress_text_view_3);
        textView4 = findViewById(R.id.hipo_result_progress_text_view_4);
        progressBar1 = findViewById(R.id.hipo_result_progress_bar_1);
        progressBar2 = findViewById(R.id.hipo_result_progress_bar_2);
        progressBar3 = findViewById(R.id.hipo_result_progress_bar_3);
        progressBar4 = findViewById(R.id.hipo_result_progress_bar_4);

        goodKeywordTextView = findViewById(R.id.hipo_result_good_keyword);
        badKeywordTextView = findViewById(R.id.hipo_result_bad_keyword);
        detailTextView = findViewById(R.id.hipo_result_detail);
        shortTextView=findViewById(R.id.hipo_result_short_text_view);

        bannerLayout=findViewById(R.id.hipo_result_ad_layout);
        kakaoShareButton=findViewById(R.id.hipo_result_kakao_share_button);
    }

    private void setToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Fills every result view from resultList. The index pair picked here selects all the resource
     * names used below and in setSpanSpannable.
     */
    private void setVars() {
        // index of the highest score
        int highValue = 0;
        // Only a strictly greater score replaces the current best, so on a tie the earlier index
        // wins. For [12, 30, 30, 8], primaryIndex ends at 1.
        for (int i = 0; i < resultList.size(); i++) {
            if (resultList.get(i) > highValue) {
                highValue = resultList.get(i);
                primaryIndex = i;
            }
        }
        // index of the second highest score
        highValue = 0;
        // Skips primaryIndex and keeps the first strictly higher remaining score. For [12, 30, 30,
        // 8] it moves from 0 to 2, so the pair is (1, 2). If no other score is above zero,
        // secondaryIndex keeps its prior value.
        for (int i = 0; i < resultList.size(); i++) {
            if (i != primaryIndex && resultList.get(i) > highValue) {
                highValue = resultList.get(i);
                secondaryIndex = i;
            }
        }

        // getIdentifier builds the drawable name from primaryIndex, for example "hipo_1". The
        // Glide error() drawable mbti_big is shown if that load fails.
        Glide.with(this).load(getResources().getIdentifier("hipo_" + primaryIndex, "drawable", getPackageName())).error(R.drawable.mbti_big).into(imageView);

        String name1 = getString(getResources().getIdentifier("hipo_type_" + primaryIndex, "string", getPackageName()));
        String name2 = getString(getResources().getIdentifier("hipo_type_" + secondaryIndex, "string", getPackageName()));
        // drop the last character of the primary type name
        name1 = name1.substring(0, name1.length() - 1);
        // The single space joining the two names is what setSpanSpannable and the share listener
        // split on.
        name = name1 + " " + name2;

        nameTextView.setText(setSpanSpannable(name));

        // The short text depends on the ordered pair, so (1, 2) reads "hipo_1_2_short" and (2, 1)
        // reads a different string.
        shortInfo=getString(getResources().getIdentifier( "hipo_" + primaryIndex + "_" + secondaryIndex + "_short", "string", getPackageName()));
        shortTextView.setText(shortInfo);

        textView1.setText(String.valueOf(resultList.get(0)));
        textView2.setText(String.valueOf(resultList.get(1)));
        textView3.setText(String.valueOf(resultList.get(2)));
        textView4.setText(String.valueOf(resultList.get(3)));

        // Each bar shows its score as a percentage of 40. A score of 30 gives 30 / 40 * 100 = 75,
        // and the float cast keeps the division from truncating to 0.
        progressBar1.setProgress((int) (resultList.get(0) / (float) 40 * 100));
        progressBar2.setProgress((int) (resultList.get(1) / (float) 40 * 100));
        progressBar3.setProgress((int) (resultList.get(2) / (float) 40 * 100));
        progressBar4.setProgress((int) (resultList.get(3) / (float) 40 * 100));


        // Keywords for the primary and secondary types are joined with ", ", primary first.
        String goodKeyword1 = getString(getResources().getIdentifier("hipo_" + primaryIndex + "_good_keyword", "string", getPackageName()));
        String goodKeyword2 = getString(getResources().getIdentifier("hipo_" + secondaryIndex + "_good_keyword", "string", getPackageName()));
        goodKeywordTextView.setText(goodKeyword1 + ", " + goodKeyword2);

        String badKeyword1 = getString(getResources().getIdentifier("hipo_" + primaryIndex + "_bad_keyword", "string", getPackageName()));
        String badKeyword2 = getString(getResources().getIdentifier("hipo_" + secondaryIndex + "_bad_keyword", "string", getPackageName()));
        badKeywordTextView.setText(badKeyword1 + ", " + badKeyword2);

        // Passing the resource id to setText lets the TextView resolve the string itself.
        detailTextView.setText(getResources().getIdentifier("hipo_" + primaryIndex + "_" + secondaryIndex + "_detail", "string", getPackageName()));
    }

    private void setClickListeners(){
        kakaoShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the first word of name back to an image name by testing hipo_type_0, 1 and
                // 2 in turn with contains. Any name matching none of them falls to hipo_3. Because
                // the primary name lost its last character in setVars, contains is used here
                // rather than equality.
                String imageKeyword="hipo_0";
                if (getString(R.string.hipo_type_0).contains(name.split(" ")[0])) {
                    imageKeyword="hipo_0";
                }
                else if(getString(R.string.hipo_type_1).contains(name.split(" ")[0])){
                    imageKeyword="hipo_1";
                }
                else if(getString(R.string.hipo_type_2).contains(name.split(" ")[0])){
                    imageKeyword="hipo_2";
                }
                else{
                    imageKeyword="hipo_3";
                }

                // Hands the image name, title, full name and short text to MainActivity's share
                // dialog, with this activity as the context.
                MainActivity.showKakaoShareDialog(imageKeyword, getString(R.string.my_hipo_type), name, shortInfo, HipoResultActivity.this);
            }
        });
    }

    /**
     * Colours the text before the first space by primaryIndex and the text from that space to the
     * end by secondaryIndex. Indices 0, 1 and 2 map to red, blue and purple colours, and anything
     * else maps to yellow. For "AB CD" the spans cover 0–2 and 2–5.
     */
    private Spannable setSpanSpannable(String setName) {
        int spaceIndex=setName.indexOf(" ");
        Spannable setSpannable = new SpannableString(setName);
        switch (primaryIndex){
            case 0:
                setSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.lotto_red)), 0, spaceIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 1:
                setSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_ball)), 0, spaceIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 2:
                setSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_purple)), 0, spaceIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            default:
                setSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yellow_ball)), 0, spaceIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        switch (secondaryIndex){
            case 0:
                setSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.lotto_red)), spaceIndex, setName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 1:
                setSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_ball)), spaceIndex, setName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 2:
                setSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_purple)), spaceIndex, setName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            default:
                setSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yellow_ball)), spaceIndex, setName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        return setSpannable;
    }

    private void showBannerAdView() {
        // A new AdView is built in code with the test banner unit id and a size computed by
        // MainActivity.getAdSize for this activity.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.ad_test_banner_id));
        adView.setAdSize(MainActivity.getAdSize(HipoResultActivity.this));
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // A View can have only one parent, so any earlier LinearLayout parent is cleared before
        // the ad is added to bannerLayout.
        if (adView.getParent() != null)
            ((LinearLayout) adView.getParent()).removeAllViews();
        bannerLayout.addView(adView);
    }

    /**
     * Stores the current name and shortInfo under "my_hipo_type" and "my_hipo_short" in the
     * "pref_my_results" group, so setVars must have run first.
     */
    private void saveProfilePref(){
        PreferenceManager.setString(this, "my_hipo_type", name, "pref_my_results");
        PreferenceManager.setString(this, "my_hipo_short", shortInfo, "pref_my_results");
    }

    /**
     * Builds a dialog around the dialog_save layout. Save stores the result, refreshes the static
     * ProfileFragment instance when one exists, and then closes; cancel only closes.
     */
    private void showProfileSaveDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        final AlertDialog alertDialog=builder.create();
        LayoutInflater layoutInflater=LayoutInflater.from(this);
        View view=layoutInflater.inflate(R.layout.dialog_save, null);

        TextView titleTextView=view.findViewById(R.id.dialog_save_title_text_view);
        TextView contentTextView=view.findViewById(R.id.dialog_save_content_text_view);
        TextView saveTextView=view.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancelTextView=view.findViewById(R.id.dialog_save_cancel_text_view);

        titleTextView.setText(R.string.save_profile_title);
        contentTextView.setText(R.string.save_profile_content);

        saveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfilePref();
                // ProfileFragment._ProfileFragment is null when no profile fragment is live, so
                // the refresh is skipped and the saved values are picked up later.
                if(ProfileFragment._ProfileFragment!=null){
                    ProfileFragment._ProfileFragment.setVars();
                }
                alertDialog.dismiss();
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // The custom view must be attached before show, or the dialog appears without the inflated
        // layout.
        alertDialog.setView(view);
        alertDialog.create();
        alertDialog.show();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the activity and the save item reopens the save dialog. Every case, handled
        // or not, still falls through to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.hipo_result_menu_save:
                showProfileSaveDialog();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the hipo_result_menu_save item handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.hipo_result_activity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // adView is created in onCreate, so it is normally set here. Destroying it before super
        // releases the ad's resources with the activity.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

}
