/*
 * Runs a 50-statement test screen whose answers are mirrored into a hidden web page and saved per
 * attempt. The list holds 50 CONTENT rows, with AD rows before statements 10, 20, 30 and 40, a
 * SUBMIT row before statement 25 and one at the end, 56 rows in all. A WebView loads the test
 * page, and the adapter pushes each answer to it through commandJSCheck. Answers are stored as
 * CheckList ordinals under keys eq1..eq50 in the preference file "pref_" + recentTime, and a
 * summary line for the attempt goes into "pref_all_history4". When the page first finishes
 * loading, checkSharedPref decides whether to restore an earlier attempt.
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
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.EnneagramTestAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.manager.EnneagramJavascriptInterface;
import com.manager.PreferenceManager;
import com.vo.EnneagramTestVo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EnneagramTestActivity extends AppCompatActivity {

    /**
     * Kinds of rows in the list; the adapter picks a layout per kind, and the save, load and sync
     * loops skip AD and SUBMIT rows so that only CONTENT rows map to eq keys.
     */
    public enum ViewType {
        CONTENT, SUBMIT, AD
    }

    /**
     * Answer state of a statement; its ordinal (NO 0, YES 1, DEFAULT 2) is what gets persisted and
     * sent to the page, so reordering these constants would change the meaning of saved data.
     */
    public enum CheckList {
        NO, YES, DEFAULT
    }

    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy so code outside
     * the activity can reach it.
     */
    public static EnneagramTestActivity _EnneagramTestActivity;

    private static final String ENNEAGRAM_TEST_URL = BuildConfig.ENNEAGRAM_PAGE;

    private ArrayList<EnneagramTestVo> list;
    private EnneagramTestAdapter adapter;

    private WebView webView;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private ProgressBar progressBar2;
    private TextView percentTextView;
    private AppCompatButton secondSubmitButton;
    private LinearLayout bannerLayout;

    private AlertDialog saveDialog;
    private AlertDialog loadDialog;
    private AlertDialog fontSizeDialog;
    private AlertDialog clearDialog;

    private AdView adView;

    /**
     * Timestamp that names the attempt's preference file; -1 means the intent carried none.
     */
    private long recentTime;
    /**
     * Result type from the page; empty or the "unknown" string means no result yet, which makes
     * back navigation offer to save.
     */
    private String enneagramType = "";
    /**
     * Becomes true after the first onPageFinished, so the restore check runs once per instance
     * even if the page navigates again.
     */
    private boolean isSentenceLoadFinished;
    private boolean clickNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView so the chosen sentence text size applies
        // to the inflated views.
        setTheme(getFontTheme());
        setContentView(R.layout.activity_enneagram_test);
        _EnneagramTestActivity = this;

        getIntentVars();
        // initVars must run before the other setup steps because they all use the views and
        // WebView it assigns.
        initVars();
        configWebView();
        setToolbar();
        showBannerAdView();
        configRecyclerView();
        configProgressBar();
        setClickListener();
    }

    private void getIntentVars() {
        // A missing "recentTime" extra yields -1, which later makes checkSharedPref look up the
        // newest history entry instead of loading a known attempt.
        recentTime = getIntent().getLongExtra("recentTime", -1);
        enneagramType = getIntent().getStringExtra("result");
        if (enneagramType == null) enneagramType = "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate too, re-sending every row's current state to the page.
        syncCheckList();
    }

    @Override
    public void onBackPressed() {
        // Without a result yet, leaving goes through the save prompt; once a type is known the
        // activity just closes.
        if (enneagramType.isEmpty() || enneagramType.equals(getString(R.string.unknown))) {
            createSaveDialog();
            saveDialog.show();
        } else finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.enneagram_test_activity_menu, menu);

        // Show icons in the overflow menu
        try {
            Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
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
                // Same rule as onBackPressed: the up button prompts to save until a result type
                // exists.
                if (enneagramType.isEmpty() || enneagramType.equals(getString(R.string.unknown))) {
                    createSaveDialog();
                    saveDialog.show();
                } else finish();
                break;
            case R.id.menu_list_refresh:
                createClearDialog();
                clearDialog.show();
                break;
            case R.id.menu_font_resize:
                createFontSizeDialog();
                fontSizeDialog.show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private int getFontTheme() {
        // A value of -1 means no size was ever chosen, so 0 (normal) is stored and used; any
        // stored value other than 0 or 1 maps to the largest theme.
        int theme = PreferenceManager.getInt(getApplicationContext(), "sizeTheme", "pref_font_size");
        if (theme == -1) {
            PreferenceManager.setInt(getApplicationContext(), "sizeTheme", 0, "pref_font_size");
            theme = 0;
        }
        int themeId;
        switch (theme) {
            case 0:
                themeId = R.style.NormalSentenceTextTheme;
                break;
            case 1:
                themeId = R.style.BigSentenceTextTheme;
                break;
            default:
                themeId = R.style.BigBigSentenceTextTheme;
                break;
        }
        return themeId;
    }

    private void setToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setClickListener() {
        secondSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission is handed to the adapter, which talks to the page.
                adapter.commandJSSubmit();
            }
        });
    }

    private void checkSharedPref() {
        // With no timestamp from the intent, the newest history entry is inspected; with one, that
        // attempt is restored directly.
        if (recentTime == -1) {
            List<String> recentList = PreferenceManager.getStringAll(EnneagramTestActivity.this, "pref_all_history4");
            // Sorting in reverse string order puts the entry that sorts highest first; its first
            // comma field is taken as the timestamp and its fourth as the result type.
            Collections.sort(recentList, Collections.reverseOrder());

            // No history at all starts a fresh attempt named by the current time.
            if (recentList.size() == 0)
                recentTime = System.currentTimeMillis();
            else {
                recentTime = Long.valueOf(recentList.get(0).split(",")[0]);
                enneagramType = recentList.get(0).split(",")[3];
                // Offer to load the latest record if any answer was saved
                for (int i = 1; i <= 50; i++) {
                    int eq = PreferenceManager.getInt(EnneagramTestActivity.this, "eq" + i, "pref_" + recentTime);
                    if (eq != 2 && eq != -1) {
                        createLoadDialog();
                        loadDialog.show();
                        return;
                    }
                }
            }
        } else loadSharedPrefToList();
    }

    private void loadSharedPrefToList() {
        // Starts at the first SUBMIT row (index 26) and is moved to the first unanswered statement
        // found, so the list scrolls there or to the submit row when all are answered.
        int position = getNextButtonPosition();

        int count = 1;
        // Stops before the final SUBMIT row; count walks eq1..eq50 across CONTENT rows only,
        // skipping AD and SUBMIT rows.
        for (int i = 0; i < list.size() - 1; i++) {
            if (list.get(i).getViewType() == ViewType.AD || list.get(i).getViewType() == ViewType.SUBMIT)
                continue;
            int eq = PreferenceManager.getInt(EnneagramTestActivity.this, "eq" + count++, "pref_" + recentTime);
            // A missing key means the statement was never saved, so it becomes DEFAULT (ordinal
            // 2).
            if (eq == -1) eq = 2;
            list.get(i).setCheckList(CheckList.values()[eq]);
            // count was already incremented, so count - 2 is the zero-based statement index; e.g.
            // for eq1 count is 2 here and index 0 is sent.
            adapter.commandJSCheck(count - 2, eq);
            adapter.notifyItemChanged(i);

            // The position test is true only until the first unanswered row is recorded, so later
            // unanswered rows do not move it.
            if ((eq == 2 || eq == -1) && position == getNextButtonPosition())
                position = i;
        }

        adapter.scrollToPosition(position);
    }

    public void saveListToSharedPref() {
        int count = 1;
        for (int i = 0; i < list.size() - 1; i++) {
            if (list.get(i).getViewType() == ViewType.AD || list.get(i).getViewType() == ViewType.SUBMIT)
                continue;
            // Stores each CONTENT row's ordinal as eq1..eq50 in this attempt's file, the same
            // numbering loadSharedPrefToList reads back.
            PreferenceManager.setInt(EnneagramTestActivity.this, "eq" + count++, list.get(i).getCheckList().ordinal(), "pref_" + recentTime);
        }

        // The history entry is keyed by the timestamp and holds title, progress percent, result
        // type or the "unknown" string when empty, and the save time, all joined by commas.
        PreferenceManager.setString(EnneagramTestActivity.this, String.valueOf(recentTime),
                (enneagramType != null && enneagramType.isEmpty()) ?
                        getString(R.string.enneagram_title) + "," + progressBar2.getProgress() + "," + getString(R.string.unknown) + "," + System.currentTimeMillis() :
                        getString(R.string.enneagram_title) + "," + progressBar2.getProgress() + "," + enneagramType + "," + System.currentTimeMillis()
                , "pref_all_history4");
    }

    private void clearSharedPref() {
        // Only the attempt's answer file is cleared; its summary line in "pref_all_history4"
        // stays.
        PreferenceManager.clear(EnneagramTestActivity.this, "pref_" + recentTime);
    }

    private void initVars() {
        // The WebView is created in code rather than found in the layout, and is destroyed in
        // onDestroy.
        webView = new WebView(EnneagramTestActivity.this);
        progressBar = findViewById(R.id.enneagram_test_progress_bar);
        recyclerView = findViewById(R.id.enneagram_test_recycler_view);
        toolbar = findViewById(R.id.enneagram_test_toolbar);
        secondSubmitButton = findViewById(R.id.enneagram_test_second_submit_button);
        progressBar2 = findViewById(R.id.enneagram_test_progress_bar_horizontal);
        percentTextView = findViewById(R.id.enneagram_test_percent_text_view);
        bannerLayout = findViewById(R.id.enneagram_ad_layout);
    }

    private void configWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                Log.d("Test", "url: " + url);
                // Every navigation is loaded inside the same WebView instead of leaving the app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Restore logic waits for the first finished page, since restoring sends answers
                // to the page through the adapter.
                if (!isSentenceLoadFinished) checkSharedPref();
                isSentenceLoadFinished = true;
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });
        // Exposes the interface to the page's JavaScript under the name "Android".
        webView.addJavascriptInterface(new EnneagramJavascriptInterface(), "Android");

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);

        webView.loadUrl(ENNEAGRAM_TEST_URL);
    }

    private void configRecyclerView() {
        // The list must be filled before the adapter is built around it.
        setAdapterList();
        adapter = new EnneagramTestAdapter(R.layout.activity_enneagram_test_list_content_item, R.layout.activity_enneagram_test_list_submit_item,
                R.layout.activity_enneagram_test_list_ad_item, list, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void setAdapterList() {
        if (list == null) list = new ArrayList<>();

        // Statement text comes from string resources named eq1..eq50, looked up by name; AD rows
        // take id -1 and SUBMIT rows -2, the CONTENT row keeps its statement number.
        for (int i = 1; i <= 50; i++) {
            // The AD row is added before the statement, so e.g. statement 10 lands at index 10 and
            // the AD row at 9.
            if (i == 10 || i == 20 || i == 30 || i == 40)
                list.add(new EnneagramTestVo("", CheckList.DEFAULT, ViewType.AD, -1));
            // Puts a SUBMIT row at index 26, ahead of statement 25; getNextButtonPosition returns
            // this index.
            if (i == 25)
                list.add(new EnneagramTestVo("", CheckList.DEFAULT, ViewType.SUBMIT, -2));

            String key = "eq" + i;
            String sentence = getString(getResources().getIdentifier(key, "string", getPackageName()));
            list.add(new EnneagramTestVo(sentence, CheckList.DEFAULT, ViewType.CONTENT, i));
        }
        // The trailing SUBMIT row is the one every save, load and sync loop excludes with size() -
        // 1.
        list.add(new EnneagramTestVo("", CheckList.DEFAULT, ViewType.SUBMIT, -2));
    }

    private void configProgressBar() {
        // Hides the loading spinner only if the page has already finished; otherwise
        // onPageFinished hides it.
        if (isSentenceLoadFinished)
            progressBar.setVisibility(View.GONE);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public AppCompatButton getSecondSubmitButton() {
        return secondSubmitButton;
    }

    private void syncCheckList() {
        int pos = 0;
        // Re-sends each CONTENT row's ordinal with a zero-based statement index, matching the
        // index used in loadSharedPrefToList.
        for (int i = 0; i < list.size() - 1; i++) {
            if (list.get(i).getViewType() == ViewType.AD || list.get(i).getViewType() == ViewType.SUBMIT)
                continue;

            int eq = list.get(i).getCheckList().ordinal();
            adapter.commandJSCheck(pos++, eq);
        }
    }

    private void createSaveDialog() {
        saveDialog = new AlertDialog.Builder(this).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);

        TextView okTextView = dialogView.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancelTextView = dialogView.findViewById(R.id.dialog_save_cancel_text_view);

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving happens before finish so the attempt's answers and history line are
                // written while the list is still available.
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

        saveDialog.setView(dialogView);
        saveDialog.create();
    }

    private void createLoadDialog() {
        // Not cancelable, so the user must choose between loading the earlier attempt and starting
        // a new one.
        loadDialog = new AlertDialog.Builder(this).setCancelable(false).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);

        TextView titleTextView = dialogView.findViewById(R.id.dialog_save_title_text_view);
        TextView contentTextView = dialogView.findViewById(R.id.dialog_save_content_text_view);
        TextView okTextView = dialogView.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancelTextView = dialogView.findViewById(R.id.dialog_save_cancel_text_view);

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
                // Starting over opens a new attempt named by the current time, saves it with every
                // row still DEFAULT, and recreates the screen.
                recentTime = System.currentTimeMillis();
                enneagramType = "";
                saveListToSharedPref();
                loadDialog.dismiss();

                recreate();
            }
        });

        loadDialog.setView(dialogView);
        loadDialog.create();
    }

    private void createFontSizeDialog() {
        // Three size choices whose indexes match the stored "sizeTheme" values read by
        // getFontTheme.
        SpannableString[] items = new SpannableString[3];
        items[0] = new SpannableString(getString(R.string.normal));
        items[1] = new SpannableString(getString(R.string.large));
        items[2] = new SpannableString(getString(R.string.very_large));

        // Each label is drawn at its own size, 16, 20 or 24 dip, to preview the choice.
        items[0].setSpan(new AbsoluteSizeSpan(16, true), 0, items[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        items[1].setSpan(new AbsoluteSizeSpan(20, true), 0, items[1].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        items[2].setSpan(new AbsoluteSizeSpan(24, true), 0, items[2].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        fontSizeDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.font_size)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0: {
                                PreferenceManager.setInt(getApplicationContext(), "sizeTheme", 0, "pref_font_size");
                                setTheme(R.style.NormalSentenceTextTheme);
                                // Answers are saved before recreate, because the new instance
                                // rebuilds the list from scratch and restores from preferences.
                                saveListToSharedPref();
                                recreate();
                                break;
                            }
                            case 1: {
                                PreferenceManager.setInt(getApplicationContext(), "sizeTheme", 1, "pref_font_size");
                                setTheme(R.style.BigSentenceTextTheme);
                                saveListToSharedPref();
                                recreate();
                                break;
                            }
                            case 2: {
                                PreferenceManager.setInt(getApplicationContext(), "sizeTheme", 2, "pref_font_size");
                                setTheme(R.style.BigBigSentenceTextTheme);
                                saveListToSharedPref();
                                recreate();
                                break;
                            }
                        }
                    }
                })
                .create();
    }

    private void createClearDialog() {
        clearDialog = new AlertDialog.Builder(this).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);

        TextView titleTextView = dialogView.findViewById(R.id.dialog_save_title_text_view);
        TextView contentTextView = dialogView.findViewById(R.id.dialog_save_content_text_view);
        TextView okTextView = dialogView.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancelTextView = dialogView.findViewById(R.id.dialog_save_cancel_text_view);

        titleTextView.setText(R.string.clear);
        contentTextView.setText(R.string.clear_content);

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wipes this attempt's stored answers, then recreate rebuilds an empty list.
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

        clearDialog.setView(dialogView);
        clearDialog.create();
    }

    private void showBannerAdView() {
        adView = new AdView(this);
        // The ad unit id comes from a string resource and the size from MainActivity.getAdSize.
        adView.setAdUnitId(getString(R.string.ad_test_banner_id));

        AdSize adSize = MainActivity.getAdSize(this);
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Detaches the AdView from any previous LinearLayout parent before adding it, since a view
        // can have only one parent.
        if (adView.getParent() != null)
            ((LinearLayout) adView.getParent()).removeAllViews();
        bannerLayout.addView(adView);
    }

    public void setProgressPercent(int progress) {
        // Updates both the label and the horizontal bar; the bar's value is what
        // saveListToSharedPref stores as progress.
        percentTextView.setText(progress + "%");
        progressBar2.setProgress(progress);
    }

    public void setEnneagramType(String enneagramType) {
        this.enneagramType = enneagramType;
    }

    public boolean isClickNext() {
        return clickNext;
    }

    public void setClickNext(boolean clickNext) {
        this.clickNext = clickNext;
    }

    /**
     * Returns the index of the first SUBMIT row, 26 for the list built by setAdapterList, or 0 if
     * there is none.
     */
    public int getNextButtonPosition() {
        int position = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getViewType() == ViewType.SUBMIT) {
                position = i;
                break;
            }
        }
        return position;
    }

    public WebView getWebView() {
        return webView;
    }

    public EnneagramTestAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onDestroy() {
        // Clears the static handle so it does not keep pointing at a destroyed activity, then
        // releases the ad and web views before the superclass call.
        _EnneagramTestActivity = null;
        if (adView != null) adView.destroy();
        if (webView != null) webView.destroy();
        super.onDestroy();
    }
}
