/*
 * Runs the 72-question test screen: it builds a list of 72 question rows with ad rows and submit
 * rows mixed in, hands it to MbtiTestTwoAdapter, and keeps the answers in preferences per session.
 * A session is named by recentTime, taken from the launching intent or, when absent, from the
 * newest history entry. Answers live in the file "pref_" + recentTime under keys q72_1 to q72_72,
 * and a one-line summary goes into pref_all_history2. Leaving without a result, changing the font
 * size and starting over all save the list first, while clearing wipes the session file and
 * recreates the screen. The public static handle and getters expose this instance, its views and
 * its adapter to other code.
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

import com.adapter.MbtiTestTwoAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.manager.PreferenceManager;
import com.vo.MbtiTestVo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MbtiTestTwoActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ArrayList<MbtiTestVo> list;
    private Toolbar toolbar;
    private MbtiTestTwoAdapter adapter;
    private AppCompatButton secondSubmitButton;
    private ProgressBar progressBar2;
    private TextView percentTextView;

    /**
     * Each dialog is rebuilt by its create method right before it is shown, so these fields hold
     * only the latest instance, which that dialog's own button listeners dismiss.
     */
    private AlertDialog saveDialog, loadDialog, fontSizeDialog, clearDialog;

    /**
     * Set in onCreate and nulled in onDestroy, so it is null whenever no instance is alive.
     */
    public static MbtiTestTwoActivity _MbtiTestTwoActivity;

    private boolean clickNext;
    private LinearLayout bannerLayout;
    private com.google.android.gms.ads.AdView adView;
    /**
     * Session key: it names the preference file "pref_" + recentTime and the history entry; -1
     * means the intent supplied none.
     */
    private long recentTime;
    /**
     * Test result; empty or the unknown string means no result yet, which makes leaving the screen
     * offer to save.
     */
    private String mbtiType = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme must be applied before setContentView so the inflated views pick up its text
        // sizes; getFontTheme also stores the default on first run.
        setTheme(getFontTheme());
        setContentView(R.layout.activity_mbti_test);
        _MbtiTestTwoActivity = this;

        // Order matters: intent values must be read before checkSharedPref, views must be found
        // before the toolbar, ad and list are set up, and the list and adapter must exist before
        // saved answers are loaded into them.
        getIntentVars();
        initVars();
        setToolbar();
        showBannerAdView();
        configRecyclerView();
        setClickListener();
        checkSharedPref();
    }

    private void getIntentVars() {
        // -1 marks a launch without a session, which checkSharedPref handles by looking at the
        // history.
        recentTime = getIntent().getLongExtra("recentTime", -1);
        mbtiType = getIntent().getStringExtra("result");
        if (mbtiType == null) {
            mbtiType = "";
        }
    }

    @Override
    public void onBackPressed() {
        // Only a test without a result asks whether to save; one with a type just closes.
        if (mbtiType.isEmpty() || mbtiType.equals(getString(R.string.unknown))) {
            createSaveDialog();
            saveDialog.show();
        } else {
            finish();
        }

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mbti_test_activity_menu, menu);
        try {
            // Calls the menu's non-public setOptionalIconsVisible(true) by reflection so that
            // overflow items show icons; if the method is missing, the exception is only logged
            // and the menu still inflates.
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
                // Up navigation follows the same rule as onBackPressed.
                if (mbtiType.isEmpty() || mbtiType.equals(getString(R.string.unknown))) {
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
        // -1 means no size is stored yet; it is replaced by 0 and written back so later reads
        // agree.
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
            // Any stored value other than 0 or 1 falls through to the largest theme.
            default:
            case 2:
                return R.style.BigBigSentenceTextTheme;
        }
    }

    private void setToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle(getString(R.string.mbti_72_title));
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
        // With no session from the intent, the newest history entry decides whether to offer
        // restoring its answers.
        if (recentTime == -1) {
            List<String> historyList = PreferenceManager.getStringAll(MbtiTestTwoActivity.this, "pref_all_history2");
            // Reverse string order puts the lexically greatest entry at index 0, and only that
            // entry is read below.
            Collections.sort(historyList, Collections.reverseOrder());
            // No history at all starts a fresh session keyed by the current time, with nothing to
            // restore.
            if (historyList.size() == 0) {
                recentTime = System.currentTimeMillis();
                return;
            }
            // The entry is split on commas: field 0 is parsed as the session time and field 3
            // becomes the type.
            recentTime = Long.valueOf(historyList.get(0).split(",")[0]);
            mbtiType = historyList.get(0).split(",")[3];
            // The dialog appears only if at least one of the 72 stored answers is something other
            // than 5 or missing; the break keeps it to a single dialog.
            for (int i = 1; i <= 72; i++) {
                int chkList = PreferenceManager.getInt(this, "q72_" + i, "pref_" + recentTime);
                if (chkList == 5 || chkList == -1) continue;
                createLoadDialog();
                loadDialog.show();
                break;
            }
        } else {
            // A session passed in the intent is restored at once without asking.
            loadSharedPrefToList();
        }
    }

    /**
     * Copies stored answers onto content rows, mapping question number i to list index n while
     * skipping ad and submit rows, then scrolls to the first unanswered question. Example: q1 to
     * q10 are stored and q11 is missing; the ad row at index 7 shifts q11 to index 11, which
     * becomes the scroll target. If every answer exists, the target stays at the middle submit
     * row, index 39.
     */
    private void loadSharedPrefToList() {
        int chkList;
        int position = getNextButtonPosition();
        // n stops before the last element, which setAdapterList always makes the trailing submit
        // row.
        for (int i = 1, n = 0; n < list.size() - 1; n++) {
            if (list.get(n).getViewType() == MbtiTestVo.ViewType.AD || list.get(n).getViewType() == MbtiTestVo.ViewType.SUBMIT)
                continue;
            chkList = PreferenceManager.getInt(this, "q72_" + i, "pref_" + recentTime);
            // A missing key is treated as 5, the same value checkSharedPref counts as unanswered;
            // indexing values() requires each stored number to be a valid CheckList ordinal.
            if (chkList == -1) {
                chkList = 5;
            }
            list.get(n).setCheckList(MbtiTestVo.CheckList.values()[chkList]);
            adapter.notifyItemChanged(n);
            // Only the first unanswered row moves the target, because after that position no
            // longer equals the submit index.
            if (chkList == 5 || chkList == -1) {
                if (position == getNextButtonPosition()) {
                    position = n;
                }
            }
            // i advances only on content rows, so it always equals the question number of row n.
            i++;
        }
        adapter.scrollToPosition(position);
    }

    /**
     * Writes each content row's CheckList ordinal as q72_<number> into the session file, then
     * stores the summary title,progress,type,save-time under key recentTime in pref_all_history2.
     */
    public void saveListToSharedPref() {
        int i = 1;
        for (int n = 0; n < list.size() - 1; n++) {
            if (list.get(n).getViewType() == MbtiTestVo.ViewType.AD || list.get(n).getViewType() == MbtiTestVo.ViewType.SUBMIT)
                continue;
            PreferenceManager.setInt(MbtiTestTwoActivity.this, "q72_" + i,
                    list.get(n).getCheckList().ordinal(), "pref_" + recentTime);
            i++;
        }
        // An empty type is written as the unknown string so the summary always has a type field;
        // progress is read from the bar that setProgressPercent last set.
        PreferenceManager.setString(MbtiTestTwoActivity.this, String.valueOf(recentTime), mbtiType != null && mbtiType.isEmpty() ? getString(R.string.mbti_72_title) + "," + progressBar2.getProgress() + "," + getString(R.string.unknown) + "," + System.currentTimeMillis() :
                getString(R.string.mbti_72_title) + "," + progressBar2.getProgress() + "," + mbtiType + "," + System.currentTimeMillis(), "pref_all_history2");
    }

    private void clearSharedPref() {
        // Removes every stored answer for this session; the history entry in pref_all_history2
        // stays in place.
        PreferenceManager.clear(this, "pref_" + recentTime);
    }

    private void initVars() {

        recyclerView = (RecyclerView) findViewById(R.id.mbti_test_recycler_view);
        toolbar = (Toolbar) findViewById(R.id.mbti_test_toolbar);
        secondSubmitButton = (AppCompatButton) findViewById(R.id.mbti_test_second_submit_button);
        progressBar2 = (ProgressBar) findViewById(R.id.mbti_test_progress_bar_horizontal);
        percentTextView = (TextView) findViewById(R.id.mbti_test_percent_text_view);

        bannerLayout = (LinearLayout) findViewById(R.id.mbti_test_ad_layout);

    }

    private void configRecyclerView() {
        setAdapterList();
        // The three layouts match the content, submit and ad view types used in the list.
        adapter = new MbtiTestTwoAdapter(R.layout.activity_mbti_test_list_content_item, R.layout.activity_mbti_test_list_submit_item, R.layout.activity_mbti_test_list_ad_item, list, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Builds 82 rows: 72 questions, an ad row before each of questions 8, 16, …, 64, a submit row
     * before question 36 (index 39, after 35 questions and 4 ads) and a final submit row. Ad rows
     * carry number -1, submit rows -2, content rows their question number.
     */
    private void setAdapterList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        for (int i = 1; i <= 72; i++) {
            if (i == 8 || i == 16 || i == 24 || i == 32 || i == 40 || i == 48 || i == 56 || i == 64) {
                list.add(new MbtiTestVo("", MbtiTestVo.CheckList.DEFAULT, MbtiTestVo.ViewType.AD, -1));
            }
            if (i == 36) {
                list.add(new MbtiTestVo("", MbtiTestVo.CheckList.DEFAULT, MbtiTestVo.ViewType.SUBMIT, -2));
            }

            // Question text comes from string resources named q72_1 to q72_72, looked up by name;
            // an unknown name gives id 0, for which getString throws.
            String content = getString(getResources().getIdentifier("q72_" + i, "string", getPackageName()));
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
     * Built anew on each back or up press; confirming saves the answers and finishes, cancelling
     * keeps the test open.
     */
    private void createSaveDialog() {
        saveDialog = new AlertDialog.Builder(this).create();

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);

        TextView okTextView = (TextView) dialogView.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancelTextView = (TextView) dialogView.findViewById(R.id.dialog_save_cancel_text_view);
        okTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveListToSharedPref();
                saveDialog.dismiss();
                finish();
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveDialog.dismiss();
            }
        });


        saveDialog.setView(dialogView);
        saveDialog.create();

    }

    private void createLoadDialog() {
        // Not cancelable, so the user must choose between restoring the stored answers and
        // starting over.
        loadDialog = new AlertDialog.Builder(this).setCancelable(false).create();

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);
        TextView titleTextView = (TextView) dialogView.findViewById(R.id.dialog_save_title_text_view);
        TextView contentTextView = (TextView) dialogView.findViewById(R.id.dialog_save_content_text_view);

        TextView okTextView = (TextView) dialogView.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancelTextView = (TextView) dialogView.findViewById(R.id.dialog_save_cancel_text_view);
        titleTextView.setText(R.string.load);
        contentTextView.setText(R.string.load_content);
        okTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadSharedPrefToList();
                loadDialog.dismiss();
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starting over moves to a new session time, clears the type, saves the current
                // list as that session's first snapshot and history entry, then recreates the
                // screen.
                recentTime = System.currentTimeMillis();
                mbtiType = "";
                saveListToSharedPref();
                loadDialog.dismiss();
                recreate();
            }
        });

        loadDialog.setView(dialogView);
        loadDialog.create();

    }

    private void createFontSizeDialog() {
        // 다이얼로그를 생성할 빌더를 생성하여 해당 빌더에 속성을 설정할 수 있습니다.
        // 메소드를 통해 설정하며 메소드의 리턴형은 다시 빌더 객체입니다.
        SpannableString[] items = {new SpannableString(getString(R.string.normal)), new SpannableString(getString(R.string.large)), new SpannableString(getString(R.string.very_large))};
        // Each option is drawn at 16, 20 or 24 dp to preview its own size.
        items[0].setSpan(new AbsoluteSizeSpan(16, true), 0, items[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        items[1].setSpan(new AbsoluteSizeSpan(20, true), 0, items[1].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        items[2].setSpan(new AbsoluteSizeSpan(24, true), 0, items[2].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.font_size)
                .setItems(items, new DialogInterface.OnClickListener() {
                    // which is the item index and equals the stored sizeTheme value; answers are
                    // saved before recreate because the rebuilt activity builds a fresh list and
                    // reads the theme again in getFontTheme.
                    public void onClick(DialogInterface dialog, int which) {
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
                });
        fontSizeDialog = builder.create();
    }

    private void createClearDialog() {
        clearDialog = new AlertDialog.Builder(this).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);
        TextView titleTextView = (TextView) dialogView.findViewById(R.id.dialog_save_title_text_view);
        TextView contentTextView = (TextView) dialogView.findViewById(R.id.dialog_save_content_text_view);

        TextView okTextView = (TextView) dialogView.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancelTextView = (TextView) dialogView.findViewById(R.id.dialog_save_cancel_text_view);
        titleTextView.setText(R.string.clear);
        contentTextView.setText(R.string.clear_content);
        okTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Confirming wipes this session's answers and recreates the screen, which starts
                // again from the launching intent.
                clearSharedPref();
                clearDialog.dismiss();
                recreate();
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clearDialog.dismiss();
            }
        });

        clearDialog.setView(dialogView);
        clearDialog.create();
    }

    private void showBannerAdView() {
        // A new AdView is created on each call and added to bannerLayout; its unit id comes from a
        // string resource and its size from MainActivity.getAdSize.
        adView = new com.google.android.gms.ads.AdView(this);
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
     * The same number is shown with a % sign and set as the bar's progress; saveListToSharedPref
     * later records that progress in the history.
     */
    public void setProgressPercent(int pos) {
        percentTextView.setText(pos + "%");
        progressBar2.setProgress(pos);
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




    public MbtiTestTwoAdapter getAdapter() {
        return adapter;
    }

    /**
     * Index of the first submit row (39 for the list setAdapterList builds), or 0 if there is
     * none; used as the default scroll target when loading.
     */
    public int getNextButtonPosition() {
        int position = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getViewType() == MbtiTestVo.ViewType.SUBMIT) {
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    protected void onDestroy() {
        // Drops the static handle and releases the ad view before the activity goes away.
        _MbtiTestTwoActivity = null;
        if (adView != null) adView.destroy();
        super.onDestroy();
    }
}
