/*
 * Runs a five-round reaction-time test on one screen. A tap on the start text shows a red panel,
 * and a main-looper callback turns it green after a random delay; each tap on green records the
 * elapsed milliseconds and starts the next round. Tapping red too early, or finishing five rounds,
 * ends the run in finishTest, which fills the result panel with the times, the average and a rank
 * estimate. The steps share state through fields: clickTimeList, round, the start and stop
 * timestamps, and isFinish, which the delayed callback checks before turning green. A five-round
 * result can be stored as a comma-separated line in a preferences file keyed by its finish time,
 * and banner and interstitial ads are loaded around the test.
 */
package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.manager.PreferenceManager;
import com.skyfishjy.library.RippleBackground;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ReactionTestActivity extends AppCompatActivity {

    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy only while it
     * still points at this instance, so destroying an older instance never clears a newer one's
     * reference.
     */
    public static ReactionTestActivity _ReactionTestActivity;

    /**
     * Which of the four panels setLayout last showed; onBackPressed uses it to choose between
     * resetting to START and closing the screen.
     */
    public enum ViewType {START, RED, GREEN, FINISH}

    /**
     * Elapsed milliseconds per successful round, in order. It stays null until the first startTest
     * creates it, and later runs clear it.
     */
    private ArrayList<Long> clickTimeList;
    /**
     * Number of green taps recorded in the current run; reaching 5 ends the run as a success.
     */
    private int round;
    /**
     * startTimeMillis is set when green is shown and stopTimeMillis when it is tapped; their
     * difference is one round's time.
     */
    private long startTimeMillis, stopTimeMillis;
    private Handler timerHandler;

    private View startLayout, redLayout, greenLayout, finishLayout;
    private TextView startTextView, resultTextView, timeListTextView, averageTextView;
    private TextView restartTextView;
    private RippleBackground rippleBackground;
    private ImageView backImageView, backImageView2;
    private LinearLayout adLayout;
    private ViewType viewType;
    private TextView prevClickTimeTextView, rankPercentTextView;
    /**
     * Being static, the count carries across instances of this screen for as long as the class
     * stays loaded.
     */
    private static int testCount = 0; // 테스트 횟수, 전면광고 쓰기위한 변수
    private ImageView infoImageView, infoImageView2, historyImageView, historyImageView2;
    private TextView saveTextView;
    private AlertDialog infoDialog, saveDialog;
    private AdView adView, historyAdView;
    /**
     * True once a run has ended or back has reset it; the pending green switch returns early while
     * it is set.
     */
    private boolean isFinish;
    /**
     * Wall-clock time at which the last run ended, used as the preference key when the result is
     * saved.
     */
    private long testFinishTimeMillis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reaction_test);
        _ReactionTestActivity = this;

        // Views must be looked up in initVars before setClickListeners attaches listeners to them.
        initVars();
        setClickListeners();
        startRippleBackground();
        showBannerAd();
        readyHistoryBanner();
    }

    private void initVars() {
        startLayout = findViewById(R.id.reaction_test_start_layout);
        redLayout = findViewById(R.id.reaction_test_red_layout);
        greenLayout = findViewById(R.id.reaction_test_green_layout);
        startTextView = (TextView) findViewById(R.id.reaction_test_start_text_view);
        resultTextView = (TextView) findViewById(R.id.reaction_test_result_text_view);
        timeListTextView = (TextView) findViewById(R.id.reaction_test_time_list_text_view);
        finishLayout = findViewById(R.id.reaction_test_finish_layout);
        restartTextView = (TextView) findViewById(R.id.reaction_test_restart_text_view);
        averageTextView = (TextView) findViewById(R.id.reaction_test_time_average_text_view);
        rippleBackground = (RippleBackground) findViewById(R.id.reaction_test_ripple_background);
        backImageView = (ImageView) findViewById(R.id.reaction_test_back_image_view);
        backImageView2 = (ImageView) findViewById(R.id.reaction_test_back_image_view_2);
        adLayout = (LinearLayout) findViewById(R.id.reaction_test_banner_ad_layout);
        // viewType starts as START without a setLayout call, so the initial panel visibility comes
        // from the layout file.
        viewType = ViewType.START;
        prevClickTimeTextView = (TextView) findViewById(R.id.reaction_test_cur_time_text_view);
        rankPercentTextView = (TextView) findViewById(R.id.reaction_test_rank_percent_text_view);
        infoImageView = (ImageView) findViewById(R.id.reaction_test_info_image_view);
        infoImageView2 = (ImageView) findViewById(R.id.reaction_test_info_image_view_2);
        historyImageView = (ImageView) findViewById(R.id.reaction_test_history_image_view);
        historyImageView2 = (ImageView) findViewById(R.id.reaction_test_history_image_view_2);
        saveTextView = (TextView) findViewById(R.id.reaction_test_save_text_view);
    }

    private void setClickListeners() {
        startTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startTest();
            }
        });

        // A tap while red is a false start: round is still below 5, so finishTest shows the
        // failure result.
        redLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishTest();
            }
        });

        greenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The time is taken before nextRound, so the recorded gap does not include
                // scheduling the next red phase.
                stopAndSaveTimer();

                nextRound();
            }
        });

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        restartTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startTest();
            }
        });

        backImageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        infoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // createInfoDialog builds the dialog only on first use, and later taps reuse it.
                createInfoDialog();

                infoDialog.show();
            }
        });

        infoImageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createInfoDialog();

                infoDialog.show();
            }
        });

        historyImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReactionTestActivity.this, ReactionTestHistoryActivity.class);
                startActivity(intent);
            }
        });

        historyImageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReactionTestActivity.this, ReactionTestHistoryActivity.class);
                startActivity(intent);
            }
        });

        saveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The save dialog opens only when the result has an average and exactly five
                // times; after a failed run the tap does nothing.
                if (isSaveForm()) {
                    createSaveDialog();

                    saveDialog.show();

                }
            }
        });
    }

    /**
     * Resets run state and begins round one. Both the start and restart texts call it, so it must
     * also discard times left from a previous run.
     */
    private void startTest() {
        round = 0;
        isFinish = false;

        if (clickTimeList == null)
            clickTimeList = new ArrayList<>();
        else
            clickTimeList.clear();

        startRandomShowGreenLayout();
    }

    /**
     * round counts completed green taps: after the fifth tap it becomes 5 and the run ends;
     * otherwise another red phase starts.
     */
    private void nextRound() {
        round++;

        if (round < 5) {
            startRandomShowGreenLayout();
        } else
            finishTest();
    }

    /**
     * Ends a run either way, and round == 5 separates success from a false start. Example: a red
     * tap after three green taps leaves round at 3, so three times and two "?" are shown.
     */
    private void finishTest() {
        isFinish = true;
        // Captured first so that one instant identifies this run for both saving and the duplicate
        // check.
        testFinishTimeMillis = System.currentTimeMillis();

        showFrontAd();

        if (round == 5) {
            averageTextView.setText(getAverageTime() + " ms");
            resultTextView.setText(R.string.reaction_test_success);
            resultTextView.setTextColor(getResources().getColor(R.color.white));
            timeListTextView.setText(getTimeListStr());
            rankPercentTextView.setVisibility(View.VISIBLE);
            // The cast to int truncates the rank, so 4.6 is shown as 4%.
            rankPercentTextView.setText(getString(R.string.rank_text) + " " + (int) getRankPercent() + "%");
            saveTextView.setBackgroundResource(R.drawable.round_ripple_gold_background);
            saveTextView.setTextColor(getResources().getColor(R.color.white));
        } else {
            averageTextView.setText("?");
            resultTextView.setText(R.string.reaction_test_fail);
            resultTextView.setTextColor(getResources().getColor(R.color.red));
            timeListTextView.setText(getTimeListStr());
            rankPercentTextView.setVisibility(View.GONE);
            saveTextView.setBackgroundResource(R.drawable.round_secondary_background);
            saveTextView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, this));
        }

        setLayout(ViewType.FINISH);
    }

    private void stopAndSaveTimer() {
        stopTimer();

        // Example: green shown at 10000 and tapped at 10312 adds 312.
        clickTimeList.add(stopTimeMillis - startTimeMillis);
    }

    private void startTimer() {
        startTimeMillis = System.currentTimeMillis();
    }

    private void stopTimer() {
        stopTimeMillis = System.currentTimeMillis();
    }

    // start -> red, red -> green
    private void startRandomShowGreenLayout() {
        // Shows red at once and schedules green after a random wait, so the user cannot predict
        // when to tap.
        setLayout(ViewType.RED);

        // A switch to green still pending from an earlier start is dropped first.
        if (timerHandler != null)
            timerHandler.removeCallbacksAndMessages(null);
        // A main-looper handler lets the callback change views. nextInt(2200) gives 0 to 2199, so
        // the wait is 800 to 2999 ms.
        timerHandler = new Handler(Looper.getMainLooper());

        // The isFinish check stops a pending switch to green after the run has ended or the back
        // key reset it.
        timerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinish)
                    return;

                setLayout(ViewType.GREEN);

                // The timer starts only after the green layout is set, so the measurement begins
                // once green has been requested.
                startTimer();
            }
        }, new Random().nextInt(2200) + 800);
    }

    /**
     * Builds five labelled lines, one per round, with "?" for each round not reached; a false
     * start after two rounds shows two times and three "?".
     */
    private String getTimeListStr() {
        StringBuilder stringBuilder = new StringBuilder();

        String firstTryStr;
        String secondTryStr;
        String thirdTryStr;
        String fourTryStr;
        String fifthTryStr;

        if (clickTimeList.size() > 0) firstTryStr = String.valueOf(clickTimeList.get(0)) + " ms";
        else firstTryStr = "?";

        if (clickTimeList.size() > 1) secondTryStr = String.valueOf(clickTimeList.get(1)) + " ms";
        else secondTryStr = "?";

        if (clickTimeList.size() > 2) thirdTryStr = String.valueOf(clickTimeList.get(2)) + " ms";
        else thirdTryStr = "?";

        if (clickTimeList.size() > 3) fourTryStr = String.valueOf(clickTimeList.get(3)) + " ms";
        else fourTryStr = "?";

        if (clickTimeList.size() > 4) fifthTryStr = String.valueOf(clickTimeList.get(4)) + " ms";
        else fifthTryStr = "?";

        stringBuilder.append(getString(R.string.first_try) + ": " + firstTryStr)
                .append("\n" + getString(R.string.second_try) + ": " + secondTryStr)
                .append("\n" + getString(R.string.third_try) + ": " + thirdTryStr)
                .append("\n" + getString(R.string.fourth_try) + ": " + fourTryStr)
                .append("\n" + getString(R.string.fifth_try) + ": " + fifthTryStr);

        return stringBuilder.toString();
    }

    /**
     * Divides by a fixed 5 with integer division. Only the success path and getRankPercent call
     * it, and there the list holds five times. Example: 300+320+280+350+310 = 1560, and 1560 / 5 =
     * 312.
     */
    private long getAverageTime() {
        long sum = 0;

        for (int i = 0; i < clickTimeList.size(); i++)
            sum += clickTimeList.get(i);

        return sum / 5;
    }

    /**
     * Hides all four panels and then shows one, recolours the status bar and records viewType, so
     * exactly one panel is visible after each call.
     */
    private void setLayout(ViewType viewType) {
        startLayout.setVisibility(View.GONE);
        redLayout.setVisibility(View.GONE);
        greenLayout.setVisibility(View.GONE);
        finishLayout.setVisibility(View.GONE);

        switch (viewType) {
            case START :
                startLayout.setVisibility(View.VISIBLE);

                getWindow().setStatusBarColor(getResources().getColor(R.color.blue_ball));

                this.viewType = ViewType.START;

                break;
            case RED :
                redLayout.setVisibility(View.VISIBLE);

                getWindow().setStatusBarColor(getResources().getColor(R.color.red));

                String str = "";

                // Shows the time of the round just completed on the red panel; it is blank before
                // the first round.
                if (clickTimeList.size() > 0) str = String.valueOf(clickTimeList.get(clickTimeList.size() - 1)) + " ms";

                prevClickTimeTextView.setText(str);

                this.viewType = ViewType.RED;

                break;
            case GREEN :
                greenLayout.setVisibility(View.VISIBLE);

                getWindow().setStatusBarColor(getResources().getColor(R.color.dark_green3));

                this.viewType = ViewType.GREEN;

                break;
            // Covers FINISH.
            default :
                finishLayout.setVisibility(View.VISIBLE);

                getWindow().setStatusBarColor(getResources().getColor(R.color.blue_ball));

                this.viewType = ViewType.FINISH;

                break;
        }
    }

    private void startRippleBackground() {
        rippleBackground.startRippleAnimation();
    }

    /**
     * Builds a banner sized by MainActivity.getAdSize, starts its load and places it in adLayout.
     */
    private void showBannerAd() {
        adView = new AdView(this);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdUnitId(getString(R.string.ad_test_banner_id));
        adView.setAdSize(MainActivity.getAdSize(this));
        adView.loadAd(adRequest);

        if (adView.getParent() != null)
            ((LinearLayout) adView.getParent()).removeAllViews();

        adLayout.addView(adView);
    }

    // 테스트를 끝낸 후 전면광고 보여줌
    private void showFrontAd() {
        // testCount is checked before it is incremented, so the interstitial appears when it reads
        // 3, 6, 9 and so on, that is on the 4th, 7th and 10th finished runs. Nothing is shown if
        // MainActivity has no live instance.
        if (testCount > 0 && testCount % 3 == 0) {
            if (MainActivity._MainActivity != null)
                MainActivity._MainActivity.showFrontAd(MainActivity._MainActivity);
        }

        testCount++;
    }

    /**
     * Maps the average to a percentage with a piecewise-linear formula, capped at 100 above 450
     * ms. Examples: 200 gives 0.4; 320 gives 20*0.18+1 = 4.6; 420 gives 20*0.4+50 = 58.
     */
    private float getRankPercent() {
        long timeAverage = getAverageTime();
        float rankPercent = 0;

        if (timeAverage <= 250) rankPercent = (timeAverage - 0) * 0.002f + 0;
        else if (timeAverage <= 300) rankPercent = (timeAverage - 250) * 0.018f + 0.1f;
        else if (timeAverage <= 350) rankPercent = (timeAverage - 300) * 0.18f + 1;
        else if (timeAverage <= 400) rankPercent = (timeAverage - 350) * 0.8f + 10;
        else if (timeAverage <= 450) rankPercent = (timeAverage - 400) * 0.4f + 50;
        else rankPercent = 100;

        return rankPercent;
    }

    /**
     * Built once and reused; the OK text only dismisses it.
     */
    private void createInfoDialog() {
        if (infoDialog != null)
            return;

        infoDialog = new AlertDialog.Builder(this).create();
        View dailogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_info, null);

        TextView okTextView = (TextView) dailogLayout.findViewById(R.id.dialog_info_ok_text_view);

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoDialog.dismiss();
            }
        });

        infoDialog.setView(dailogLayout);
        infoDialog.create();
    }

    /**
     * Built lazily once and reused for later runs. The OK handler reads the current fields at the
     * moment of the tap, so it saves whichever run is showing.
     */
    private void createSaveDialog() {
        if (saveDialog != null)
            return;

        saveDialog = new AlertDialog.Builder(this).create();
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);

        TextView contentTextView = (TextView) dialogLayout.findViewById(R.id.dialog_save_content_text_view);
        TextView okTextView = (TextView) dialogLayout.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancelTextView = (TextView) dialogLayout.findViewById(R.id.dialog_save_cancel_text_view);

        // 텍스트 설정
        contentTextView.setText(R.string.reaction_test_save);

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The form is checked again at confirm time before anything is written.
                if (!isSaveForm()) {
                    Toast.makeText(ReactionTestActivity.this, R.string.fail_to_save, Toast.LENGTH_SHORT).show();
                    saveDialog.dismiss();
                    return;
                }

                if (isExist()) {
                    Toast.makeText(ReactionTestActivity.this, R.string.already_save, Toast.LENGTH_SHORT).show();
                    saveDialog.dismiss();
                    return;
                }

                // The key is the finish time as a decimal string, and the value comes from
                // getSaveValue; both go into the preference file "pref_reaction_test_history".
                String key = String.valueOf(testFinishTimeMillis);
                String value = getSaveValue();

                PreferenceManager.setString(ReactionTestActivity.this, key, value, "pref_reaction_test_history");
                Toast.makeText(ReactionTestActivity.this, R.string.success_to_save, Toast.LENGTH_SHORT).show();

                saveDialog.dismiss();
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDialog.dismiss();
            }
        });

        saveDialog.setView(dialogLayout);
        saveDialog.create();
    }

    /**
     * Takes the number before the first space of the average text, then each round time, joined by
     * commas, and drops the trailing comma. Example: "312 ms" with times 300,320,280,350,310 gives
     * "312,300,320,280,350,310".
     */
    private String getSaveValue() {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(averageTextView.getText().toString().split(" ")[0] + ",");

        for (int i = 0; i < clickTimeList.size(); i++)
            stringBuilder.append(String.valueOf(clickTimeList.get(i)) + ",");

        stringBuilder.deleteCharAt(stringBuilder.length() - 1);

        return stringBuilder.toString();
    }

    // 저장할 폼 형식이 맞는지 체크
    private boolean isSaveForm() {
        String averageText = averageTextView.getText().toString();

        // A failed run shows "?" as its average, so the text checks pass there; the check for
        // exactly five times is what rejects failed runs.
        if (averageText.isEmpty() || averageText.equals("") || clickTimeList.size() != 5)
            return false;

        return true;
    }

    /**
     * Reads every stored value, parses its first comma field as a long and compares it with
     * testFinishTimeMillis, returning true at the first match. Long.valueOf throws
     * NumberFormatException if that field is not numeric.
     */
    private boolean isExist() {
        List<String> resultList = PreferenceManager.getStringAll(this, "pref_reaction_test_history");

        for (int i = 0; i < resultList.size(); i++) {
            long time = Long.valueOf(resultList.get(i).split(",")[0]);

            if (time == testFinishTimeMillis)
                return true;
        }

        return false;
    }

    /**
     * Loads a second banner without attaching it here; getHistoryAdView hands it out.
     */
    private void readyHistoryBanner() {
        historyAdView = new AdView(this);
        historyAdView.setAdUnitId(getString(R.string.ad_test_banner_id));
        historyAdView.setAdSize(MainActivity.getAdSize(this));
        AdRequest adRequest = new AdRequest.Builder().build();
        historyAdView.loadAd(adRequest);
    }

    public AdView getHistoryAdView() {
        return historyAdView;
    }

    @Override
    public void onBackPressed() {
        // Outside START, back cancels the run instead of leaving: isFinish makes any pending green
        // switch return early, and the start panel shows again.
        if (viewType != ViewType.START) {
            isFinish = true;

            setLayout(ViewType.START);

            return;
        }

        finish();
    }

    @Override
    protected void onDestroy() {
        if (_ReactionTestActivity == this)
            _ReactionTestActivity = null;
        // Releases the banner attached in showBannerAd before the activity is torn down.
        if (adView != null)
            adView.destroy();

        super.onDestroy();
    }
}
