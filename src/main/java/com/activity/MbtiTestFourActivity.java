/*
 * Runs a 288-question test as one scrolling list whose answers are saved per session and can be
 * resumed later. onCreate applies the stored font theme, reads the launch extras, binds the views,
 * then builds the list and adapter before checkSharedPref, because restoring answers writes into
 * both. A session is identified by recentTime: answers go to the preference file "pref_" +
 * recentTime under keys q1..q288, and a summary line goes to the "pref_all_history26" store under
 * the same time. The save, load, clear and font dialogs all end by saving, finishing or
 * recreating, so state survives only through preferences.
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

import com.adapter.MbtiTestFourAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.vo.MbtiTestVo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MbtiTestFourActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private AppCompatButton secondSubmitButton;
    private ProgressBar progressBar2;
    private TextView percentTextView;

    private AlertDialog saveDialog;
    private AlertDialog loadDialog;
    private AlertDialog clearDialog;
    private AlertDialog fontSizeDialog;
    private MbtiTestFourAdapter adapter;
    private ArrayList<MbtiTestVo> list;
    private int clickNextCount;
    private long recentTime;
    private String mbtiType = "";
    private LinearLayout bannerLayout;
    private AdLoader adLoader;
    private AdView adView;

    /**
     * Set in onCreate and nulled in onDestroy so other code can reach the live instance while it
     * exists.
     */
    public static MbtiTestFourActivity _MbtiTestFourActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView so the inflated views pick up the chosen text size.
        setTheme(getFontTheme());
        setContentView(R.layout.activity_mbti_test);

        // The order below matters: views must be found before the toolbar and banner use them, and
        // the list and adapter must exist before checkSharedPref may load answers into them.
        _MbtiTestFourActivity = this;

        getIntentVars();
        initVars();
        setToolbar();
        showBannerAdView();
        configRecyclerView();
        setClickListener();
        checkSharedPref();
    }

    private void getIntentVars() {
        // -1 means no session was passed in, which sends checkSharedPref down the history-search
        // path.
        recentTime = getIntent().getLongExtra("recentTime", -1);
        mbtiType = getIntent().getStringExtra("result");
        // A missing extra is normalised to "" so the isEmpty checks in onBackPressed and the home
        // button cannot hit null.
        if (mbtiType == null) {
            mbtiType = "";
        }
    }

    @Override
    public void onBackPressed() {
        // An empty or "unknown" type means the test is not finished, so leaving asks whether to
        // save first; a finished test closes without saving.
        if (mbtiType.isEmpty() || mbtiType.equals(getString(R.string.unknown))) {
            createSaveDialog();
            saveDialog.show();
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mbti_test_activity_menu, menu);

        try {
            // Calls the menu implementation's non-public setOptionalIconsVisible by reflection so
            // overflow items show their icons; any failure is only logged and the menu is still
            // shown.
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
        switch (item.getItemId()) {
            case android.R.id.home:
                // Same rule as onBackPressed, so the toolbar arrow and the back key behave alike.
                if (mbtiType.isEmpty() || mbtiType.equals(getString(R.string.unknown))) {
                    createSaveDialog();
                    saveDialog.show();
                } else {
                    finish();
                }
                break;
            case R.id.menu_font_resize:
                // Each dialog is rebuilt on every selection, so its listeners always see the
                // current field values.
                createFontSizeDialog();
                fontSizeDialog.show();
                break;
            case R.id.menu_list_refresh:
                createClearDialog();
                clearDialog.show();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private int getFontTheme() {
        // 폰트 크기 변경에 따른 테마 변경
        int theme = com.manager.PreferenceManager.getInt(getApplicationContext(), "sizeTheme", "pref_font_size");
        int currentStyle = R.style.BigBigSentenceTextTheme;
        // A stored -1 is treated as unset and replaced by 0 so later reads find a real value.
        if (theme == -1) {
            com.manager.PreferenceManager.setInt(getApplicationContext(), "sizeTheme", 0, "pref_font_size");
            theme = 0;
        }

        // 0 maps to the normal theme and 1 to the big one; any other value, including 2 from the
        // font dialog, keeps the biggest theme set above.
        switch (theme) {
            case 0:
                currentStyle = R.style.NormalSentenceTextTheme;
                break;
            case 1:
                currentStyle = R.style.BigSentenceTextTheme;
                break;
            default:
                break;
        }

        return currentStyle;
    }

    private void setToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle(getString(R.string.mbti_288_title));
    }

    private void setClickListener() {
        secondSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second submit button only forwards to the adapter, so both submit paths
                // share one handler.
                adapter.submit();
            }
        });
    }

    private void checkSharedPref() {
        // SharedPref 확인 후 recentTime, mbtiType 설정
        if (recentTime == -1) {
            // Each entry is expected to start with the session time and hold the result type in
            // its fourth comma-separated field.
            List<String> historyList = com.manager.PreferenceManager.getStringAll(this, "pref_all_history26");
            // Descending string order puts the newest time first as long as the timestamps have
            // the same number of digits.
            Collections.sort(historyList, Collections.reverseOrder());

            if (historyList.size() == 0) {
                // No history at all starts a fresh session stamped with the current time.
                recentTime = System.currentTimeMillis();
            } else {
                recentTime = Long.valueOf(historyList.get(0).split(",")[0]);
                mbtiType = historyList.get(0).split(",")[3];

                // Any stored answer other than 5 or -1 counts as real progress; the break shows
                // the load prompt at most once. If none is found there is no prompt and the
                // activity keeps that session's time, so later saves write into it.
                for (int i = 1; i <= 288; i++) {
                    int checkList = com.manager.PreferenceManager.getInt(this, "q" + i, "pref_" + recentTime);

                    if (checkList != 5 && checkList != -1) {
                        // 불러올게 있다고 alert
                        createLoadDialog();
                        loadDialog.show();
                        break;
                    }
                }
            }
        } else {
            // history 에서 들어온 경우 바로 불러오기
            loadSharedPrefToList();
        }
    }

    /**
     * Content rows are numbered by k in list order, so q1..q288 line up with rows even though ad
     * and submit rows are interleaved.
     */
    private void loadSharedPrefToList() {
        // SharedPref 의 체크를 리스트에 적용
        int scrollPosition = getNextButtonPosition();
        int k = 1;
        // Stops before the last element, which is always the trailing submit row.
        for (int j = 0; j < list.size() - 1; j++) {
            if (list.get(j).getViewType() != MbtiTestVo.ViewType.AD && list.get(j).getViewType() != MbtiTestVo.ViewType.SUBMIT) {
                int checkList = com.manager.PreferenceManager.getInt(this, "q" + (k++), "pref_" + recentTime);
                if (checkList == -1) {
                    // A missing answer becomes 5, which is then used as an index into
                    // CheckList.values().
                    checkList = 5;
                }
                list.get(j).setCheckList(MbtiTestVo.CheckList.values()[checkList]);
                adapter.notifyItemChanged(j);

                // Example: if q1 to q3 are answered and q4 is not, q4 sits at index 3 (the first
                // ad comes before q8), so the list scrolls there; if every question is answered it
                // scrolls to the submit row at index 80.
                if ((checkList == 5 || checkList == -1) && scrollPosition == getNextButtonPosition()) {
                    scrollPosition = j;
                }
            }
        }
        adapter.scrollToPosition(scrollPosition);
    }

    public void saveListToSharedPref() {
        int k = 1;
        for (int i = 0; i < list.size() - 1; i++) {
            if (list.get(i).getViewType() != MbtiTestVo.ViewType.AD && list.get(i).getViewType() != MbtiTestVo.ViewType.SUBMIT) {
                // Stores the answer's ordinal, which loadSharedPrefToList turns back into a
                // CheckList through values().
                com.manager.PreferenceManager.setInt(this, "q" + (k++), list.get(i).getCheckList().ordinal(), "pref_" + recentTime);
            }
        }

        // The history line holds the test title, current progress, the type (or the "unknown"
        // string when empty) and the save time; the entry is keyed by recentTime, so saving again
        // overwrites the same session.
        com.manager.PreferenceManager.setString(this, String.valueOf(recentTime), (mbtiType != null && mbtiType.isEmpty()) ? getString(R.string.mbti_288_title) + "," + progressBar2.getProgress() + "," + getString(R.string.unknown) + "," + System.currentTimeMillis() : getString(R.string.mbti_288_title) + "," + progressBar2.getProgress() + "," + mbtiType + "," + System.currentTimeMillis(), "pref_all_history26");
    }

    private void clearSharedPref() {
        // Removes only this session's answers; its history line stays.
        com.manager.PreferenceManager.clear(this, "pref_" + recentTime);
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
        // The three layouts serve content, submit and ad rows, and the adapter works on this same
        // list instance, so changes made here show once notified.
        adapter = new MbtiTestFourAdapter(R.layout.activity_mbti_test_list_content_item, R.layout.activity_mbti_test_list_submit_item, R.layout.activity_mbti_test_list_ad_item, list, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void setAdapterList() {
        if (list == null) {
            list = new ArrayList<>();
        }

        // The list ends up with 328 rows: 288 questions, 36 ads, three extra submit rows and one
        // trailing submit row.
        for (int i = 1; i <= 288; i++) {
            // 8 문항마다 광고 추가
            if (i == 8 || i == 16 || i == 24 || i == 32 || i == 40 || i == 48 || i == 56 || i == 64 || i == 72 || i == 80 || i == 88 || i == 96 || i == 104 || i == 112 || i == 120 || i == 128 || i == 136 || i == 144 || i == 152 || i == 160 || i == 168 || i == 176 || i == 184 || i == 192 || i == 200 || i == 208 || i == 216 || i == 224 || i == 232 || i == 240 || i == 248 || i == 256 || i == 264 || i == 272 || i == 280 || i == 288) {
                list.add(new MbtiTestVo("", MbtiTestVo.CheckList.DEFAULT, MbtiTestVo.ViewType.AD, -1));
            }

            // 72, 144, 216 마다 하단에 중복 버튼 추가
            if (i == 72 || i == 144 || i == 216) {
                list.add(new MbtiTestVo("", MbtiTestVo.CheckList.DEFAULT, MbtiTestVo.ViewType.SUBMIT, -2));
            }

            String question = "q" + i;
            // Question text is looked up by resource name; if a "q" + i string is missing the id
            // is 0 and getString throws.
            int id = getResources().getIdentifier(question, "string", getPackageName());
            String title = getString(id);
            list.add(new MbtiTestVo(title, MbtiTestVo.CheckList.DEFAULT, MbtiTestVo.ViewType.CONTENT, i));
        }
        // Ads carry id -1 and submit rows -2, while content rows carry their question number.
        list.add(new MbtiTestVo("", MbtiTestVo.CheckList.DEFAULT, MbtiTestVo.ViewType.SUBMIT, -2));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public AppCompatButton getSecondSubmitButton() {
        return secondSubmitButton;
    }

    private void createSaveDialog() {
        saveDialog = new AlertDialog.Builder(this).create();

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);
        TextView okTextView = view.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancelTextView = view.findViewById(R.id.dialog_save_cancel_text_view);

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving happens before finish so the session can be offered for resume next time.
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
        // Not cancelable, so the user must choose between resuming and starting over.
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
                loadSharedPrefToList();
                loadDialog.dismiss();
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting over opens a new session stamped now and saves it at once, so after
                // recreate() it is the newest history entry rather than the old one.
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
        // Item order must match the theme numbers read by getFontTheme: 0 normal, 1 large, 2 very
        // large.
        final SpannableString[] items = new SpannableString[3];
        items[0] = new SpannableString(getString(R.string.normal)); // normal 0
        items[1] = new SpannableString(getString(R.string.large)); // large 1
        items[2] = new SpannableString(getString(R.string.very_large)); // very large 2

        // Each label is drawn at its own size (16, 20 or 24 dp) to preview the choice.
        items[0].setSpan(new AbsoluteSizeSpan(16, true),0, items[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
        items[1].setSpan(new AbsoluteSizeSpan(20, true),0, items[1].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
        items[2].setSpan(new AbsoluteSizeSpan(24, true),0, items[2].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set size

        fontSizeDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.font_size)
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int index) {
                        switch (index) {
                            case 0:
                                com.manager.PreferenceManager.setInt(getApplicationContext(), "sizeTheme", 0, "pref_font_size");
                                MbtiTestFourActivity.this.setTheme(R.style.NormalSentenceTextTheme);
                                // Answers are saved before recreate() because the new instance
                                // rebuilds the list from scratch and can only restore them from
                                // preferences.
                                saveListToSharedPref();
                                recreate();
                                break;
                            case 1:
                                com.manager.PreferenceManager.setInt(getApplicationContext(), "sizeTheme", 1, "pref_font_size");
                                MbtiTestFourActivity.this.setTheme(R.style.BigSentenceTextTheme);
                                saveListToSharedPref();
                                recreate();
                                break;
                            case 2:
                                com.manager.PreferenceManager.setInt(getApplicationContext(), "sizeTheme", 2, "pref_font_size");
                                MbtiTestFourActivity.this.setTheme(R.style.BigBigSentenceTextTheme);
                                saveListToSharedPref();
                                recreate();
                                break;
                            default:
                                break;
                        }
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

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // recreate() rebuilds the list, and with the answers gone every question starts
                // unanswered.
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


    private void showBannerAdView() {
        AdRequest adRequest;
        // A new banner view is made per activity; the parent check below only matters if it were
        // already attached.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.ad_test_banner_id));

        // The banner size comes from MainActivity.getAdSize, computed for this activity.
        adView.setAdSize(MainActivity.getAdSize(this));

        // 광고 요청
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // 기존 배너 광고 삭제
        if (adView.getParent() != null) {
            ((LinearLayout) adView.getParent()).removeAllViews();
        }
        // bannerLayout must already be bound by initVars, which onCreate runs first.
        bannerLayout.addView(adView);
    }

    public void setProgressPercent(int percent) {
        // The bar's progress is also what saveListToSharedPref writes into the history line.
        percentTextView.setText(percent + "%");
        progressBar2.setProgress(percent);
    }

    public int getClickNextCount() {
        return clickNextCount;
    }

    public void setClickNextCount(int clickNextCount) {
        this.clickNextCount = clickNextCount;
    }

    public String getMbtiType() {
        return mbtiType;
    }

    public void setMbtiType(String mbtiType) {
        this.mbtiType = mbtiType;
    }

    public MbtiTestFourAdapter getAdapter() {
        return adapter;
    }

    /**
     * Returns the index of the first submit row, or 0 if there is none; with the list built here
     * that is 80.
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
        // Clearing the static reference stops it from outliving the activity, and destroying the
        // banner releases its resources.
        _MbtiTestFourActivity = null;
        if (adView != null) adView.destroy();
        super.onDestroy();
    }
}
