/*
 * Runs a 40-question test in a RecyclerView and stores each answer under a per-session preference
 * file named "pref_" + recentTime, plus one summary entry per session in "pref_all_history25".
 * onCreate applies the font theme before inflating the layout, binds views, builds the list and
 * adapter, then calls checkSharedPref to resume answers or offer to load the latest session.
 * recentTime and result are the shared session state: the adapter gets this activity in its
 * constructor and can read or write result, the progress and the submit button through the public
 * accessors. The font, clear and load dialogs end in recreate(), and those that keep answers save
 * them first.
 */
package com.activity;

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

import com.adapter.HormoneTestAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.manager.PreferenceManager;
import com.vo.MbtiTestVo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HormoneTestActivity extends AppCompatActivity {

    /**
     * Points at the live instance from onCreate until onDestroy, so other code can reach the
     * running test; it is null once the activity is destroyed.
     */
    public static HormoneTestActivity _HormoneTestActivity;

    private RecyclerView recyclerView;

    private ArrayList<MbtiTestVo> list;

    private HormoneTestAdapter adapter;
    private AppCompatButton secondSubmitButton;
    private Toolbar toolbar;
    private ProgressBar progressBar2;
    private TextView percentTextView;
    private LinearLayout bannerLayout;
    private AdView adView;
    /**
     * Session key: -1 means no session was passed in the intent, otherwise the millisecond time
     * that names this session's answer file and history entry.
     */
    private long recentTime;
    private String result = "";
    private AlertDialog saveDialog;
    private AlertDialog loadDialog;
    private AlertDialog fontSizeDialog;
    private AlertDialog clearDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView so the inflated question views pick up the
        // chosen text size.
        setTheme(getFontTheme());
        setContentView(R.layout.activity_mbti_test);
        _HormoneTestActivity = this;

        getIntentVars();
        initVars();
        setToolbar();
        showBannerAdView();
        configRecyclerView();
        setClickListener();
        checkSharedPref();
    }

    private void getIntentVars() {
        // A missing extra yields -1, which makes checkSharedPref look for the newest saved session
        // instead of loading a given one.
        recentTime = getIntent().getLongExtra("recentTime", -1);
        result = getIntent().getStringExtra("result");
        if (result == null) {
            result = "";
        }
    }

    @Override
    public void onBackPressed() {
        // An empty result or the "unknown" string means the test was not finished, so the user is
        // asked whether to save progress before leaving; a finished test just closes.
        if (result.isEmpty() || result.equals(getString(R.string.unknown))) {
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
            // setOptionalIconsVisible is not public API, so it is called by reflection on the menu
            // implementation; if the method is absent the failure is only logged and the menu
            // shows without icons.
            Method method = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
            method.setAccessible(true);
            method.invoke(menu, true);
        } catch (Exception error) {
            Log.d("Test", error.toString());
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_list_refresh:
                createClearDialog();
                clearDialog.show();
                break;
            case R.id.menu_font_resize:
                createFontSizeDialog();
                fontSizeDialog.show();
                break;
            case android.R.id.home:
                // The toolbar up arrow follows the same leave-or-save rule as the back button.
                if (result.isEmpty() || result.equals(getString(R.string.unknown))) {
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
        // -1 means no size was ever stored; it is written back as 0 so later reads find a real
        // value. Values 0 and 1 pick the normal and big themes, and 2 or anything else picks the
        // largest.
        int sizeTheme = PreferenceManager.getInt(getApplicationContext(), "sizeTheme", "pref_font_size");
        if (sizeTheme == -1) {
            PreferenceManager.setInt(getApplicationContext(), "sizeTheme", 0, "pref_font_size");
            sizeTheme = 0;
        }
        switch (sizeTheme) {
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
        // toolbar must already be found by initVars, and setSupportActionBar must run first or
        // getSupportActionBar returns null here.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle(getString(R.string.hormone_title));
    }

    private void setClickListener() {
        secondSubmitButton.setOnClickListener(view -> {
            adapter.submit();
        });
    }


    private void checkSharedPref() {
        // Without a session from the intent, the newest history entry is used. Field 0 of its
        // comma-separated string is parsed as the session time and field 3 is taken as the result.
        if (recentTime == -1) {
            List<String> list = com.manager.PreferenceManager.getStringAll(this, "pref_all_history25");
            // Newest history entry first
            Collections.sort(list, Collections.reverseOrder());
            if (list.size() == 0) {
                // With no history at all, a new session starts now; nothing is written until
                // saveListToSharedPref runs.
                recentTime = System.currentTimeMillis();
                return;
            } else {
                recentTime = Long.valueOf(list.get(0).split(",")[0]);
                result = list.get(0).split(",")[3];
                // Offer to resume if any answer of the latest test was already given
                for (int i = 1; i <= 40; i++) {
                    int selectedValue = PreferenceManager.getInt(this, "hoq" + i, "pref_" + recentTime);
                    // Stored values 5 and -1 both count as unanswered, so one other value among
                    // questions 1 to 40 is enough to offer resuming. If none is found, the latest
                    // session's time stays in recentTime and is reused.
                    if (selectedValue != 5 && selectedValue != -1) {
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

    private void loadSharedPrefToList() {
        // The SUBMIT row is the default scroll target, so a fully answered test scrolls to the
        // submit button.
        int buttonPosition = getNextButtonPosition();
        int loadDataPosition = buttonPosition;
        int count = 1;
        // The bound size - 1 skips the final SUBMIT row, and count advances only on question rows,
        // so it runs 1 to 40 in list order even with the ad rows in between.
        for (int i = 0; i < list.size() - 1; i++) {
            if (list.get(i).getViewType() != MbtiTestVo.ViewType.AD && list.get(i).getViewType() != MbtiTestVo.ViewType.SUBMIT) {
                int selectedValue = com.manager.PreferenceManager.getInt(this, "hoq" + count, "pref_" + recentTime);
                if (selectedValue == -1) {
                    // A missing answer becomes ordinal 5, the value this class treats as
                    // unanswered, so CheckList.values() is indexed with a valid position.
                    selectedValue = 5;
                }
                list.get(i).setCheckList(MbtiTestVo.CheckList.values()[selectedValue]);
                adapter.notifyItemChanged(i);
                // Remember the first unanswered question to scroll to
                if ((selectedValue == 5 || selectedValue == -1) && buttonPosition == loadDataPosition) {
                    loadDataPosition = i;
                }
                count++;
            }
        }
        adapter.scrollToPosition(loadDataPosition);
    }

    /**
     * With the list built by setAdapterList this returns 44: 40 questions plus 4 ad rows come
     * before the SUBMIT row. It returns 0 if no SUBMIT row exists.
     */
    public int getNextButtonPosition() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getViewType() == MbtiTestVo.ViewType.SUBMIT) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Writes each question's CheckList ordinal as "hoq" + n in the session file, then records or
     * overwrites the history entry keyed by recentTime.
     */
    public void saveListToSharedPref() {
        int count = 1;
        for (int i = 0; i < list.size() - 1; i++) {
            if (list.get(i).getViewType() == MbtiTestVo.ViewType.AD || list.get(i).getViewType() == MbtiTestVo.ViewType.SUBMIT) {
                continue;
            }
            com.manager.PreferenceManager.setInt(this, "hoq" + count, list.get(i).getCheckList().ordinal(), "pref_" + recentTime);
            count++;

        }
        String str = String.valueOf(recentTime);
        String value;
        // An empty result is stored as the "unknown" string, the same marker onBackPressed treats
        // as an unfinished test.
        if (result != null && result.isEmpty()) {
            value = getString(R.string.hormone_title)
                    + "," + progressBar2.getProgress() + "," + getString(R.string.unknown)
                    + "," + System.currentTimeMillis();
        } else {
            // Entry format: title, current progress bar value, result, save time in milliseconds,
            // joined by commas.
            value = getString(R.string.hormone_title)
                    + "," + progressBar2.getProgress() + "," + result
                    + "," + System.currentTimeMillis();
        }

        com.manager.PreferenceManager.setString(this, str, value, "pref_all_history25");
    }

    private void clearSharedPref() {
        // Removes only this session's answers; the history entry in "pref_all_history25" is kept.
        PreferenceManager.clear(this, "pref_" + recentTime);
    }

    private void initVars() {
        recyclerView = findViewById(R.id.mbti_test_recycler_view);
        toolbar = findViewById(R.id.mbti_test_toolbar);
        secondSubmitButton = findViewById(R.id.mbti_test_second_submit_button);
        progressBar2 = findViewById(R.id.mbti_test_progress_bar_horizontal);
        percentTextView = findViewById(R.id.mbti_test_percent_text_view);
        bannerLayout = findViewById(R.id.mbti_test_ad_layout);
    }

    private void configRecyclerView() {
        setAdapterList();
        adapter = new HormoneTestAdapter(
                R.layout.activity_mbti_test_list_content_item
                , R.layout.activity_mbti_test_list_submit_item
                , R.layout.activity_mbti_test_list_ad_item
                , list, this
        );
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void setAdapterList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        // Ad rows are inserted before questions 8, 16, 24 and 32, giving 45 rows including the
        // closing SUBMIT row. Question text comes from string resources named "hoq1" to "hoq40".
        for (int i = 1; i <= 40; i++) {
            if (i == 8 || i == 16 || i == 24 || i == 32) {
                // Ad and submit rows carry ids -1 and -2 so they cannot clash with question
                // numbers 1 to 40.
                list.add(new MbtiTestVo("", MbtiTestVo.CheckList.DEFAULT, MbtiTestVo.ViewType.AD, -1));
            }

            int contentStringId = this.getResources().getIdentifier("hoq" + i, "string", getPackageName());
            String content = getString(contentStringId);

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

    /**
     * A new dialog is built on each call, so listeners always act on the current list and session.
     */
    private void createSaveDialog() {
        saveDialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);

        TextView okTextView = view.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancelTextView = view.findViewById(R.id.dialog_save_cancel_text_view);

        okTextView.setOnClickListener(view1 -> {
            // Saving comes before finish so answers and the history entry are written while the
            // list still exists.
            saveListToSharedPref();
            saveDialog.dismiss();
            finish();
        });
        cancelTextView.setOnClickListener(view1 -> saveDialog.dismiss());

        saveDialog.setView(view);
        saveDialog.create();
    }

    private void createLoadDialog() {
        // Not cancelable, so the user must choose between resuming and starting over.
        loadDialog = new AlertDialog.Builder(this).setCancelable(false).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);

        TextView titleTextView = view.findViewById(R.id.dialog_save_title_text_view);
        TextView contentTextView = view.findViewById(R.id.dialog_save_content_text_view);
        TextView okTextView = view.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancelTextView = view.findViewById(R.id.dialog_save_cancel_text_view);

        titleTextView.setText(R.string.load);
        contentTextView.setText(R.string.load_content);
        okTextView.setOnClickListener(view1 -> {
            loadSharedPrefToList();
            loadDialog.dismiss();
        });
        cancelTextView.setOnClickListener(view1 -> {
            // Starting over makes a new session time, clears the result and saves the default
            // answers under it, so the new session is recorded in the history before recreate.
            recentTime = System.currentTimeMillis();
            result = "";
            saveListToSharedPref();
            loadDialog.dismiss();
            recreate();
        });

        loadDialog.setView(view);
        loadDialog.create();
    }

    private void createFontSizeDialog() {
        String[] items = {getString(R.string.normal), getString(R.string.large), getString(R.string.very_large)};

        SpannableString spannable0 = new SpannableString(items[0]);
        SpannableString spannable1 = new SpannableString(items[1]);
        SpannableString spannable2 = new SpannableString(items[2]);

        // Each choice is drawn at the size it selects (16, 20 and 24 dip) as a preview.
        spannable0.setSpan(new AbsoluteSizeSpan(16, true), 0, items[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable1.setSpan(new AbsoluteSizeSpan(20, true), 0, items[1].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable2.setSpan(new AbsoluteSizeSpan(24, true), 0, items[2].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        CharSequence[] spannables = {spannable0, spannable1, spannable2};

        fontSizeDialog = new AlertDialog.Builder(this).setTitle(R.string.font_size).setItems(spannables, (dialogInterface, item) -> {
            switch (item) {
                case 0:
                    // Each choice stores the size, saves the answers and recreates; onCreate then
                    // reapplies the theme through getFontTheme and reloads the answers.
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
        }).create();
    }

    private void createClearDialog() {
        clearDialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);

        TextView titleTextView = view.findViewById(R.id.dialog_save_title_text_view);
        TextView contentTextView = view.findViewById(R.id.dialog_save_content_text_view);
        TextView okTextView = view.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancelTextView = view.findViewById(R.id.dialog_save_cancel_text_view);

        titleTextView.setText(R.string.clear);
        contentTextView.setText(R.string.clear_content);
        okTextView.setOnClickListener(view1 -> {
            // After the answer file is cleared, recreate rebuilds the list, so every row shows its
            // default state.
            clearSharedPref();
            clearDialog.dismiss();
            recreate();
        });
        cancelTextView.setOnClickListener(view1 -> clearDialog.dismiss());

        clearDialog.setView(view);
        clearDialog.create();
    }

    private void showBannerAdView() {
        // A new AdView is made on each call and added to bannerLayout; onDestroy releases it.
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
     * The bar's value set here is what saveListToSharedPref stores as the session's progress.
     */
    public void setProgressPercent(int percent) {
        percentTextView.setText(percent + "%");
        progressBar2.setProgress(percent);
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public HormoneTestAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onDestroy() {
        // Releases the ad view, and clears the static reference so it never points at a destroyed
        // activity.
        if (adView != null) {
            adView.destroy();
        }
        _HormoneTestActivity = null;
        super.onDestroy();
    }
}
