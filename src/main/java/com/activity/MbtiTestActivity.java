/*
 * Runs a 96-question personality test as one scrolling list and saves each session's answers to
 * preferences keyed by a start timestamp. onCreate builds a list of question, ad and submit rows
 * and hands it to MbtiTestAdapter, then restores answers or offers to resume the latest saved
 * session. Answers are written per question to a file named after the session timestamp, and a
 * one-line summary goes to a shared history file. The save, load, clear and font dialogs all reuse
 * one dialog layout, and several of them end by recreating the activity so onCreate runs again.
 */
package com.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.MbtiTestAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.manager.PreferenceManager;
import com.vo.MbtiTestVo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MbtiTestActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private AppCompatButton secondSubmitButton;
    private AlertDialog saveDialog, clearDialog, loadDialog, fontSizeDialog;
    private MbtiTestAdapter adapter;
    private ArrayList<MbtiTestVo> list;
    private ProgressBar progressBar2;
    private TextView percentTextView;
    /**
     * Static handle to the live instance so other code can reach it; set in onCreate and nulled in
     * onDestroy.
     */
    public static MbtiTestActivity _MbtiTestActivity;
    private LinearLayout bannerLayout;
    private AdView adView;

    /**
     * Session key: names the per-session preference file "pref_<recentTime>" and the history
     * entry; -1 means no session was passed in the intent.
     */
    private long recentTime;
    private boolean clickNext;
    /**
     * Result type; empty or the "unknown" string means the test has no result yet, which makes
     * leaving the screen prompt to save.
     */
    private String mbtiType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView, or the chosen sentence text size would not
        // apply to the inflated views.
        setTheme(getFontTheme());
        setContentView(R.layout.activity_mbti_test);
        _MbtiTestActivity = this;

        // Order matters: views are looked up before the toolbar and ad use them, and the list and
        // adapter must exist before the click listener and the restore step touch them.
        getIntentVars();
        initVars();
        setToolbar();
        showBannerAdView();
        configRecyclerView();
        setClickListener();
        checkSharedPref();
    }
    private void getIntentVars(){
        recentTime = getIntent().getLongExtra("recentTime", -1);
        mbtiType = getIntent().getStringExtra("result");
        if(mbtiType == null) mbtiType = "";
    }

    @Override
    public void onBackPressed() {
        // With no result yet, leaving asks whether to save progress; a finished test closes at
        // once.
        if(mbtiType.isEmpty() || mbtiType.equals(getString(R.string.unknown))){
            createSaveDialog();
            saveDialog.show();
        }else{
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mbti_test_activity_menu, menu);

        try {
            // Looks up the hidden setOptionalIconsVisible method on the menu's runtime class and
            // calls it so overflow items show their icons; if the method is absent, the failure is
            // only logged and the menu still inflates.
            Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
            m.setAccessible(true);
            m.invoke(menu, true);
        } catch (Exception e) {
            Log.d("Test", e.toString());
        }

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_font_resize:
                createFontSizeDialog();
                fontSizeDialog.show();
                break;
            case R.id.menu_list_refresh:
                createClearDialog();
                clearDialog.show();
                break;
            // The toolbar's up arrow follows the same save-or-finish rule as the back button.
            case android.R.id.home:
                if(mbtiType.isEmpty() || mbtiType.equals(getString(R.string.unknown))){
                    createSaveDialog();
                    saveDialog.show();
                }else{
                    finish();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private int getFontTheme(){
        // -1 means no size was ever stored; it is replaced by 0 and saved, so later reads find a
        // value.
        int temp = PreferenceManager.getInt(getApplicationContext(), "sizeTheme", "pref_font_size");
        if(temp== -1) {
            PreferenceManager.setInt(getApplicationContext(), "sizeTheme", 0, "pref_font_size");
            temp = 0;
        }

        switch(temp){
            case 0 :
               return R.style.NormalSentenceTextTheme;
            case 1 :
                return R.style.BigSentenceTextTheme;
            default:
                // Any stored value other than 0 or 1 falls through to the largest theme.
                return R.style.BigBigSentenceTextTheme;
        }
    }

    private void setToolbar(){
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle(getString(R.string.mbti_96_title));
    }

    private void setClickListener(){
        secondSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.submit();
            }
        });
    }

    private void checkSharedPref(){
        // No session in the intent: resume the newest history entry. With an intent session, its
        // answers are loaded straight away.
        if(recentTime == -1){
            List<String> temp = PreferenceManager.getStringAll(this,"pref_all_history");
            // Sorted descending as strings; entries begin with the millisecond timestamp, so with
            // equal digit counts the newest session comes first.
            Collections.sort(temp, Collections.<String>reverseOrder());

            if (temp.size() == 0) {
                recentTime = System.currentTimeMillis();
            } else {
                // Field 0 of the entry is read as the session timestamp and field 3 as its result
                // type.
                recentTime = Long.valueOf(temp.get(0).split(",")[0]);
                mbtiType = temp.get(0).split(",")[3];

                // The load prompt is shown only if at least one of q1..q96 holds a real answer; 5
                // and -1 both count as unanswered, and the break keeps it to one dialog.
                for(int i=1;i<=96;i++){
                    int tmpResult = PreferenceManager.getInt(this,"q"+i,"pref_"+recentTime);
                    if(tmpResult == 5 || tmpResult == -1) continue;

                    createLoadDialog();
                    loadDialog.show();

                    break;
                }
            }
        }else{
            loadSharedPrefToList();
        }
    }
    /**
     * Copies stored answers into the content rows, numbering questions 1..96 in list order and
     * skipping ad and submit rows, then scrolls to the first unanswered question.
     */
    private void loadSharedPrefToList(){
        int idx=1;
        int firstSubmitButtonIdx = getNextButtonPosition();

        // Stops before the last row, which setAdapterList always makes a submit row.
        for(int i=0;i<list.size()-1;i++){
            if(list.get(i).getViewType() == MbtiTestVo.ViewType.AD) continue;
            if(list.get(i).getViewType() == MbtiTestVo.ViewType.SUBMIT) continue;

            int tmpResult = PreferenceManager.getInt(this,"q"+idx,"pref_"+recentTime);
            // A missing key (-1) is read as 5, the value the code treats as no answer, which also
            // makes it a valid index into CheckList.values().
            if(tmpResult == -1) tmpResult = 5;

            list.get(i).setCheckList(MbtiTestVo.CheckList.values()[tmpResult]);
            adapter.notifyItemChanged(i);
            idx++;

            if(tmpResult == 5 || tmpResult == -1){
                // firstSubmitButtonIdx still equals the submit position only until the first
                // unanswered row is found, so later unanswered rows don't move it. If every
                // question is answered, the scroll goes to the middle submit row.
                if(firstSubmitButtonIdx == getNextButtonPosition())
                    firstSubmitButtonIdx = i;
            }
        }
        adapter.scrollToPosition(firstSubmitButtonIdx);
    }
    /**
     * Returns the index of the first submit row, or 0 if there is none. With the list from
     * setAdapterList that is 53: questions 1-47 plus five ads fill 0-51, then the ad before
     * question 48 takes 52.
     */
    public int getNextButtonPosition(){
        int firstSubmitButtonIdx = 0;
        for(int i=0;i<list.size();i++){
            if(list.get(i).getViewType() == MbtiTestVo.ViewType.SUBMIT){
                firstSubmitButtonIdx = i;
                break;
            }
        }

        return firstSubmitButtonIdx;
    }

    /**
     * Writes each content row's answer ordinal as q1..q96, using the same numbering as
     * loadSharedPrefToList, then stores a summary under the session timestamp in the history file.
     */
    public void saveListToSharedPref(){
        int idx=1;
        for(int i=0;i<list.size()-1;i++){
            if(list.get(i).getViewType() == MbtiTestVo.ViewType.AD) continue;
            if(list.get(i).getViewType() == MbtiTestVo.ViewType.SUBMIT) continue;

            PreferenceManager.setInt(this,"q"+idx,list.get(i).getCheckList().ordinal(),"pref_"+recentTime);
            idx++;
        }
        // Summary format is "title,progress,type,savedAt", with an empty type stored as the
        // "unknown" string; progress is the bar's current value.
        PreferenceManager.setString(
                this,
                String.valueOf(recentTime),
                mbtiType != null && mbtiType.isEmpty() ? getString(R.string.mbti_96_title)+","+progressBar2.getProgress()+","+getString(R.string.unknown)+","+System.currentTimeMillis() :
                        getString(R.string.mbti_96_title)+","+progressBar2.getProgress()+","+ mbtiType +","+System.currentTimeMillis(),
                "pref_all_history"
        );
    }

    private void clearSharedPref() {
        // Removes only this session's answer file; its history entry stays.
        PreferenceManager.clear(this, "pref_"+recentTime);
    }

    private void initVars(){
        recyclerView = findViewById(R.id.mbti_test_recycler_view);
        toolbar = findViewById(R.id.mbti_test_toolbar);
        secondSubmitButton = findViewById(R.id.mbti_test_second_submit_button);
        progressBar2= findViewById(R.id.mbti_test_progress_bar_horizontal);
        percentTextView = findViewById(R.id.mbti_test_percent_text_view);
        bannerLayout = findViewById(R.id.mbti_test_ad_layout);
    }

    private void configRecyclerView(){
        setAdapterList();
        adapter = new MbtiTestAdapter(R.layout.activity_mbti_test_list_content_item, R.layout.activity_mbti_test_list_submit_item, R.layout.activity_mbti_test_list_ad_item,  list, this);
        recyclerView.setAdapter(adapter);
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(MbtiTestActivity.this);
        recyclerView.setLayoutManager(linearLayoutManager);
    }
    /**
     * Builds 109 rows: 96 questions, an ad before each question number divisible by 8 from 8 to 88
     * (11 ads), a submit row before question 48, and a final submit row.
     */
    private void setAdapterList(){
        if(list == null) list = new ArrayList<>();

        for(int i=1;i<=96;i++){
            // At i == 48 both branches fire, giving the order ad, submit, question 48.
            if(i == 8 || i == 16 || i == 24 || i == 32 || i == 40 || i == 48 || i == 56 || i == 64  || i == 72  || i == 80 || i == 88)
                list.add(new MbtiTestVo("", MbtiTestVo.CheckList.DEFAULT, MbtiTestVo.ViewType.AD, -1));

            if(i == 48)
                list.add(new MbtiTestVo("", MbtiTestVo.CheckList.DEFAULT, MbtiTestVo.ViewType.SUBMIT, -2));

            // Question i reads string resource "q" + (i + 192), so this test uses q193..q288.
            int resId = getResources().getIdentifier("q"+String.valueOf(i+192),"string",getPackageName());
            String content = getString(resId);
            list.add(new MbtiTestVo(content, MbtiTestVo.CheckList.DEFAULT, MbtiTestVo.ViewType.CONTENT, i));
        }
        list.add(new MbtiTestVo("", MbtiTestVo.CheckList.DEFAULT, MbtiTestVo.ViewType.SUBMIT, -2));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public AppCompatButton getSecondSubmitButton() {
        return secondSubmitButton;
    }

    private void createSaveDialog(){
        // Rebuilt on each use, so each press gets a fresh dialog and listeners.
        saveDialog = new AlertDialog.Builder(this).create();

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);
        TextView okTextView = view.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancelTextView = view.findViewById(R.id.dialog_save_cancel_text_view);

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves before finishing so the history and answer files reflect the list as it is
                // on screen.
                saveListToSharedPref();
                saveDialog.dismiss();
                finish();
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDialog.dismiss();
            }
        });

        saveDialog.setView(view);
        saveDialog.create();
    }
    private void createLoadDialog(){
        // Not cancelable, so the user must pick resume or start over.
        loadDialog = new AlertDialog.Builder(this).setCancelable(false).create();

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);
        TextView titleTextView = view.findViewById(R.id.dialog_save_title_text_view);
        TextView contentTextView = view.findViewById(R.id.dialog_save_content_text_view);
        TextView okTextView = view.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancelTextView = view.findViewById(R.id.dialog_save_cancel_text_view);

        titleTextView.setText(R.string.load);
        contentTextView.setText(R.string.load_content);

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume keeps recentTime and mbtiType taken from the history entry in
                // checkSharedPref.
                loadSharedPrefToList();
                loadDialog.dismiss();
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting over makes a new session timestamp and saves the untouched list under
                // it before recreating, so the new history entry is the newest one.
                recentTime = System.currentTimeMillis();
                mbtiType = "";
                saveListToSharedPref();
                loadDialog.dismiss();
                recreate();
            }
        });

        loadDialog.setView(view);
        loadDialog.create();
    }
    private void createFontSizeDialog(){
        SpannableString[] sentenceSizeStringArray = {
                new SpannableString(getString(R.string.normal)),
                new SpannableString(getString(R.string.large)),
                new SpannableString(getString(R.string.very_large))
        };
        // Each choice is shown in its own size, 16, 20 and 24 dp, as a preview.
        sentenceSizeStringArray[0].setSpan(new AbsoluteSizeSpan(16, true), 0, sentenceSizeStringArray[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sentenceSizeStringArray[1].setSpan(new AbsoluteSizeSpan(20, true), 0, sentenceSizeStringArray[1].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sentenceSizeStringArray[2].setSpan(new AbsoluteSizeSpan(24, true), 0, sentenceSizeStringArray[2].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        fontSizeDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.font_size)
                .setItems(sentenceSizeStringArray, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch(which){
                            case 0:
                                // The stored index is what getFontTheme reads after recreate;
                                // answers are saved first so the recreated screen can restore
                                // them.
                                PreferenceManager.setInt(getApplicationContext(), "sizeTheme", 0, "pref_font_size");
                                setTheme(R.style.NormalSentenceTextTheme);
                                saveListToSharedPref();
                                recreate();
                                break;
                            case 1:
                                PreferenceManager.setInt(getApplicationContext(), "sizeTheme", 1, "pref_font_size");
                                setTheme(R.style.BigSentenceTextTheme);
                                saveListToSharedPref();
                                recreate();
                                break;
                            case 2:
                                PreferenceManager.setInt(getApplicationContext(), "sizeTheme", 2, "pref_font_size");
                                setTheme(R.style.BigBigSentenceTextTheme);
                                saveListToSharedPref();
                                recreate();
                                break;
                        }
                    }
                }).create();
    }
    private void createClearDialog(){
        clearDialog = new AlertDialog.Builder(this).create();

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);
        TextView titleTextView = view.findViewById(R.id.dialog_save_title_text_view);
        TextView contentTextView = view.findViewById(R.id.dialog_save_content_text_view);
        TextView okTextView = view.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancelTextView = view.findViewById(R.id.dialog_save_cancel_text_view);

        titleTextView.setText(R.string.clear);
        contentTextView.setText(R.string.clear_content);

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing deletes the stored answers, then recreate rebuilds the list from
                // scratch.
                clearSharedPref();
                clearDialog.dismiss();
                recreate();
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDialog.dismiss();
            }
        });

        clearDialog.setView(view);
        clearDialog.create();
    }

    private void showBannerAdView(){
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.ad_test_banner_id));
        // Banner size comes from MainActivity.getAdSize for this activity.
        adView.setAdSize(MainActivity.getAdSize(MbtiTestActivity.this));
        adView.loadAd(new AdRequest.Builder().build());

        // Detaches the ad view from any earlier parent before adding it to the banner container.
        if(adView.getParent() != null)
            ((LinearLayout)adView.getParent()).removeAllViews();
        bannerLayout.addView(adView);
    }

    /**
     * Updates the label and bar together; the bar's value is what saveListToSharedPref records as
     * progress.
     */
    public void setProgressPercent(int percent){
        percentTextView.setText(percent+"%");
        progressBar2.setProgress(percent);
    }

    public boolean isClickNext() {
        return clickNext;
    }

    public void setClickNext(boolean clickNext) {
        this.clickNext = clickNext;
    }

    public String getMbtiType() {
        return mbtiType;
    }

    public void setMbtiType(String mbtiType) {
        this.mbtiType = mbtiType;
    }

    public MbtiTestAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onDestroy() {
        // Clears the static handle before the ad view is destroyed and the activity goes away.
        _MbtiTestActivity = null;
        adView.destroy();
        super.onDestroy();
    }
}
