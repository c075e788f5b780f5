/*
 * Runs one 16-question MBTI-style questionnaire as a RecyclerView of question rows, with ad rows
 * and a final submit row, and saves answers per session in SharedPreferences. Each session is
 * identified by recentTime. Answers go to the preferences file "pref_" + recentTime under keys
 * testKind_1 to testKind_16, and a summary line keyed by that time goes to "pref_all_history" +
 * flag. onCreate must read the intent before building the list, and the list and adapter must
 * exist before checkSharedPref restores answers. Leaving an unfinished test and changing the font
 * size both save the current answers first, and so does declining a restore.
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

import com.adapter.CheckMbtiTestAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.manager.PreferenceManager;
import com.vo.MbtiTestVo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CheckMbtiTestActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private Toolbar toolbar;
    /**
     * Session key. It is -1 when the intent gave none, and checkSharedPref then fills it from
     * history or from the current time.
     */
    private long       recentTime;
    /**
     * result is never null after getIntentVars. Empty or equal to the unknown string marks an
     * unfinished test, and leaving the screen then asks to save.
     */
    private String     testKind, result;
    /**
     * Suffix of the history preferences file, so different flags keep separate histories; -1 when
     * the intent has no flag.
     */
    private int        flag;
    private AlertDialog saveDialog, loadDialog, fontSizeDialog, clearDialog;

    private CheckMbtiTestAdapter adapter;
    private ArrayList<MbtiTestVo> list;

    private AppCompatButton secondSubmitButton;
    private ProgressBar     progressBar2;
    private TextView        percentTextView;

    private AdView        adView;
    private LinearLayout  bannerLayout;

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is alive.
     */
    public static CheckMbtiTestActivity _CheckMbtiTestActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be applied before setContentView, because only views inflated afterward
        // use its text sizes.
        int fontTheme = getFontTheme();
        setTheme(fontTheme);
        setContentView(R.layout.activity_mbti_test);

        _CheckMbtiTestActivity = this;

        // Order matters: setToolbar and the list need testKind from the intent, setToolbar and the
        // adapter need the views from initVars, and checkSharedPref needs the adapter.
        getIntentVars();
        initVars();
        setToolbar();
        showBannerAdView();
        configRecyclerView();
        setClickListener();
        checkSharedPref();
    }

    private void getIntentVars() {
        recentTime = getIntent().getLongExtra("recentTime", -1);
        testKind   = getIntent().getStringExtra("testKind");
        result     = getIntent().getStringExtra("result");
        if(result == null) result = "";
        flag       = getIntent().getIntExtra("flag", -1);
    }

    @Override
    public void onBackPressed() {
        // An unfinished test offers to save before leaving; a finished one just closes.
        if(result.isEmpty() || result.equals(getString(R.string.unknown))) {
            createSaveDialog();
            saveDialog.show();
        }
        else finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mbti_test_activity_menu, menu);
        try {
            // setOptionalIconsVisible is not public on the menu implementation, so reflection
            // calls it to show icons in the overflow menu. If the menu class lacks it, the
            // exception is only logged and the menu still appears.
            Method m = menu.getClass().getDeclaredMethod( "setOptionalIconsVisible", Boolean.TYPE);
            m.setAccessible(true);
            m.invoke(menu, true);
        } catch (Exception e) {
            Log.d("Test", e.toString());
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow follows the same rule as the back button.
            case android.R.id.home:
                if(result.isEmpty() || result.equals(getString(R.string.unknown))) {
                    createSaveDialog();
                    saveDialog.show();
                }
                else finish();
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
        // -1 means no size was stored yet. It is set to the normal size 0 so later reads find a
        // value.
        int fontTheme = PreferenceManager.getInt(getApplicationContext(), "sizeTheme", "pref_font_size");
        if (fontTheme == -1) {
            PreferenceManager.setInt(getApplicationContext(), "sizeTheme", 0, "pref_font_size");
            fontTheme = 0;
        }
        switch (fontTheme) {
            case 0:
                return R.style.NormalSentenceTextTheme;
            case 1:
                return R.style.BigSentenceTextTheme;
            // Any stored value other than 0 or 1 maps to the largest theme.
            default:
                return R.style.BigBigSentenceTextTheme;
        }
    }

    private void setToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title resource name is the lowercased testKind plus "_title"; for testKind "AB" it
        // is ab_title. A missing resource makes getString throw, and a null testKind throws before
        // that.
        toolbar.setTitle(getString(getResources().getIdentifier(testKind.toLowerCase() + "_title", "string", getPackageName())));
    }

    private void setClickListener() {
        secondSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.submit();
            }
        });
    }

    private void checkSharedPref() {
        // With a session time from the intent, the stored answers are loaded at once without
        // asking. Without one, the first history entry after sorting becomes the session to
        // resume.
        if(recentTime == -1) {
            List<String> historyList = PreferenceManager.getStringAll(this, "pref_all_history" + flag);
            // The entries are sorted as strings in reverse order. In the entry at index 0, field 0
            // is read as the session time and field 3 as the result.
            Collections.sort(historyList, Collections.reverseOrder());
            // No history yet, so a new session starts, keyed by the current time, with nothing to
            // restore.
            if(historyList.size() == 0) recentTime = System.currentTimeMillis();
            else {
                recentTime = Long.valueOf(historyList.get(0).split(",")[0]);
                result = historyList.get(0).split(",")[3];
                // 저장된 응답이 있으면 불러오기 여부를 묻는다
                for (int i = 1; i <= 16; i++) {
                    int value = PreferenceManager.getInt(this, testKind + "_" + i, "pref_" + recentTime);
                    // Both 5 and -1 (no stored key) count as unanswered. The dialog is offered
                    // only if at least one of the 16 questions holds another value; otherwise the
                    // blank list stays.
                    if(value == 5 || value == -1) continue;
                    createLoadDialog();
                    loadDialog.show();
                    return;
                }
            }
        }
        else loadSharedPrefToList();
    }

    private void loadSharedPrefToList() {
        // kind counts question numbers 1 to 16 while i walks list positions, skipping ad and
        // submit rows, so question 4 sits at position 4 after the ad at 3. nextButtonPosition
        // starts at the submit row and moves only once, to the first unanswered row, because after
        // that it no longer equals the submit position.
        int nextButtonPosition = getNextButtonPosition(), kind = 1;
        for (int i = 0; i < list.size() - 1; i++) {
            if(list.get(i).getViewType() == MbtiTestVo.ViewType.AD  ||
               list.get(i).getViewType() == MbtiTestVo.ViewType.SUBMIT) continue;
            int value = PreferenceManager.getInt(this, testKind + "_" + kind++, "pref_" + recentTime);
            // A missing key is read as 5, the unanswered value, so values()[5] must be a valid
            // CheckList constant.
            if(value == -1) value = 5;
            list.get(i).setCheckList(MbtiTestVo.CheckList.values()[value]);
            adapter.notifyItemChanged(i);
            if((value == 5 || value == -1) && nextButtonPosition == getNextButtonPosition()) nextButtonPosition = i;
        }
        // If question 1 is answered and question 2 is not, the list scrolls to position 1. With
        // every question answered it scrolls to the submit row.
        adapter.scrollToPosition(nextButtonPosition);
    }

    // 리스트에서 SUBMIT 항목의 위치를 반환
    public int getNextButtonPosition() {
        // Gives 0 when no submit row exists. setAdapterList appends one last, so for its 20 rows
        // this is 19.
        int position = 0;
        for (int i = 0; i < list.size(); i++) {
            if(list.get(i).getViewType() == MbtiTestVo.ViewType.SUBMIT) {
                position = i;
                break;
            }
        }
        return position;
    }

    public void saveListToSharedPref() {
        int kind = 1;
        // The size() - 1 limit skips the final submit row. kind numbers the keys exactly as
        // loadSharedPrefToList reads them, and each stored value is the CheckList ordinal.
        for (int i = 0; i < list.size() - 1; i++) {
            if(list.get(i).getViewType() == MbtiTestVo.ViewType.AD  ||
               list.get(i).getViewType() == MbtiTestVo.ViewType.SUBMIT) continue;
            PreferenceManager.setInt(this, testKind + "_" + kind++, list.get(i).getCheckList().ordinal(), "pref_" + recentTime);
        }
        // The history entry keyed by the session time joins four fields with commas: the test
        // title, current progress, the result (or the unknown string when there is none yet), and
        // the save time. Saving the same session again overwrites it.
        PreferenceManager.setString(this, String.valueOf(recentTime),
                result != null && result.isEmpty() ?
                getString(getResources().getIdentifier(testKind.toLowerCase() + "_title", "string", getPackageName())) + "," + progressBar2.getProgress() + "," + getString(R.string.unknown) + "," + System.currentTimeMillis() :
                getString(getResources().getIdentifier(testKind.toLowerCase() + "_title", "string", getPackageName())) + "," + progressBar2.getProgress() + "," + result + "," + System.currentTimeMillis(), "pref_all_history" + flag);
    }

    private void clearSharedPref() {
        // Only this session's answer file is cleared; its history entry stays.
        PreferenceManager.clear(this, "pref_" + recentTime);
    }

    private void initVars() {
        recyclerView      = findViewById(R.id.mbti_test_recycler_view);
        toolbar           = findViewById(R.id.mbti_test_toolbar);
        secondSubmitButton = findViewById(R.id.mbti_test_second_submit_button);
        progressBar2      = findViewById(R.id.mbti_test_progress_bar_horizontal);
        percentTextView   = findViewById(R.id.mbti_test_percent_text_view);
        bannerLayout      = findViewById(R.id.mbti_test_ad_layout);
    }

    private void configRecyclerView() {
        // The list is filled before the adapter is built so the adapter starts with every row.
        setAdapterList();
        adapter = new CheckMbtiTestAdapter(
                R.layout.activity_mbti_test_list_content_item,
                R.layout.activity_mbti_test_list_submit_item,
                R.layout.activity_mbti_test_list_ad_item,
                list, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void setAdapterList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        // Ad rows go before questions 4, 8 and 12, giving 16 question rows, 3 ad rows and a submit
        // row: 20 positions. Question text comes from the string resource named testKind_i, which
        // must exist for each i from 1 to 16.
        for (int i = 1; i <= 16; i++) {
            if(i == 4 || i == 8 || i == 12) {
                // Ad and submit rows carry -1 and -2, while question rows carry their question
                // number.
                list.add(new MbtiTestVo("", MbtiTestVo.CheckList.DEFAULT, MbtiTestVo.ViewType.AD, -1));
            }
            String titleKey = testKind + "_" + i;
            String content = getString(getResources().getIdentifier(titleKey, "string", getPackageName()));
            list.add(new MbtiTestVo(
                    content,
                    MbtiTestVo.CheckList.DEFAULT,
                    MbtiTestVo.ViewType.CONTENT,
                    i
            ));
        }
        list.add(new MbtiTestVo("", MbtiTestVo.CheckList.DEFAULT, MbtiTestVo.ViewType.SUBMIT, -2));
    }

    public RecyclerView getRecyclerView() { return recyclerView; }

    public AppCompatButton getSecondSubmitButton() { return secondSubmitButton; }

    private void createSaveDialog() {
        // Confirming saves the answers and leaves the screen; cancelling only closes the dialog
        // and keeps the test open.
        saveDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_save, null);
        TextView okTextView = view.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancelTextView = view.findViewById(R.id.dialog_save_cancel_text_view);
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    private void createLoadDialog() {
        // The dialog can't be cancelled, so the user must choose between restoring the stored
        // answers and starting over.
        loadDialog = new AlertDialog.Builder(this).setCancelable(false).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_save, null);
        TextView titleTextView = view.findViewById(R.id.dialog_save_title_text_view);
        TextView contentTextView = view.findViewById(R.id.dialog_save_content_text_view);
        TextView okTextView = view.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancelTextView = view.findViewById(R.id.dialog_save_cancel_text_view);
        titleTextView.setText(R.string.load);
        contentTextView.setText(R.string.load_content);
        // 불러오기 버튼
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSharedPrefToList();
                loadDialog.dismiss();
            }
        });
        // 취소 버튼
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting over gives a new session time and an empty result, and stores the
                // untouched list under that time before recreate rebuilds the screen. The old
                // session's answers stay stored.
                recentTime = System.currentTimeMillis();
                result = "";
                saveListToSharedPref();
                loadDialog.dismiss();
                recreate();
            }
        });
        loadDialog.setView(view);
        loadDialog.create();
    }

    private void createFontSizeDialog() {
        SpannableString normalSize = new SpannableString(getString(R.string.normal));
        SpannableString largeSize = new SpannableString(getString(R.string.large));
        SpannableString veryLargeSize = new SpannableString(getString(R.string.very_large));
        // Each option is shown at the size it selects, 16, 20 and 24 dip; the true argument makes
        // the size dip.
        normalSize.setSpan(new AbsoluteSizeSpan(16, true), 0, normalSize.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        largeSize.setSpan(new AbsoluteSizeSpan(20, true), 0, largeSize.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        veryLargeSize.setSpan(new AbsoluteSizeSpan(24, true), 0, veryLargeSize.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString[] sizeArray = {normalSize, largeSize, veryLargeSize};
        fontSizeDialog = new AlertDialog.Builder(this).setTitle(R.string.font_size)
                .setItems(sizeArray, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index in sizeArray and is stored as the value getFontTheme
                        // reads. Answers are saved before recreate because the rebuilt screen
                        // reads them back from preferences.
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
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_save, null);
        TextView titleTextView = view.findViewById(R.id.dialog_save_title_text_view);
        TextView contentTextView = view.findViewById(R.id.dialog_save_content_text_view);
        TextView okTextView = view.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancelTextView = view.findViewById(R.id.dialog_save_cancel_text_view);
        titleTextView.setText(R.string.clear);
        contentTextView.setText(R.string.clear_content);
        // 초기화 버튼
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the answers before recreate means the rebuilt screen finds no stored
                // answers for this session.
                clearSharedPref();
                clearDialog.dismiss();
                recreate();
            }
        });
        // 취소 버튼
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDialog.dismiss();
            }
        });
        clearDialog.setView(view);
        clearDialog.create();
    }

    private void showBannerAdView() {
        adView = new AdView(this);
        // The ad unit id comes from a string resource and the size from MainActivity.getAdSize.
        adView.setAdUnitId(getString(R.string.ad_test_banner_id));
        adView.setAdSize(MainActivity.getAdSize(this));
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        if (adView.getParent() != null) {
            ((LinearLayout) adView.getParent()).removeAllViews();
        }
        bannerLayout.addView(adView);
    }

    @Override
    protected void onDestroy() {
        // The static reference is cleared so it does not keep pointing at the destroyed activity.
        _CheckMbtiTestActivity = null;
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    /**
     * Keeps the percentage label and the bar in step. The bar value is what saveListToSharedPref
     * writes as progress.
     */
    public void setProgressPercent(int percent) {
        percentTextView.setText(percent + "%");
        progressBar2.setProgress(percent);
    }

    public String getTestKind() {
        return testKind;
    }

    public String getResult() {
        return result;
    }

    /**
     * A non-empty result other than the unknown string lets back and up finish without the save
     * prompt.
     */
    public void setResult(String result) {
        this.result = result;
    }

    public CheckMbtiTestAdapter getAdapter() {
        return adapter;
    }

}
