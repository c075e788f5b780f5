/*
 * Runs a 40-question, four-choice quiz one page at a time and turns the answers into a two-part
 * type result. onCreate wires up the views and shows the first question. checkPref then either
 * restores answers saved under a time key or asks whether to continue the latest stored session.
 * Each choice writes its index into responseArr for the current page, and the next button advances
 * only when that page has an answer. On the last page it counts the choices, asks MainActivity for
 * a rewarded ad and saves the answers plus a history line; leaving early without a result offers
 * to save progress.
 */
package com.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.manager.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HipoTestActivity extends AppCompatActivity {

	/**
	 * Static handle to the live instance, set in onCreate and cleared in onDestroy, so other code
	 * can reach it while it exists.
	 */
	public static HipoTestActivity _HipoTestActivity;

	private Toolbar toolbar;

	private LinearLayout buttonLayout1;
	private LinearLayout buttonLayout2;
	private LinearLayout buttonLayout3;
	private LinearLayout buttonLayout4;

	private CheckBox checkBox1;
	private CheckBox checkBox2;
	private CheckBox checkBox3;
	private CheckBox checkBox4;

	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private TextView textView4;

	private AppCompatButton nextButton;
	private ImageView imageView;

	private ProgressBar progressBar;
	private TextView percentTextView;

	private LinearLayout bannerLayout;
	private AdView adView;

	/**
	 * Zero-based index of the shown question, 0 to 39; it also indexes responseArr.
	 */
	private int curPageInt;
	/**
	 * One slot per question holding the chosen option 0 to 3, or -1 while unanswered; the -1 value
	 * drives isCheck, the progress percent and where loadPref resumes.
	 */
	private int[] responseArr;
	/**
	 * Per-option answer counts built by calcResult and passed to the result screen.
	 */
	private ArrayList<Integer> resultList;
	/**
	 * Empty or the unknown string means no finished result, which makes leaving offer the save
	 * dialog.
	 */
	private String result;

	/**
	 * Storage key: answers go to the preference file "pref_" plus this value, and the history
	 * entry is keyed by it; -1 means none was passed in, and checkPref replaces it.
	 */
	private long recentTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hipo_test);

		_HipoTestActivity = this;

		// Order matters: initVars must find the views and reset the answers before setVars fills
		// them, and checkPref runs last because loadPref may overwrite the answers and redraw the
		// page.
		getIntentVars();
		initVars();
		setToolbar();
		setVars();
		setClickListeners();

		showBannerAdView();
		checkPref();
	}

	private void getIntentVars() {
		recentTime = getIntent().getLongExtra("recentTime", -1);   	// 최근 Time (키값으로 사용)
		result = getIntent().getStringExtra("result");				// 최근 결과
		// A missing extra becomes empty so the later isEmpty and equals checks never see null.
		if (result == null)
			result = "";
	}

	private void initVars() {
		toolbar = findViewById(R.id.hipo_test_toolbar);

		buttonLayout1 = findViewById(R.id.hipo_test_button_layout_1);
		buttonLayout2 = findViewById(R.id.hipo_test_button_layout_2);
		buttonLayout3 = findViewById(R.id.hipo_test_button_layout_3);
		buttonLayout4 = findViewById(R.id.hipo_test_button_layout_4);

		checkBox1 = findViewById(R.id.hipo_test_check_box_1);
		checkBox2 = findViewById(R.id.hipo_test_check_box_2);
		checkBox3 = findViewById(R.id.hipo_test_check_box_3);
		checkBox4 = findViewById(R.id.hipo_test_check_box_4);

		textView1 = findViewById(R.id.hipo_test_text_view_1);
		textView2 = findViewById(R.id.hipo_test_text_view_2);
		textView3 = findViewById(R.id.hipo_test_text_view_3);
		textView4 = findViewById(R.id.hipo_test_text_view_4);

		nextButton = findViewById(R.id.hipo_test_next_button);
		imageView = findViewById(R.id.hipo_test_image_view);

		progressBar = findViewById(R.id.hipo_test_progress_bar_horizontal);
		percentTextView = findViewById(R.id.hipo_test_percent_text_view);

		bannerLayout = findViewById(R.id.hipo_test_ad_layout);

		curPageInt = 0;
		// Every answer starts at -1, meaning unanswered.
		responseArr = new int[40];
		for (int i=0; i<responseArr.length; i++)
			responseArr[i] = -1;
	}

	private void setToolbar() {
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
	}

	private void setVars() {
		// Question strings are looked up by name, so page 0 reads "hq1" and page 39 reads "hq40";
		// each must hold at least four comma-separated options.
		String curQResId = "hq" + (curPageInt+1);

		int resId = getResources().getIdentifier(curQResId, "string", getPackageName());
		String qArr[] = getString(resId).split(",");
		textView1.setText(qArr[0].trim());
		textView2.setText(qArr[1].trim());
		textView3.setText(qArr[2].trim());
		textView4.setText(qArr[3].trim());
		// Checkboxes are cleared on every page change, so an answer already in responseArr is not
		// shown as checked.
		clearRadioButton();

		// Page 39 is the last of 40, so it switches the button to submit with the default tint.
		if (curPageInt < 39) {
			nextButton.setText(R.string.next);
			nextButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.dark_green3)));
		} else {
			nextButton.setText(R.string.submit);
			nextButton.setBackgroundTintList(null);
		}

		String imageNumStr = "";
		// Pictures cycle through eight drawables: remainder 0 uses "doctor", others append
		// remainder plus one, e.g. page 13 gives 13 % 8 = 5 and "doctor6", while page 8 gives
		// "doctor".
		switch ((curPageInt%8)) {
			case 0:
				break;
			default:
				imageNumStr = String.valueOf((curPageInt%8)+1);
		}
		imageView.setImageResource(getResources().getIdentifier("doctor" + imageNumStr, "drawable", getPackageName()));

		setProgressPercent(getProgressPercent());
	}

	/**
	 * The four option rows act as one radio group: each clears every box, checks its own and
	 * records its index for the current page.
	 */
	private void setClickListeners() {
		buttonLayout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearRadioButton();
				checkBox1.setChecked(true);
				responseArr[curPageInt] = 0;
			}
		});
		buttonLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearRadioButton();
				checkBox2.setChecked(true);
				responseArr[curPageInt] = 1;
			}
		});
		buttonLayout3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearRadioButton();
				checkBox3.setChecked(true);
				responseArr[curPageInt] = 2;
			}
		});
		buttonLayout4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearRadioButton();
				checkBox4.setChecked(true);
				responseArr[curPageInt] = 3;
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isCheck()) {
					MainActivity.showToast(HipoTestActivity.this, getString(R.string.must_select_sentence), Toast.LENGTH_SHORT);
				} else {
					if (curPageInt < 39) {
						curPageInt++;
						setVars();
					} else {
						// 결과
						setProgressPercent(getProgressPercent());
						calcResult();	// 점수로 결과 계산

						// Opening the result screen depends on the reward callback in
						// showRewardFrontAd.
						showRewardFrontAd();

						// Saving follows calcResult so the stored history line carries the
						// computed result.
						savePref();
					}
				}
			}
		});
	}

	private boolean isCheck() {
		return responseArr[curPageInt] != -1;
	}

	/**
	 * resultList is filled only by calcResult, so before that the extra is null.
	 */
	public void launchHipoResultActivity() {
		Intent intent = new Intent(this, HipoResultActivity.class);
		intent.putIntegerArrayListExtra("result", resultList);
		startActivity(intent);
	}

	private void calcResult() {
		int scoreArr[] = new int[4];	// 0 ~ 3 까지 4개
		// Any value other than 0, 1 or 2, including an unanswered -1, is counted toward option 3.
		for (int i=0; i<responseArr.length; i++) {
			switch (responseArr[i]) {
				case 0:
					scoreArr[0]++;
					break;
				case 1:
					scoreArr[1]++;
					break;
				case 2:
					scoreArr[2]++;
					break;
				default:
					scoreArr[3]++;
					break;
			}
		}

		resultList = new ArrayList<>();
		for (int i=0; i<4; i++)
			resultList.add(scoreArr[i]);

		// Strict greater-than keeps the lowest index on ties; e.g. counts [10, 20, 5, 5] give top1
		// index 1, and the second loop, skipping index 1, gives top2 index 0.
		int top1Score = 0;
		int top1Index = 0;
		for (int i=0; i<resultList.size(); i++) {
			if (resultList.get(i) > top1Score) {
				top1Score = resultList.get(i);
				top1Index = i;
			}
		}

		int top2Score = 0;
		int top2Index = 0;
		// When no other option has a count above zero, top2Index stays 0.
		for (int i=0; i<resultList.size(); i++) {
			if (i == top1Index) continue;
			if (resultList.get(i) > top2Score) {
				top2Score = resultList.get(i);
				top2Index = i;
			}
		}

		// Type labels are named "hipo_type_0" to "hipo_type_3" by option index.
		String resultTxt1 = getString(getResources().getIdentifier("hipo_type_" + top1Index, "string", getPackageName()));
		String resultTxt2 = getString(getResources().getIdentifier("hipo_type_" + top2Index, "string", getPackageName()));
		// The last character of the first label is dropped before joining, e.g. labels "AB" and
		// "CD" give "A CD".
		resultTxt1 = resultTxt1.substring(0, resultTxt1.length() - 1);
		result = resultTxt1 + " " + resultTxt2;
	}

	private void clearRadioButton() {
		checkBox1.setChecked(false);
		checkBox2.setChecked(false);
		checkBox3.setChecked(false);
		checkBox4.setChecked(false);
	}

	private void setProgressPercent(int percent) {
		percentTextView.setText(percent + "%");
		progressBar.setProgress(percent);
	}

	private int getProgressPercent() {
		int datny = 0;
		for (int i=0; i<responseArr.length; i++)
			if (responseArr[i] != -1) datny++;

		// Float division comes before scaling, then truncation: 13 answered gives 13 / 40 * 100 =
		// 32.5, shown as 32%; all 40 give 100.
		return (int) ((float)datny / (float)responseArr.length * 100f);
	}

	/**
	 * Builds a banner sized by MainActivity.getAdSize, starts loading it and adds it to
	 * bannerLayout; onDestroy destroys it.
	 */
	private void showBannerAdView() {
		adView = new AdView(this);
		adView.setAdUnitId(getString(R.string.ad_test_banner_id));
		adView.setAdSize(MainActivity.getAdSize(HipoTestActivity.this));

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		if (adView.getParent() != null) {
			((LinearLayout) adView.getParent()).removeAllViews();
		}

		bannerLayout.addView(adView);
	}

	private void showRewardFrontAd() {
		// With no MainActivity instance, no ad is requested and nothing here opens the result
		// screen.
		if (MainActivity._MainActivity != null) {
			MainActivity._MainActivity.showRewardedFrontAd(new OnUserEarnedRewardListener() {
				@Override
				public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
					// Records the reward in MainActivity's static flags, with launch code 6.
					MainActivity.isRewardSuccess = true;
					MainActivity.isLaunchFlag = 6;
					// With no ad shown there is no reward item, and the result opens directly.
					if (rewardItem == null)
						launchHipoResultActivity();
				}
			});
		}
	}

	private void savePref() {
		// Answers are stored as "q0" to "q39", so a later run with the same time key can restore
		// them.
		for (int i=0; i<responseArr.length; i++)
			PreferenceManager.setInt(this, "q" + i, responseArr[i], "pref_" + recentTime);	// pref_Time 기준으로 저장

		if (result.isEmpty())
			result = getString(R.string.unknown);

		// History line fields, comma-separated: title, percent answered, result, save time in
		// milliseconds; it is stored under the recentTime key in "pref_all_history7".
		String historyStr = getString(R.string.hipo_test_title) + ","; 	// Title
		historyStr += getProgressPercent() + ",";
		historyStr += result + ",";
		historyStr += System.currentTimeMillis();
		PreferenceManager.setString(this, String.valueOf(recentTime), historyStr, "pref_all_history7");
	}

	private void checkPref() {
		if (recentTime == -1) {
			// 이전 결과 없이 바로 테스트를 시작한 경우
			List<String> historyStrArr = PreferenceManager.getStringAll(this, "pref_all_history7");
			// After the descending sort, the entry at index 0 is read: its first comma field is
			// parsed as the time key and its fourth as the result.
			Collections.sort(historyStrArr, Collections.reverseOrder());	// 내림차순 정렬

			if (historyStrArr.size() == 0) {
				// With no history, a fresh key is made and the quiz starts blank.
				recentTime = System.currentTimeMillis();	// 첫 시작이라면, 현재 시간 사용
				return;
			}

			recentTime = Long.valueOf(historyStrArr.get(0).split(",")[0]);	// index=0 → 최근 항목
			result = historyStrArr.get(0).split(",")[3];
			// The load dialog appears only if a stored answer under that key is not -1; otherwise
			// the quiz starts blank under the reused key.
			for (int i=0; i<40; i++) {
				int datny = PreferenceManager.getInt(this, "q" + i, "pref_" + recentTime);
				if (datny != -1) {
					// 진행 중인 응답이 있으면 불러오기 여부 확인
					showLoadDialog();
					return;
				}
			}
		} else {
			// recentTime 이 전달된 경우 저장된 응답 불러오기
			loadPref();
		}
	}

	private void loadPref() {
		// Restores answers in order until the first -1 and leaves curPageInt there, e.g. stored q0
		// to q12 with q13 at -1 resumes on page 13; with all 40 stored the loop ends at 39.
		for (int i=0; i<40; i++) {
			int datny = PreferenceManager.getInt(this, "q" + i, "pref_" + recentTime);
			curPageInt = i;
			if (datny == -1) break;

			responseArr[i] = datny;
		}

		setVars();
	}

	private void showSaveDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog saveDialog = builder.create();

		View view = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);

		TextView okTextView = view.findViewById(R.id.dialog_save_ok_text_view);
		TextView cancelTextView = view.findViewById(R.id.dialog_save_cancel_text_view);

		okTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving then finishing keeps the partial answers under recentTime for the next
				// start.
				savePref();
				saveDialog.dismiss();

				finish();
			}
		});
		cancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog, and the quiz continues.
				saveDialog.dismiss();
			}
		});

		saveDialog.setView(view);
		saveDialog.create();
		saveDialog.show();
	}

	private void showLoadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog loadDialog = builder.create();

		// The load prompt reuses the save dialog layout with its title and text replaced.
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
				loadPref();
				loadDialog.dismiss();
			}
		});
		cancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Declining starts a new session: a fresh key and blank result, the
				// still-unanswered array saved under it, then recreate rebuilds the activity.
				recentTime = System.currentTimeMillis();	// 현재 시간 사용
				result = "";
				savePref();

				loadDialog.dismiss();

				recreate();
			}
		});

		loadDialog.setView(view);
		loadDialog.create();
		loadDialog.show();
	}

	@Override
	public void onBackPressed() {
		// No result yet, or the unknown placeholder, means the quiz is unfinished, so leaving
		// offers to save; otherwise the activity simply closes.
		if (result.isEmpty() || result.equals(getString(R.string.unknown)))
			showSaveDialog();
		else
			finish();
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The toolbar up arrow follows the same rule as the back button.
				if (result.isEmpty() || result.equals(getString(R.string.unknown)))
					showSaveDialog();
				else
					finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// Clearing the static handle and destroying the banner releases both along with the
		// activity.
		_HipoTestActivity = null;
		if (adView != null) adView.destroy();
		super.onDestroy();
	}
}
