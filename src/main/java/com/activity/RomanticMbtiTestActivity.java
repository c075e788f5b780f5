/*
 * Runs a 24-question questionnaire shown as a RecyclerView list, and saves and restores the
 * answers in preferences keyed by a session timestamp. onCreate applies the stored font theme
 * before inflating the layout, reads the timestamp and result from the intent, and builds the rows
 * and adapter. checkSharedPref then resumes the given session, offers to resume the newest one
 * that has answers, or starts a new one. The adapter reports progress and result back through the
 * public setters. saveListToSharedPref writes each answer under rq1..rq24 in the session's file,
 * plus one summary entry in the history file. Leaving while the result is empty or unknown asks
 * whether to save first.
 */
package com.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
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

import com.adapter.RomanticMbtiTestAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.manager.PreferenceManager;
import com.vo.MbtiTestVo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RomanticMbtiTestActivity extends AppCompatActivity {
    /**
     * Public static handle to the current instance, set in onCreate and set back to null in
     * onDestroy, so it is null whenever no instance is alive.
     */
    public static RomanticMbtiTestActivity _RomanticMbtiTestActivity;

    /**
     * Session key: it names the per-session file "pref_<recentTime>" and the history entry's key.
     * -1 means the intent carried no timestamp, which makes checkSharedPref look up the newest
     * history entry instead.
     */
    private long recentTime;
    /**
     * Result text. Empty or the unknown string means the test is unfinished, which makes back and
     * Up ask about saving instead of just closing.
     */
    private String mbtiType = "";

    private Toolbar toolbar;
    private AppCompatButton secondSubmitButton;
    private ProgressBar progressBar2;
    private TextView percentTextView;
    private LinearLayout bannerLayout;
    private AdView adView;

    private RecyclerView recyclerView;
    private ArrayList<MbtiTestVo> list;
    private RomanticMbtiTestAdapter adapter;

    private boolean clickNext;

    private AlertDialog saveDialog;
    private AlertDialog loadDialog;
    private AlertDialog clearDialog;
    private AlertDialog fontSizeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView, so the inflated views pick up the chosen
        // text size.
        setTheme(getFontTheme());
        setContentView(R.layout.activity_mbti_test);
        _RomanticMbtiTestActivity = this;
        getIntentVars();
        initVars();
        setToolbar();
        showBannerAdView();
        configRecyclerView();
        setClickListener();
        // This runs last because it reads recentTime from getIntentVars and writes answers into
        // the list and adapter that configRecyclerView built.
        checkSharedPref();
    }

    private void getIntentVars() {
        Intent intent = getIntent();
        // -1 when the extra is absent; checkSharedPref treats that as "no session given".
        recentTime = intent.getLongExtra("recentTime", -1);
        mbtiType = intent.getStringExtra("result");
        // getStringExtra gives null for a missing extra. Normalising to empty keeps the isEmpty
        // calls in onBackPressed and onOptionsItemSelected from throwing.
        if (mbtiType == null) {
            mbtiType = "";
        }
    }

    @Override
    public void onBackPressed() {
        // An unfinished result shows the save dialog, whose OK button saves and then finishes. A
        // finished result closes straight away.
        if (mbtiType.isEmpty() || mbtiType.equals(getString(R.string.unknown))) {
            createSaveDialog();
            saveDialog.show();
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mbti_test_activity_menu, menu);
        // Show icons in the overflow menu
        try {
            // setOptionalIconsVisible is a hidden menu method reached by reflection. If the menu
            // class lacks it, the exception is only logged and the menu shows without icons.
            Method method = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
            method.setAccessible(true);
            method.invoke(menu, true);
        } catch (Exception e) {
            Log.d("Test", e.toString());
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_font_resize:
                createFontSizeDialog();
                fontSizeDialog.show();
                break;
            case R.id.menu_list_refresh:
                createClearDialog();
                clearDialog.show();
                break;
            // The Up arrow follows the same rule as onBackPressed.
            case android.R.id.home:
                if (mbtiType.isEmpty() || mbtiType.equals(getString(R.string.unknown))) {
                    createSaveDialog();
                    saveDialog.show();
                } else {
                    finish();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private int getFontTheme() {
        // The stored size index is -1 when it was never set. The first run stores 0, so later
        // reads and the font dialog agree on normal size.
        int settingFont = PreferenceManager.getInt(getApplicationContext(), "sizeTheme", "pref_font_size");
        if (settingFont == -1) {
            settingFont = 0;
            PreferenceManager.setInt(getApplicationContext(), "sizeTheme", settingFont, "pref_font_size");
        }
        switch (settingFont) {
            case 0:
                return R.style.NormalSentenceTextTheme;
            case 1:
                return R.style.BigSentenceTextTheme;
            case 2:
                return R.style.BigBigSentenceTextTheme;
            // Any index above 2 falls back to the largest theme.
            default :
                return R.style.BigBigSentenceTextTheme;
        }
    }

    private void setToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle(getString(R.string.romantic_mbti_title));
    }

    private void setClickListener() {
        secondSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission logic lives in the adapter; this button only triggers it.
                adapter.submit();
            }
        });
    }

    /**
     * Without a timestamp from the intent, the history entries are sorted newest first. No entries
     * starts a new session at the current time. Otherwise the newest entry becomes the session,
     * and the load dialog is offered if any of its 24 answers differs from 5 and from missing. If
     * none does, that session is kept with nothing loaded. With a timestamp from the intent, its
     * answers load at once.
     */
    private void checkSharedPref() {
        if (recentTime == -1) {
            List<String> recentList = PreferenceManager.getStringAll(this, "pref_all_history6");
            // Reverse string order sorts by the leading timestamp field, so it puts the newest
            // entry first while all timestamps have the same number of digits.
            Collections.sort(recentList, Collections.reverseOrder());
            if (recentList.size() == 0) {
                recentTime = System.currentTimeMillis();
            } else {
                // The first comma field is parsed as the session timestamp and the fourth as its
                // result; a non-numeric first field throws NumberFormatException.
                recentTime = Long.valueOf(recentList.get(0).split(",")[0]);
                mbtiType = recentList.get(0).split(",")[3];

                int questionNum;
                int sharedPrefNum;
                for (questionNum = 1; questionNum <= 24; questionNum++) {
                    sharedPrefNum = PreferenceManager.getInt(this, "rq" + questionNum, "pref_" + String.valueOf(recentTime));
                    // 5 is treated as unanswered here and in loadSharedPrefToList, so any other
                    // stored value means at least one question was answered.
                    if (sharedPrefNum != 5 && sharedPrefNum != -1) {
                        createLoadDialog();
                        loadDialog.show();
                        return;
                    }
                }
            }
        } else {
            loadSharedPrefToList();

        }
    }

    /**
     * Walks the rows in order, skipping AD and SUBMIT rows, so the n-th content row reads key rq
     * n. With ad rows before questions 8, 16 and 24, list index 7 is an ad and index 8 holds rq8.
     * Each stored ordinal selects the CheckList value, and missing keys count as 5. The list then
     * scrolls to the first row still at 5, or to the SUBMIT row when every question is answered.
     */
    private void loadSharedPrefToList() {
        int selectPos = getNextButtonPosition();
        int questionNum = 1;
        // The bound stops before the last row, which setAdapterList always makes the SUBMIT row.
        for (int i = 0; i < list.size() - 1; i++) {
            if (list.get(i).getViewType() == MbtiTestVo.ViewType.AD
                    || list.get(i).getViewType() == MbtiTestVo.ViewType.SUBMIT) {
                continue;
            }
            int sharedPrefNum = PreferenceManager.getInt(this, "rq" + questionNum, "pref_" + String.valueOf(recentTime));
            if (sharedPrefNum == -1) {
                sharedPrefNum = 5;
            }
            questionNum++;
            // An ordinal outside the CheckList range would throw ArrayIndexOutOfBoundsException
            // here.
            list.get(i).setCheckList(MbtiTestVo.CheckList.values()[sharedPrefNum]);
            adapter.notifyItemChanged(i);
            // selectPos still equal to the SUBMIT position means no unanswered row has been found
            // yet, so only the first one is kept.
            if ((sharedPrefNum == 5 || sharedPrefNum == -1) && selectPos == getNextButtonPosition()) {
                selectPos = i;
            }
        }
        adapter.scrollToPosition(selectPos);
    }

    /**
     * Returns the index of the first SUBMIT row, or 0 if there is none. With 24 questions and 3 ad
     * rows, setAdapterList places it at index 27.
     */
    public int getNextButtonPosition() {
        int pos = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getViewType() == MbtiTestVo.ViewType.SUBMIT) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Stores each content row's CheckList ordinal under rq1..rq24 in the session file, numbered in
     * the same skip-AD-and-SUBMIT order that loadSharedPrefToList reads. It then writes the
     * history entry under recentTime: title, current progress bar value, result (the unknown
     * string when empty) and the save time, joined by commas.
     */
    public void saveListToSharedPref() {
        int questionNum = 1;
        for (int i = 0; i < list.size() - 1; i++) {
            if (list.get(i).getViewType() == MbtiTestVo.ViewType.AD
                    || list.get(i).getViewType() == MbtiTestVo.ViewType.SUBMIT) {
                continue;
            }

            PreferenceManager.setInt(this, "rq" + questionNum, list.get(i).getCheckList().ordinal(), "pref_" + String.valueOf(recentTime));
            questionNum++;
        }
        PreferenceManager.setString(this, String.valueOf(recentTime), (mbtiType != null && mbtiType.isEmpty() ?
                getString(R.string.romantic_mbti_title) + ","
                        + progressBar2.getProgress() + ","
                        + getString(R.string.unknown) + ","
                        + System.currentTimeMillis()
                : getString(R.string.romantic_mbti_title) + ","
                        + progressBar2.getProgress() + ","
                        + mbtiType + ","
                        + System.currentTimeMillis()), "pref_all_history6");
    }

    private void clearSharedPref() {
        // Only the session file named after recentTime is cleared here; the history entry is not
        // touched.
        PreferenceManager.clear(this, "pref_" + String.valueOf(recentTime));
    }

    private void initVars() {
        recyclerView = findViewById(R.id.mbti_test_recycler_view);
        toolbar = findViewById(R.id.mbti_test_toolbar);
        secondSubmitButton = findViewById(R.id.mbti_test_second_submit_button);
        progressBar2 = findViewById(R.id.mbti_test_progress_bar_horizontal);
        percentTextView = findViewById(R.id.mbti_test_percent_text_view);
        bannerLayout = findViewById(R.id.mbti_test_ad_layout);
        // Starts true on every create; other code reads and changes it through isClickNext and
        // setClickNext.
        clickNext = true;
    }

    private void configRecyclerView() {
        // The list has to be filled before the adapter is built on it.
        setAdapterList();
        adapter = new RomanticMbtiTestAdapter(R.layout.activity_mbti_test_list_content_item,
                R.layout.activity_mbti_test_list_submit_item, R.layout.activity_mbti_test_list_ad_item, list, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Builds 28 rows: questions 1 to 24 as CONTENT rows numbered by i, an AD row (number -1)
     * before questions 8, 16 and 24, and one SUBMIT row (number -2) last. Question text comes from
     * the string resources rq1..rq24, looked up by name, so a missing name makes getString throw
     * Resources.NotFoundException.
     */
    private void setAdapterList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        for (int i = 1; i <= 24; i++) {

            // Ad rows before questions 8, 16 and 24
            if (i == 8 || i == 16 || i == 24) {
                list.add(new MbtiTestVo("", MbtiTestVo.CheckList.DEFAULT, MbtiTestVo.ViewType.AD, -1));
            }

            String resName = "rq" + i;
            String question = getString(getResources().getIdentifier(resName, "string", getPackageName()));
            list.add(new MbtiTestVo(question, MbtiTestVo.CheckList.DEFAULT, MbtiTestVo.ViewType.CONTENT, i));
        }
        list.add(new MbtiTestVo("", MbtiTestVo.CheckList.DEFAULT, MbtiTestVo.ViewType.SUBMIT, -2));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public AppCompatButton getSecondSubmitButton() {
        return secondSubmitButton;
    }

    /**
     * A new dialog is built on each call. OK saves the answers and history entry, then finishes;
     * cancel only closes the dialog and keeps the test open.
     */
    private void createSaveDialog() {
        saveDialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);

        TextView okButton = view.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancelButton = view.findViewById(R.id.dialog_save_cancel_text_view);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveListToSharedPref();
                saveDialog.dismiss();
                finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDialog.dismiss();
            }
        });

        saveDialog.setView(view);
        saveDialog.create();
    }

    private void createLoadDialog() {
        // Not cancelable, so one button has to be chosen. OK loads the newest session's answers
        // into the list. Cancel starts a session at the current time, saves the empty list under
        // it and recreates. The intent still has no timestamp, so checkSharedPref then picks this
        // new entry as the newest, finds no answers and shows no dialog.
        loadDialog = new AlertDialog.Builder(this).setCancelable(false).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);

        TextView titleTextView = view.findViewById(R.id.dialog_save_title_text_view);
        TextView contentTextView = view.findViewById(R.id.dialog_save_content_text_view);
        TextView okButton = view.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancelButton = view.findViewById(R.id.dialog_save_cancel_text_view);

        titleTextView.setText(R.string.load);
        contentTextView.setText(R.string.load_content);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSharedPrefToList();
                loadDialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    private void createFontSizeDialog() {
        // The labels are previewed at 16, 20 and 24 dp, in the same 0, 1, 2 order that
        // getFontTheme maps to themes.
        SpannableString[] items = {new SpannableString(getString(R.string.normal)),
                new SpannableString(getString(R.string.large)),
                new SpannableString(getString(R.string.very_large))};
        items[0].setSpan(new AbsoluteSizeSpan(16, true), 0, items[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        items[1].setSpan(new AbsoluteSizeSpan(20, true), 0, items[1].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        items[2].setSpan(new AbsoluteSizeSpan(24, true), 0, items[2].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        fontSizeDialog = new AlertDialog.Builder(this).setTitle(R.string.font_size).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each choice stores the index, saves the current answers under recentTime, then
                // recreates. The new instance's getFontTheme reads the stored index, and the
                // answers can be restored from preferences.
                switch (which) {
                    case 0:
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

    /**
     * OK clears the session file and recreates, so the list is rebuilt with no stored answers;
     * cancel only closes the dialog.
     */
    private void createClearDialog() {
        clearDialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);
        TextView titleTextView = view.findViewById(R.id.dialog_save_title_text_view);
        TextView contentTextView = view.findViewById(R.id.dialog_save_content_text_view);
        TextView okButton = view.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancelButton = view.findViewById(R.id.dialog_save_cancel_text_view);

        titleTextView.setText(R.string.clear);
        contentTextView.setText(R.string.clear_content);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSharedPref();
                clearDialog.dismiss();
                recreate();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDialog.dismiss();
            }
        });

        clearDialog.setView(view);
        clearDialog.create();
    }

    /**
     * Each create makes a new banner sized by MainActivity.getAdSize and adds it to bannerLayout;
     * onDestroy destroys it.
     */
    private void showBannerAdView() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.ad_test_banner_id));
        adView.setAdSize(MainActivity.getAdSize(this));

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        if (adView.getParent() != null) {
            ((LinearLayout) adView.getParent()).removeAllViews();
        }
        bannerLayout.addView(adView);
    }

    /**
     * Keeps the label and the bar in step. The bar's value is what saveListToSharedPref writes
     * into the history entry.
     */
    public void setProgressPercent(int percent) {
        percentTextView.setText(percent + "%");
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

    public RomanticMbtiTestAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onDestroy() {
        // Clears the static handle so it never points at a destroyed instance; the banner is
        // destroyed before super.onDestroy.
        _RomanticMbtiTestActivity = null;
        if (adView != null) adView.destroy();
        super.onDestroy();
    }
}
