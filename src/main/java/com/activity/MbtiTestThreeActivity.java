/*
 * Runs a 192-question MBTI test screen: it builds a RecyclerView list of questions, interleaved
 * ads and submit rows, shows a banner ad, and keeps answers in per-session preference files. Each
 * session is keyed by recentTime, a millisecond timestamp. Answers are stored as q1..q192 in the
 * file "pref_"+recentTime, and a summary line goes into "pref_all_history3". On start, the
 * activity either reloads the session passed in the intent or offers to resume the newest saved
 * session. Leaving without a known result, changing font size or clearing answers saves or resets
 * that storage and then rebuilds the activity with recreate().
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

import com.adapter.MbtiTestThreeAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.manager.PreferenceManager;
import com.vo.MbtiTestVo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MbtiTestThreeActivity extends AppCompatActivity {
  /**
   * Static handle to the live instance so other code can reach it; set in onCreate and nulled in
   * onDestroy so it does not outlive the activity.
   */
  public static MbtiTestThreeActivity _MbtiTestThreeActivity;

  private RecyclerView recyclerView;
  private Toolbar toolbar;
  private AppCompatButton secondSubmitButton;
  private ProgressBar progressBar2;
  private TextView percentTextView;
  private LinearLayout bannerLayout;
  private AdLoader adLoader;
  private AdView adView;
  private MbtiTestThreeAdapter adapter;
  private ArrayList<MbtiTestVo> list;
  private int clickNextCount;
  private String mbtiType = ""; //MBTI 검사 결과
  private long recentTime; //최근에 접속한 시간 데이터 값의 키
  private AlertDialog saveDialog;
  private AlertDialog loadDialog;
  private AlertDialog fontSizeDialog;
  private AlertDialog clearDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The font theme is applied before setContentView so the inflated layout picks up the chosen
    // text sizes.
    super.setTheme(getFontTheme());
    setContentView(R.layout.activity_mbti_test);
    _MbtiTestThreeActivity = this;

    // Order matters: views must be found before the toolbar and ad are set up, and the list and
    // adapter must exist before checkSharedPref, which may write answers into them.
    getIntentVars();
    initVars();
    setToolbar();
    showBannerAdView();
    configRecyclerView();
    setClickListener();
    checkSharedPref();
  }

  private void getIntentVars() {
    // -1 means no session was passed in, which makes checkSharedPref look for the newest saved
    // session instead.
    recentTime = getIntent().getLongExtra("recentTime", -1);
    mbtiType = getIntent().getStringExtra("result");
    if (mbtiType == null) {
      mbtiType = "";
    }
  }

  @Override
  public void onBackPressed() {
    // A non-empty result that is not the "unknown" string means the test was finished, so nothing
    // needs saving; otherwise the user is asked whether to save progress.
    if (!mbtiType.isEmpty() && !mbtiType.equals(getString(R.string.unknown))) {
      finish();
    } else {
      createSaveDialog();
      saveDialog.show();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.mbti_test_activity_menu, menu);
    try {
      // setOptionalIconsVisible is not public, so reflection is used to show icons in the overflow
      // menu; if it fails, the menu still works and the error is only logged.
      Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
      m.setAccessible(true);
      m.invoke(menu, true);
    } catch (Exception ex) {
      Log.d("Test", ex.toString());
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        if (!mbtiType.isEmpty() && !mbtiType.equals(getString(R.string.unknown))) {
          finish();
        } else {
          createSaveDialog();
          saveDialog.show();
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
    // -1 is treated as "never set" and replaced by 0 (normal). Any stored value other than 0 or 1
    // falls through to the largest theme.
    int sizeTheme = PreferenceManager.getInt(this.getApplicationContext(), "sizeTheme", "pref_font_size");
    if (sizeTheme == -1) {
      PreferenceManager.setInt(this.getApplicationContext(), "sizeTheme", 0, "pref_font_size");
      sizeTheme = 0;
    }

    switch (sizeTheme) {
      case 0: return R.style.NormalSentenceTextTheme;
      case 1: return R.style.BigSentenceTextTheme;
    }

    return R.style.BigBigSentenceTextTheme;
  }

  private void setToolbar() {
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    toolbar.setTitle(getString(R.string.mbti_192_title));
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
    // With no session key from the intent, the first entry of the history list after a reverse
    // string sort is taken. Its first comma field becomes recentTime and its fourth becomes
    // mbtiType.
    if (recentTime == -1) {
      List<String> sharedPrefList = PreferenceManager.getStringAll(this, "pref_all_history3");
      Collections.sort(sharedPrefList, Collections.<String>reverseOrder());

      if (sharedPrefList.size() == 0) {
        // No history yet, so a fresh key is started from the current time and nothing is loaded.
        recentTime = System.currentTimeMillis();
      } else {
        recentTime = Long.valueOf(sharedPrefList.get(0).split(",")[0]);
        mbtiType = sharedPrefList.get(0).split(",")[3];

        for (int i = 1; i <= 192; i++) {
          int answer = PreferenceManager.getInt(this, "q" + i, "pref_" + recentTime);

          // 5 and -1 both count as unanswered. The load prompt appears only if at least one stored
          // answer differs from these; if none does, the list stays at its defaults but keeps the
          // old key.
          if (answer != 5 && answer != -1) { //답변한 값이 있다면 로드를 할 것인지 묻는다.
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
   * Copies stored answers onto content rows in order, using num to number content rows q1..q192
   * and skipping ad and submit rows. It then scrolls to the first unanswered question, or to the
   * first submit row if every question is answered.
   */
  private void loadSharedPrefToList() {
    int position = getNextButtonPosition();
    int num = 1;
    // The loop stops before the last element, which setAdapterList always makes the trailing
    // submit row.
    for (int i = 0; i < list.size() - 1; i++) {
      //광고와 제출 버튼이 아닐 때
      if (list.get(i).getViewType() != MbtiTestVo.ViewType.AD && list.get(i).getViewType() != MbtiTestVo.ViewType.SUBMIT) {
        int answer = PreferenceManager.getInt(this, "q" + (num++), "pref_" + recentTime);

        if (answer == -1) {
          // A missing answer is treated like the unanswered value 5, so values()[answer] is never
          // indexed with -1.
          answer = 5;
        }

        list.get(i).setCheckList(MbtiTestVo.CheckList.values()[answer]);
        adapter.notifyItemChanged(i);

        if (answer == 5 || answer == -1) {
          // position changes only while it still equals the first submit index, so only the first
          // unanswered row is kept.
          if (position == getNextButtonPosition()) {
            position = i;
          }
        }
      }
    }

    adapter.scrollToPosition(position);
  }

  /**
   * Writes each content row's CheckList ordinal as q1..q192 into "pref_"+recentTime. It then
   * records a history line "title,progress,type,now" under the key recentTime, with an empty type
   * saved as the "unknown" string.
   */
  public void saveListToSharedPref() {
    int num = 1;
    for (int i = 0; i < list.size() - 1; i++) {
      //광고와 제출 버튼이 아닐 때
      if (list.get(i).getViewType() != MbtiTestVo.ViewType.AD && list.get(i).getViewType() != MbtiTestVo.ViewType.SUBMIT) {
        PreferenceManager.setInt(this, "q" + (num++), list.get(i).getCheckList().ordinal(), "pref_" + recentTime);
      }
    }

    String value;
    if (mbtiType != null && mbtiType.isEmpty()) {
      value = getString(R.string.mbti_192_title) + "," + progressBar2.getProgress() + "," + getString(R.string.unknown) + "," + System.currentTimeMillis();
    } else {
      value = getString(R.string.mbti_192_title) + "," + progressBar2.getProgress() + "," + mbtiType + "," + System.currentTimeMillis();
    }
    PreferenceManager.setString(this, String.valueOf(recentTime), value, "pref_all_history3");
  }

  private void clearSharedPref() {
    // Only the per-session answer file is cleared; the history entry under recentTime is left in
    // place.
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
    adapter = new MbtiTestThreeAdapter(R.layout.activity_mbti_test_list_content_item, R.layout.activity_mbti_test_list_submit_item, R.layout.activity_mbti_test_list_ad_item, list, this);
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
  }

  /**
   * Builds 218 rows: 192 questions, an ad before each question whose number is a multiple of 8
   * except 192 (23 ads), a submit row before q64 and q128, and a final submit row. Questions keep
   * their number as code; ads use -1 and submit rows -2.
   */
  private void setAdapterList() {
    if (list == null) {
      list = new ArrayList<>();
    }

    int code;
    for (int i = 1; i <= 192; i++) {
      code = i;

      //8 16 24 32 40 48 56 64 ... 184
      if (i % 8 == 0 && i != 192) {
        list.add(new MbtiTestVo("", MbtiTestVo.CheckList.DEFAULT, MbtiTestVo.ViewType.AD, -1));
      }

      if (i == 64 || i == 128) {
        list.add(new MbtiTestVo("", MbtiTestVo.CheckList.DEFAULT, MbtiTestVo.ViewType.SUBMIT, -2));
      }

      String questionString = "q" + i;
      // Each question text comes from the string resource named q1..q192; a missing name gives id
      // 0, and getString then throws.
      int resId = getResources().getIdentifier(questionString, "string", getPackageName());
      String s = getString(resId);

      list.add(new MbtiTestVo(s, MbtiTestVo.CheckList.DEFAULT, MbtiTestVo.ViewType.CONTENT, code));
    }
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
    // setCancelable(false) forces the user to choose between resuming and starting over.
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
        //새로운 키로 새롭게 저장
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
    SpannableString[] sizeArray = new SpannableString[] {new SpannableString(getString(R.string.normal)), new SpannableString(getString(R.string.large)), new SpannableString(getString(R.string.very_large))};
    // AbsoluteSizeSpan with dip=true previews each option at 16, 20 or 24 dp.
    sizeArray[0].setSpan(new AbsoluteSizeSpan(16, true), 0, sizeArray[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    sizeArray[1].setSpan(new AbsoluteSizeSpan(20, true), 0, sizeArray[1].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    sizeArray[2].setSpan(new AbsoluteSizeSpan(24, true), 0, sizeArray[2].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    fontSizeDialog = new AlertDialog.Builder(this).setTitle(R.string.font_size).setItems(sizeArray, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        switch (which) {
          case 0:
            PreferenceManager.setInt(MbtiTestThreeActivity.this.getApplicationContext(), "sizeTheme", 0, "pref_font_size");
            setTheme(R.style.NormalSentenceTextTheme);
            // Answers are saved before recreate() because the rebuilt activity creates a new list
            // from scratch. The new theme then comes from the saved preference in getFontTheme.
            saveListToSharedPref();
            recreate();
            break;

          case 1:
            PreferenceManager.setInt(MbtiTestThreeActivity.this.getApplicationContext(), "sizeTheme", 1, "pref_font_size");
            setTheme(R.style.BigSentenceTextTheme);
            saveListToSharedPref();
            recreate();
            break;

          case 2:
            PreferenceManager.setInt(MbtiTestThreeActivity.this.getApplicationContext(), "sizeTheme", 2, "pref_font_size");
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
        clearSharedPref();
        clearDialog.dismiss();
        // After clearing, recreate() rebuilds the list, and any stored answers are read back as
        // missing, that is, unanswered.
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

  //하단 배너 광고
  private void showBannerAdView() {
    adView = new AdView(this);
    // The ad unit id and size come from a string resource and MainActivity.getAdSize; the ad is
    // requested before it is attached to bannerLayout.
    adView.setAdUnitId(getString(R.string.ad_test_banner_id));
    adView.setAdSize(MainActivity.getAdSize(this));

    AdRequest adRequestBuilder = new AdRequest.Builder().build();
    adView.loadAd(adRequestBuilder);

    if (adView.getParent() != null) {
      ((LinearLayout) adView.getParent()).removeAllViews();
    }
    bannerLayout.addView(adView);
  }

  /**
   * Updates both the label and the bar. The bar's value is the progress that saveListToSharedPref
   * records in the history line.
   */
  public void setProgressPercent(int progressPercent) {
    percentTextView.setText(progressPercent + "%");
    progressBar2.setProgress(progressPercent);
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

  public MbtiTestThreeAdapter getAdapter() {
    return adapter;
  }

  /**
   * Returns the index of the first submit row, or 0 if none exists. With the list from
   * setAdapterList this is 71: 63 questions plus 8 ads come before it.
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
    // The AdView is destroyed here so the ad's resources are released with the activity.
    if (adView != null) {
      adView.destroy();
    }
    _MbtiTestThreeActivity = null;
    super.onDestroy();
  }
}
