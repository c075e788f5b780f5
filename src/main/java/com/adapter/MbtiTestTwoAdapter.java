/*
 * Drives a two-part questionnaire list: question rows with five radio answers, submit/next rows
 * and native ad rows, all drawn from one shared list of MbtiTestVo items that the click handlers
 * write answers back into. Until the hosting activity's click-next flag is set, getItemCount cuts
 * the list off after the first SUBMIT item. The submit button opens a dialog whose OK either
 * checks and scores the answers or shows a rewarded ad that sets the flag and removes the
 * next-button row to reveal the rest. Scoring fills eight letter totals kept in fields, which
 * launchMbtiResultActivity then sends to the result screen with a best-matching type.
 */
package com.adapter;

import static com.activity.MainActivity._MainActivity;
import static com.activity.MainActivity.isLaunchFlag;
import static com.activity.MainActivity.isRewardSuccess;
import static com.activity.MbtiTestTwoActivity._MbtiTestTwoActivity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.MainActivity;
import com.activity.MbtiResultActivity;
import com.activity.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.manager.NetworkStatus;
import com.manager.PreferenceManager;
import com.vo.MbtiTestVo;
import com.vo.MbtiTestVo.CheckList;
import com.vo.MbtiTestVoAdHolder;
import com.vo.MbtiTestVoHolder;
import com.vo.MbtiTestVoSubmitHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MbtiTestTwoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Adapter view types, mapped from MbtiTestVo.ViewType in getItemViewType; AD_TYPE is also the
     * fallback in onCreateViewHolder for any other value.
     */
    private static final int CONTENT_TYPE = 0;
    private static final int SUBMIT_TYPE = 1;
    private static final int AD_TYPE = 2;

    private int contentLayoutId;
    private int submitLayoutId;
    private int adLayoutId;
    private ArrayList<MbtiTestVo> list;
    private Context context;
    private AdLoader adLoader;
    /**
     * Counts ad loads made while binding, capped in onBindViewHolder; loads made in
     * onCreateViewHolder are not counted.
     */
    private int listNativeAdShowCount = 0;

    /**
     * Letter totals written by getMbtiType and read afterwards by launchMbtiResultActivity, so
     * they hold the last scoring run.
     */
    private float totalEz, totalNz, totalFz, totalPz, totalIz, totalSz, totalTz, totalJz;

    public MbtiTestTwoAdapter(int contentLayoutId, int submitLayoutId, int adLayoutId, ArrayList<MbtiTestVo> list, Context context) {
        this.contentLayoutId = contentLayoutId;
        this.submitLayoutId = submitLayoutId;
        this.adLayoutId = adLayoutId;
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Listeners are attached once per holder here and look up the adapter position at click
        // time, so a recycled holder writes to whichever row it currently shows.
        if (viewType == CONTENT_TYPE) {
            View view = LayoutInflater.from(context).inflate(contentLayoutId, parent, false);
            MbtiTestVoHolder mbtiTestVoHolder = new MbtiTestVoHolder(view);
            setOnClickListenerToRadioButton(mbtiTestVoHolder);
            return mbtiTestVoHolder;
        } else if(viewType == SUBMIT_TYPE) {
            View view = LayoutInflater.from(context).inflate(submitLayoutId, parent, false);
            MbtiTestVoSubmitHolder mbtiTestVoSubmitHolder = new MbtiTestVoSubmitHolder(view);
            setOnClickListenerToSubmitButton(mbtiTestVoSubmitHolder);
            return mbtiTestVoSubmitHolder;
        } else {
            View view = LayoutInflater.from(context).inflate(adLayoutId, parent, false);
            // A newly created ad view starts loading right away; later binds of the same holder
            // may load again through the capped path in onBindViewHolder.
            showAd(view);
            return new MbtiTestVoAdHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof MbtiTestVoHolder) {
            MbtiTestVoHolder mbtiTestVoHolder = (MbtiTestVoHolder) holder;
            MbtiTestVo mbtiTestVo = list.get(position);

            setSentenceTextView(mbtiTestVoHolder, mbtiTestVo.getTestSentence());
            setCheckRadioButton(mbtiTestVoHolder, mbtiTestVo.getCheckList());
            // Every question bind recomputes progress from the whole list, so the activity's
            // progress stays current while scrolling.
            _MbtiTestTwoActivity.setProgressPercent(getProgressPercent());
        } else if(holder instanceof MbtiTestVoSubmitHolder) {
            MbtiTestVoSubmitHolder mbtiTestVoSubmitHolder = (MbtiTestVoSubmitHolder) holder;

            // The same row reads "next" in the first phase and "submit" once the click-next flag
            // is set.
            if(_MbtiTestTwoActivity.isClickNext()) {
                mbtiTestVoSubmitHolder.submitButton.setText(context.getString(R.string.submit));
            } else {
                mbtiTestVoSubmitHolder.submitButton.setText(context.getString(R.string.next));
            }
            // Once the activity's own second submit button is showing, which submit() does when
            // answers are missing, the in-list button is hidden so only one is visible; this
            // branch never makes it visible again.
            if(_MbtiTestTwoActivity.getSecondSubmitButton().getVisibility() == View.VISIBLE) {
                mbtiTestVoSubmitHolder.submitButton.setVisibility(View.INVISIBLE);
            }

        } else if(holder instanceof MbtiTestVoAdHolder) {
            // The counter starts at 0 and the check is <= 20, so binding loads at most 21 ads;
            // after that a rebound ad row keeps whatever its view already shows.
            if(listNativeAdShowCount <= 20) {
                ++listNativeAdShowCount;
                showAd(holder.itemView);
            }
        }
    }

    @Override
    public int getItemCount() {
        if(list == null) {
            return 0;
        } else {
            // In the first phase the count ends at the first SUBMIT item, inclusive: for [Q, Q,
            // SUBMIT, AD, Q, SUBMIT] it returns 3, so the later rows are never bound until the
            // flag is set.
            if(_MbtiTestTwoActivity.isClickNext()) {
                return list.size();
            }
            else {
                for(int i = 0; i < list.size(); ++i) {
                    if(list.get(i).getViewType() == MbtiTestVo.ViewType.SUBMIT)
                        return i + 1;
                }
                return list.size();
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Adapter positions map directly to list indices, so removing an item from the list must
        // be followed by a notify call.
        MbtiTestVo.ViewType viewType = list.get(position).getViewType();

        switch (viewType) {
            case AD:
                return AD_TYPE;

            case SUBMIT:
                return SUBMIT_TYPE;

            default:
                return CONTENT_TYPE;
        }
    }

    private void showAd(View view) {
        // Each call makes a loader for the given ad view, so bind-time loads fill the bound row's
        // own view.
        adLoader = MainActivity.getNativeAdLoader(view, context, R.string.ad_test_native_id, R.id.mbti_test_list_ad_view);
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void setSentenceTextView(MbtiTestVoHolder mbtiTestVoHolder, String sentence) {
        mbtiTestVoHolder.textView.setText(sentence);
    }

    private void setCheckRadioButton(MbtiTestVoHolder mbtiTestVoHolder, CheckList checkList) {
        // Clearing first stops a recycled holder from keeping the previous row's selection; an
        // unanswered (DEFAULT) row then shows nothing checked.
        mbtiTestVoHolder.radioGroup.clearCheck();

        switch (checkList) {
            case NO_NO:
                mbtiTestVoHolder.nonoRadioButton.setChecked(true);
                break;
            case NO:
                mbtiTestVoHolder.noRadioButton.setChecked(true);
                break;
            case SO_SO:
                mbtiTestVoHolder.sosoRadioButton.setChecked(true);
                break;
            case YES:
                mbtiTestVoHolder.yesRadioButton.setChecked(true);
                break;
            case YES_YES:
                mbtiTestVoHolder.yesyesRadioButton.setChecked(true);
                break;
            default:
                mbtiTestVoHolder.radioGroup.clearCheck();
        }
    }

    private void setOnClickListenerToRadioButton(MbtiTestVoHolder mbtiTestVoHolder) {
        mbtiTestVoHolder.nonoRadioButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                // NO_POSITION appears while the holder is being removed or a layout change is
                // pending; the click is ignored then rather than written to a wrong index.
                int position = mbtiTestVoHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                list.get(position).setCheckList(CheckList.NO_NO);
                // The model is updated first and the row is rebound from it, so the checked button
                // always mirrors the stored answer.
                notifyItemChanged(position);
                // Moves the answered question to the top and refreshes progress; showReview then
                // asks for a rating only near a SUBMIT row.
                scrollToPosition(position);
                showReview(position);
            }
        });

        mbtiTestVoHolder.noRadioButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                int position = mbtiTestVoHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                list.get(position).setCheckList(CheckList.NO);
                notifyItemChanged(position);
                scrollToPosition(position);
                showReview(position);
            }
        });

        mbtiTestVoHolder.sosoRadioButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                int position = mbtiTestVoHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                list.get(position).setCheckList(CheckList.SO_SO);
                notifyItemChanged(position);
                scrollToPosition(position);
                showReview(position);
            }
        });

        mbtiTestVoHolder.yesRadioButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                int position = mbtiTestVoHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                list.get(position).setCheckList(CheckList.YES);
                notifyItemChanged(position);
                scrollToPosition(position);
                showReview(position);
            }
        });

        mbtiTestVoHolder.yesyesRadioButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                int position = mbtiTestVoHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                list.get(position).setCheckList(CheckList.YES_YES);
                notifyItemChanged(position);
                scrollToPosition(position);
                showReview(position);
            }
        });
    }

    private void setOnClickListenerToSubmitButton(MbtiTestVoSubmitHolder mbtiTestVoSubmitHolder) {
        mbtiTestVoSubmitHolder.submitButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                showAdDialog();
            }
        });

        mbtiTestVoSubmitHolder.allClickButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                // Fills every non-ad item except the last with a random answer, including rows
                // beyond the first SUBMIT that are still hidden, then redraws everything.
                Random random = new Random();

                for(int i = 0; i < list.size() - 1; ++i) {
                    if(list.get(i).getViewType() != MbtiTestVo.ViewType.AD) {
                        // nextInt(5) gives 0–4, so after +1 and -1 the index is 0–4, picking among
                        // the first five CheckList constants.
                        int randomNumber = random.nextInt(5) + 1;
                        list.get(i).setCheckList(CheckList.values()[randomNumber - 1]);
                    }
                }

                notifyDataSetChanged();
            }
        });
    }

    public void submit() {
        // Stops one short of the end, so the last list item is never checked; only CONTENT rows
        // still at DEFAULT count as unanswered.
        for(int i = 0; i < list.size() - 1; ++i) {
            if(list.get(i).getCheckList() == MbtiTestVo.CheckList.DEFAULT &&
                    list.get(i).getViewType() == MbtiTestVo.ViewType.CONTENT) {
                Toast.makeText(context, context.getString(R.string.submit_select_remain), Toast.LENGTH_SHORT).show();
                scrollToPosition(i);
                // On the first unanswered question the list scrolls there and the activity's
                // second submit button is shown, which also hides the in-list one at the next
                // bind.
                _MbtiTestTwoActivity.getSecondSubmitButton().setVisibility(View.VISIBLE);

                return;
            }
        }

        // Connectivity status 3 stops the submit with a message before anything is scored or
        // saved.
        if(NetworkStatus.getConnectivityStatus(context) == 3) {
            Toast.makeText(context, context.getString(R.string.network_check), Toast.LENGTH_SHORT).show();
            return;
        }

        // Scoring runs before the ad so the activity stores the type and the answered list even if
        // the ad never grants a reward.
        String mbti = getMbtiType();
        if(_MbtiTestTwoActivity != null) {
            _MbtiTestTwoActivity.setMbtiType(mbti);
            _MbtiTestTwoActivity.saveListToSharedPref();
        }

        showRewardFrontAd();
    }

    public String launchMbtiResultActivity() {
        // mbti must be computed first because getMbtiType refills the total fields that the score
        // array below reads.
        String mbti = getMbtiType(),
               favoriteMbti = getFavoritMbtiType();

        Intent intent = new Intent(context, MbtiResultActivity.class);
        intent.putExtra("mbti", mbti);
        intent.putExtra("favoriteMbti", favoriteMbti);
        // The array order is I, E, S, N, T, F, P, J, not the order the totals are declared in; the
        // receiver must read it in this order.
        intent.putExtra("detailScore", new float[] {totalIz, totalEz, totalSz, totalNz, totalTz,
                                                    totalFz, totalPz, totalJz});
        context.startActivity(intent);

        return mbti;
    }

    private int getProgressPercent() {
        // Progress is answered CONTENT rows over a fixed 72, truncated: 36 answers give 50, 71
        // give 98 (98.6 cut down).
        int answerCount = 0, totalQuestion = 72;

        for (int i = 0; i < list.size() - 1; ++i) {
            if(list.get(i).getCheckList() != CheckList.DEFAULT &&
                list.get(i).getViewType() == MbtiTestVo.ViewType.CONTENT) {
                ++answerCount;
            }
        }

        return (int) (((float) answerCount / (float) totalQuestion) * 100.0f);
    }

    private void showRewardFrontAd() {
        // Does nothing if either activity reference is null; otherwise the list is saved again
        // before the ad is shown.
        if(_MainActivity != null && _MbtiTestTwoActivity != null) {
            _MbtiTestTwoActivity.saveListToSharedPref();
            _MainActivity.showRewardedFrontAd(new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // In the second phase a reward sets the static flags that MainActivity reads;
                    // the result screen is launched here only when rewardItem is null.
                    if(_MbtiTestTwoActivity.isClickNext()) {
                        isRewardSuccess = true;
                        isLaunchFlag = 1;

                        if(rewardItem == null) {
                            launchMbtiResultActivity();
                        }
                    } else {
                        // In the first phase the reward sets the flag, so getItemCount returns the
                        // full list, and the next-button row is removed at the position the
                        // activity reports; the list then scrolls to the row that moved into its
                        // place.
                        _MbtiTestTwoActivity.setClickNext(true);
                        int ciTestSecondSubmitButtonPosition = _MbtiTestTwoActivity.getNextButtonPosition();
                        list.remove(ciTestSecondSubmitButtonPosition);
                        notifyDataSetChanged();
                        scrollToPosition(ciTestSecondSubmitButtonPosition);
                    }
                }
            });
        }
    }

    private String getMbtiType() {
        // Resetting keeps repeated calls (submit and then the launch) from adding to earlier sums.
        totalEz = 0f; totalNz = 0f; totalFz = 0f; totalPz = 0f; totalIz = 0f; totalSz = 0f; totalTz = 0f; totalJz = 0f;
        for(int i = 0; i < list.size() - 1; ++i) {
            if(list.get(i).getViewType() != MbtiTestVo.ViewType.AD) {
                // Builds a resource name from the question index and the answer's ordinal plus
                // one: index 7 with ordinal 2 gives "q_7_3_" and then "q_7_3_ez" and so on.
                String questionOption = "q_" + list.get(i).getQIndex() + "_"
                        + (list.get(i).getCheckList().ordinal() + 1) + "_";

                // If no string with that name exists, getIdentifier returns 0 and getString throws
                // Resources.NotFoundException; the text must also parse as a float.
                float ez = Float.valueOf(context.getString(context.getResources().getIdentifier(questionOption + "ez", "string", context.getPackageName()))) - 0.15f;
                float nz = Float.valueOf(context.getString(context.getResources().getIdentifier(questionOption + "nz", "string", context.getPackageName()))) - 0.05f;
                float fz = Float.valueOf(context.getString(context.getResources().getIdentifier(questionOption + "fz", "string", context.getPackageName()))) + 0.09f;
                float pz = Float.valueOf(context.getString(context.getResources().getIdentifier(questionOption + "pz", "string", context.getPackageName()))) + 0.9f;
                float iz = Float.valueOf(context.getString(context.getResources().getIdentifier(questionOption + "iz", "string", context.getPackageName()))) + 0.36f;
                float sz = Float.valueOf(context.getString(context.getResources().getIdentifier(questionOption + "sz", "string", context.getPackageName()))) + 0.37f;
                float tz = Float.valueOf(context.getString(context.getResources().getIdentifier(questionOption + "tz", "string", context.getPackageName()))) + 0.30f;
                float jz = Float.valueOf(context.getString(context.getResources().getIdentifier(questionOption + "jz", "string", context.getPackageName()))) + 0.28f;

                totalEz += ez; totalNz += nz; totalFz += fz; totalPz += pz; totalIz += iz; totalSz += sz; totalTz += tz; totalJz += jz;
            }
        }
        // Each scored item added its offset once, and here it is taken back only once, so with 3
        // scored items totalEz ends as the sum of values minus 0.30 (3 × 0.15 − 0.15).
        totalEz += 0.15f; totalNz += 0.05f; totalFz -= 0.09f; totalPz -= 0.9f;
        totalIz -= 0.36f; totalSz -= 0.37f; totalTz -= 0.30f; totalJz -= 0.28f;

        StringBuilder mbti = new StringBuilder();
        if(totalEz < totalIz) {
            mbti.append("I");
        } else {
            mbti.append("E");
        }

        if(totalNz < totalSz) {
            mbti.append("S");
        } else {
            mbti.append("N");
        }

        if(totalFz < totalTz) {
            mbti.append("T");
        } else {
            mbti.append("F");
        }

        if(totalJz < totalPz) {
            mbti.append("P");
        } else {
            mbti.append("J");
        }

        Log.d("Test", "test mbti: " + mbti);

        Log.d("Test", "e: " + totalEz);
        Log.d("Test", "i: " + totalIz);
        Log.d("Test", "n: " + totalNz);
        Log.d("Test", "s: " + totalSz);
        Log.d("Test", "f: " + totalFz);
        Log.d("Test", "t: " + totalTz);
        Log.d("Test", "p: " + totalPz);
        Log.d("Test", "j: " + totalJz);

        return mbti.toString();
    }

    private String getFavoritMbtiType() {
        // All 16 types start at 46, and each answer line below adds its value minus 46, so only
        // differences from 46 move a score.
        Map<String, Float> favoriteMbti = new HashMap<String, Float>() {
            {
                put("ENFP", 46f); put("ENTP", 46f); put("ESFP", 46f); put("ESTP", 46f);
                put("ENFJ", 46f); put("ENTJ", 46f); put("ESFJ", 46f); put("ESTJ", 46f);
                put("INFP", 46f); put("INTP", 46f); put("ISFP", 46f); put("ISTP", 46f);
                put("INFJ", 46f); put("INTJ", 46f); put("ISFJ", 46f); put("ISTJ", 46f);
            }
        };

        for (int i = 0; i < list.size() - 1; ++i) {
            if(list.get(i).getViewType() != MbtiTestVo.ViewType.AD) {
                String questionOption = "q_" + list.get(i).getQIndex() + "_"
                        + (list.get(i).getCheckList().ordinal() + 1);

                String content = context.getString(context.getResources().getIdentifier(questionOption, "string", context.getPackageName()));
                String[] contents = content.split("\n");

                for (int j = 0; j < contents.length; j++) {
                    String key = contents[j].split("\t")[0];
                    // Each line of the resource is "TYPE<tab>value": a line "INFP\t50" adds 4 to
                    // INFP. A key outside the 16 makes get return null and unboxing throws
                    // NullPointerException.
                    float value = Float.valueOf(contents[j].split("\t")[1]) - 46f;

                    favoriteMbti.put(key, favoriteMbti.get(key) + value);
                }
            }
        }

        String favoriteMbtiKey = "";
        // The best score starts at 0 with a strict <, so if no type ends above 0 the result is "".
        // On a tie, the type that HashMap iteration reaches first wins, and that order is not
        // defined.
        float favoriteMbtiValue = 0;
        for(String key : favoriteMbti.keySet()) {
            float value = favoriteMbti.get(key);
            Log.d("Test", key + ": " + value);
            if(favoriteMbtiValue < value) {
                favoriteMbtiValue = value;
                favoriteMbtiKey = key;
            }
        }

        return favoriteMbtiKey;
    }

    public void scrollToPosition(int position) {
        // Assumes the activity's RecyclerView uses a LinearLayoutManager, since the cast throws
        // otherwise; offset 0 puts the row at the top.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) _MbtiTestTwoActivity.getRecyclerView().getLayoutManager();
        if (linearLayoutManager != null) {
            linearLayoutManager.scrollToPositionWithOffset(position, 0);
        }
        _MbtiTestTwoActivity.setProgressPercent(getProgressPercent());
    }

    private void showAdDialog() {
        AlertDialog.Builder adDialog = new AlertDialog.Builder(context);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ad, null);

        TextView okTextView = view.findViewById(R.id.dialog_ad_ok_text_view);
        TextView cancelTextView = view.findViewById(R.id.dialog_ad_cancel_text_view);

        AlertDialog dialog = adDialog.create();
        okTextView.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                // OK scores and submits in the second phase; in the first phase it goes straight
                // to the rewarded ad that unlocks the remaining questions.
                if(_MbtiTestTwoActivity.isClickNext()) {
                    submit();
                } else {
                    showRewardFrontAd();
                }
                // Rebinding all rows lets the submit row pick up its new label and visibility.
                notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        cancelTextView.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                dialog.dismiss();
            }
        });

        dialog.setView(view);
        dialog.create();

        dialog.show();
    }

    private void showReview(int position) {
        // A rating request is made only for answers one or two rows above a SUBMIT item, and only
        // while the stored flag is still true.
        if(isBeforeSubmitPosition(position)) {
            if(isFirstShow()) {
                ReviewManager reviewManager = ReviewManagerFactory.create(context);
                Task<ReviewInfo> request = reviewManager.requestReviewFlow();
                request.addOnCompleteListener(task -> {
                    if(task.isSuccessful()) {
                        ReviewInfo reviewInfo = task.getResult();
                        if(_MainActivity != null) {
                            reviewManager.launchReviewFlow(_MainActivity, reviewInfo);
                        }
                        Log.d("Test", "review success");
                        // The flag is cleared only after a successful request, so a failed request
                        // lets a later answer try again.
                        PreferenceManager.setBoolean(context, "isFirstShow", false, "pref_history");
                    } else {
                        Log.d("Test", "review error");
                    }

                });
            }
        }
    }

    private boolean isBeforeSubmitPosition(int position) {
        // If position+1 is SUBMIT the second lookup is skipped; otherwise position+2 must exist in
        // the list or get throws.
        return list.get(position + 1).getViewType() == MbtiTestVo.ViewType.SUBMIT ||
               list.get(position + 2).getViewType() == MbtiTestVo.ViewType.SUBMIT;
    }

    private boolean isFirstShow() {
        // The flag defaults to true in "pref_history", so a fresh install is treated as a first
        // showing.
        return PreferenceManager.getBoolean(context, "isFirstShow", "pref_history", true);
    }
}
