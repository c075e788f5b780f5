/*
 * Runs a 48-question mental-age questionnaire in a RecyclerView. The activity builds a row list of
 * question, ad and submit entries, which MentalTestAdapter renders and updates. Answers are saved
 * per session in a preference file named "pref_" plus recentTime, and a one-line summary goes into
 * "pref_all_history5". recentTime comes from the intent when given; otherwise it comes from the
 * newest history entry or the current time, and unfinished answers are offered for resume. The
 * font size is a theme that must be set before inflation, so changing it saves the answers and
 * recreates the activity.
 */
package com.activity;

import android.content.DialogInterface;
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

import com.adapter.MentalTestAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.manager.PreferenceManager;
import com.vo.MentalTestVo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MentalTestActivity extends AppCompatActivity {

    /**
     * Static handle to the running instance; onDestroy resets it to null.
     */
    public static MentalTestActivity _MentalTestActivity;

    private RecyclerView recyclerView;
    private Toolbar toolbar;

    private AppCompatButton secondSubmitButton;

    private ProgressBar progressBar2;
    private TextView percentTextView;

    private AdView adView;
    private LinearLayout bannerLayout;

    private MentalTestAdapter adapter;
    private ArrayList<MentalTestVo> list;

    private AlertDialog saveDialog;
    private AlertDialog loadDialog;
    private AlertDialog fontSizeDialog;
    private AlertDialog clearDialog;

    /**
     * An empty value or the "unknown" string means no result has been computed yet, and back or
     * home then asks to save instead of closing.
     */
    private String mentalAgeStr = "";

    /**
     * Session key for the answer file and the history entry; -1 means the intent did not supply
     * one.
     */
    private long recentTime;

    private boolean clickNext;

    /**
     * Answers are stored by ordinal, so this order must not change. DEFAULT (ordinal 5) marks an
     * unanswered question.
     */
    public enum CheckList {NO_NO, NO, SO_SO, YES, YES_YES, DEFAULT}

    public enum ViewType {CONTENT, SUBMIT, AD}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that inflated views pick up its text
        // sizes.
        setTheme(getFontTheme());
        setContentView(R.layout.activity_mental_test);
        _MentalTestActivity = this;

        // The order matters: intent values are read first, the list and adapter are built next,
        // and checkSharedPref runs last because loading writes into the list and notifies the
        // adapter.
        getIntentVars();
        initVars();
        setToolbar();

        showBannerAdView();

        configRecyclerView();
        setClickListener();

        checkSharedPref();
    }

    @Override
    public void onBackPressed() {
        if (mentalAgeStr.isEmpty() || mentalAgeStr.equals(getString(R.string.unknown))) {
            createSaveDialog();
            saveDialog.show();
        } else {
            finish();
        }
    }

    private void getIntentVars() {
        // -1 makes checkSharedPref look up the newest history entry instead of loading a given
        // session.
        recentTime = getIntent().getLongExtra("recentTime", -1);

        // A missing extra becomes "" so the isEmpty checks on back and home cannot hit null.
        mentalAgeStr = getIntent().getStringExtra("result");
        if (mentalAgeStr == null) {
            mentalAgeStr = "";
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mental_test_activity_menu, menu);

        // Show icons in the overflow menu
        try {
            Method method = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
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
            case android.R.id.home:
                if (mentalAgeStr.isEmpty() || mentalAgeStr.equals(getString(R.string.unknown))) {
                    createSaveDialog();
                    saveDialog.show();
                } else {
                    finish();
                }
                break;
            case R.id.menu_font_resize:
                createFontSizeDialog();
                fontSizeDialog.show();
                break;
            case R.id.menu_list_refresh:
                createClearDialog();
                clearDialog.show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private int getFontTheme() {
        int res = PreferenceManager.getInt(getApplicationContext(), "sizeTheme", "pref_font_size");
        if (res == -1) {
            // A stored -1 counts as unset. It is raised to 0 and saved, so the first launch uses
            // the normal theme. Values above 2 fall into the largest theme.
            PreferenceManager.setInt(getApplicationContext(), "sizeTheme", ++res, "pref_font_size");
        }
        switch (res) {
            case 0:
                return R.style.NormalSentenceTextTheme;
            case 1:
                return R.style.BigSentenceTextTheme;
            case 2:
            default:
                return R.style.BigBigSentenceTextTheme;
        }
    }

    private void setToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is set after the toolbar is installed as the action bar.
        toolbar.setTitle(getString(R.string.mental_title));
    }

    private void setClickListener() {
        secondSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second submit button does the same as the submit rows: it asks the adapter
                // to submit.
                adapter.submit();
            }
        });
    }

    private void checkSharedPref() {
        if (recentTime == -1) {

            // After a reverse string sort, the entry with the largest leading field comes first.
            // Its field 0 is read as the session time and field 3 as the result.
            List<String> timeList = PreferenceManager.getStringAll(this, "pref_all_history5");
            Collections.sort(timeList, Collections.<String>reverseOrder());

            // With no history, a fresh session keyed by the current time starts and nothing is
            // loaded.
            if (timeList.size() == 0) {
                recentTime = System.currentTimeMillis();
                return;
            } else {
                recentTime = Long.valueOf(timeList.get(0).split(",")[0]);
                mentalAgeStr = timeList.get(0).split(",")[3];
            }

            boolean isFirst = true;

            // Checks all 48 saved answers. Any value other than 5 (unanswered) or -1 means the
            // session has progress, and the user is asked whether to resume.
            for (int i = 0; i < 48; i++) {
                int checkList = PreferenceManager.getInt(this, "mq" + i, "pref_" + recentTime);
                if (!(checkList == 5 || checkList == -1)) {
                    isFirst = false;
                    break;
                }
            }

            if (!isFirst) {
                createLoadDialog();
                loadDialog.show();
            }
        } else {
            // A session passed in by the intent is loaded straight away without asking.
            loadSharedPrefToList();
        }
    }

    private void loadSharedPrefToList() {

        // The default scroll target is the first submit row, which the first unanswered question
        // replaces when one exists.
        int firstCheckViewType5 = getNextButtonPosition();

        int questionIndex = 0;

        // Stops before the final submit row. questionIndex counts only question rows, so "mq" + n
        // follows question order whatever ad and submit rows sit in between.
        for (int i = 0; i < list.size() - 1; i++) {
            if (list.get(i).getViewType() != ViewType.AD && list.get(i).getViewType() != ViewType.SUBMIT) {
                String key = "mq" + questionIndex;
                questionIndex++;

                int checkList = PreferenceManager.getInt(this, key, "pref_" + recentTime);
                if (checkList == -1) {
                    checkList = 5;
                }

                // Stored values must lie in 0..5 to index CheckList; -1 has just been mapped to 5.
                list.get(i).setCheckList(CheckList.values()[checkList]);
                adapter.notifyItemChanged(i);

                // Remember the first unanswered question
                if ((checkList == 5 || checkList == -1) && firstCheckViewType5 == getNextButtonPosition()) {
                    // Assigned only while the target still equals the submit position, so the
                    // first unanswered row wins. If every question is answered, the scroll stays
                    // on the submit row.
                    firstCheckViewType5 = i;
                }
            }
        }

        adapter.scrollToPosition(firstCheckViewType5);
    }

    /**
     * Writes each question row's answer ordinal as "mq" + index, then the summary line keyed by
     * recentTime. For example, progress 50 with no result gives title,50,unknown,current millis.
     */
    public void saveListToSharedPref() {
        int questionIndex = 0;

        for (int i = 0; i < list.size() - 1; i++) {
            if (list.get(i).getViewType() != ViewType.AD && list.get(i).getViewType() != ViewType.SUBMIT) {
                PreferenceManager.setInt(this, "mq" + questionIndex, list.get(i).getCheckList().ordinal(), "pref_" + recentTime);
                questionIndex++;
            }
        }

        PreferenceManager.setString(this, String.valueOf(recentTime),
                mentalAgeStr != null && mentalAgeStr.isEmpty() ? getString(R.string.mental_title) + "," + progressBar2.getProgress() + "," + getString(R.string.unknown) + "," + System.currentTimeMillis() :
                        getString(R.string.mental_title) + "," + progressBar2.getProgress() + "," + mentalAgeStr + "," + System.currentTimeMillis(),
                "pref_all_history5");
    }

    private void clearSharedPref() {
        // Clears this session's answer file. The summary entry in "pref_all_history5" is left
        // alone here.
        PreferenceManager.clear(this, "pref_" + recentTime);
    }

    private void initVars() {
        recyclerView = findViewById(R.id.mental_test_recycler_view);
        toolbar = findViewById(R.id.mental_test_toolbar);

        secondSubmitButton = findViewById(R.id.mental_test_second_submit_button);

        progressBar2 = findViewById(R.id.mental_test_progress_bar_horizontal);
        percentTextView = findViewById(R.id.mental_test_percent_text_view);

        bannerLayout = findViewById(R.id.mental_test_ad_layout);
    }

    private void configRecyclerView() {
        setAdapterList();

        adapter = new MentalTestAdapter(
                R.layout.activity_mental_test_list_content_item,
                R.layout.activity_mental_test_list_submit_item,
                R.layout.activity_mental_test_list_ad_item,
                list,
                this
        );

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void setAdapterList() {
        if (list == null) list = new ArrayList<>();

        // Ad rows go before questions 10, 20, 30 and 40, and a submit row goes before question 24.
        // Traced through, the rows are 54 in total: the first submit row lands at position 26 and
        // the final one at 53.
        for (int i = 0; i < 48; i++) {
            if (i == 10 || i == 20 || i == 30 || i == 40) {
                list.add(new MentalTestVo("", CheckList.DEFAULT, ViewType.AD, -1, 0));
            }

            if (i == 24) {
                list.add(new MentalTestVo("", CheckList.DEFAULT, ViewType.SUBMIT, -2, 0));
            }

            // Each "mq" + i resource must look like "text.number": the part before the first
            // period is the question text, and the next part, trimmed, is parsed as an integer.
            String q = getString(getResources().getIdentifier("mq" + i, "string", getPackageName())).split("\\.")[0];

            int qNo = Integer.valueOf(getString(getResources().getIdentifier("mq" + i, "string", getPackageName())).split("\\.")[1].trim());

            // Question rows carry their index i, while ad rows use -1 and submit rows use -2.
            list.add(new MentalTestVo(q, CheckList.DEFAULT, ViewType.CONTENT, i, qNo));
        }

        list.add(new MentalTestVo("", CheckList.DEFAULT, ViewType.SUBMIT, -2, 0));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public AppCompatButton getSecondSubmitButton() {
        return secondSubmitButton;
    }

    /**
     * Keeps the layout's own title and text. OK saves the answers and closes the screen; cancel
     * only dismisses the dialog and stays.
     */
    private void createSaveDialog() {
        saveDialog = new AlertDialog.Builder(this).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);

        TextView ok = dialogView.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancel = dialogView.findViewById(R.id.dialog_save_cancel_text_view);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveListToSharedPref();
                saveDialog.dismiss();
                finish();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDialog.dismiss();
            }
        });

        saveDialog.setView(dialogView);
        saveDialog.create();
    }

    private void createLoadDialog() {
        // Cannot be cancelled, so the user has to choose either to resume or to start over.
        loadDialog = new AlertDialog.Builder(this).setCancelable(false).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);

        TextView title = dialogView.findViewById(R.id.dialog_save_title_text_view);
        TextView content = dialogView.findViewById(R.id.dialog_save_content_text_view);

        TextView ok = dialogView.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancel = dialogView.findViewById(R.id.dialog_save_cancel_text_view);

        title.setText(R.string.load);
        content.setText(R.string.load_content);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSharedPrefToList();
                loadDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting over gives a new session key and an empty result. Saving the untouched
                // list writes every answer as 5 under that key, which the resume check treats as
                // unanswered. recreate then rebuilds the screen.
                recentTime = System.currentTimeMillis();
                mentalAgeStr = "";
                saveListToSharedPref();
                loadDialog.dismiss();
                recreate();
            }
        });

        loadDialog.setView(dialogView);
        loadDialog.create();
    }

    private void createFontSizeDialog() {
        // The choices preview their own sizes: 16, 20 and 24 dp.
        CharSequence[] items = new CharSequence[3];
        items[0] = new SpannableString(getString(R.string.normal));
        items[1] = new SpannableString(getString(R.string.large));
        items[2] = new SpannableString(getString(R.string.very_large));

        ((SpannableString) items[0]).setSpan(new AbsoluteSizeSpan(16, true), 0, items[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((SpannableString) items[1]).setSpan(new AbsoluteSizeSpan(20, true), 0, items[1].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((SpannableString) items[2]).setSpan(new AbsoluteSizeSpan(24, true), 0, items[2].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        fontSizeDialog = new AlertDialog.Builder(this).setTitle(R.string.font_size).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The stored index matches the cases in getFontTheme. The answers are saved before
                // recreate because recreate rebuilds the list from scratch and reapplies the theme
                // in onCreate.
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

    private void createClearDialog() {
        clearDialog = new AlertDialog.Builder(this).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);

        TextView title = dialogView.findViewById(R.id.dialog_save_title_text_view);
        TextView content = dialogView.findViewById(R.id.dialog_save_content_text_view);

        TextView ok = dialogView.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancel = dialogView.findViewById(R.id.dialog_save_cancel_text_view);

        title.setText(R.string.clear);
        content.setText(R.string.clear_content);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recreating after the clear rebuilds the list from scratch.
                clearSharedPref();
                clearDialog.dismiss();
                recreate();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDialog.dismiss();
            }
        });

        clearDialog.setView(dialogView);
        clearDialog.create();
    }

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
     * The bar's value is also what saveListToSharedPref records as progress.
     */
    public void setProgressPercent(int result) {
        percentTextView.setText(result + "%");
        progressBar2.setProgress(result);
    }

    public boolean isClickNext() {
        return clickNext;
    }

    public void setClickNext(boolean clickNext) {
        this.clickNext = clickNext;
    }

    /**
     * Returns the index of the first submit row (26 with the layout from setAdapterList), or 0
     * when there is none.
     */
    public int getNextButtonPosition() {
        int result = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getViewType() == ViewType.SUBMIT) {
                result = i;
                break;
            }
        }
        return result;
    }

    public String getMentalAgeStr() {
        return mentalAgeStr;
    }

    public void setMentalAgeStr(String mentalAgeStr) {
        this.mentalAgeStr = mentalAgeStr;
    }

    public MentalTestAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onDestroy() {
        _MentalTestActivity = null;
        // Clears the static handle and releases the ad view before the superclass teardown.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }
}
