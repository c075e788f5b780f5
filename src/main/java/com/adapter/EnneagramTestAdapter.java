/*
 * Drives a scrolling questionnaire of yes/no question rows, a submit row and native-ad rows. Each
 * answer is kept in its list entry and mirrored into the test page in the activity's web view by
 * running jQuery click scripts. The test runs in two phases set by the activity's click-next flag.
 * Before the flag is set, rows stop at the first submit entry, and a rewarded ad then sets the
 * flag, drops the next-button entry and reveals the rest. Afterwards, submitting checks answers
 * and network, saves the list and shows a rewarded ad whose callback raises static flags in
 * MainActivity.
 */
package com.adapter;

import static com.activity.EnneagramTestActivity._EnneagramTestActivity;
import static com.activity.MainActivity._MainActivity;
import static com.activity.MainActivity.isLaunchFlag;
import static com.activity.MainActivity.isRewardSuccess;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.EnneagramResultActivity;
import com.activity.EnneagramTestActivity;
import com.activity.EnneagramTestActivity.CheckList;
import com.activity.MainActivity;
import com.activity.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.manager.NetworkStatus;
import com.vo.EnneagramTestVo;
import com.vo.EnneagramTestVoAdHolder;
import com.vo.EnneagramTestVoHolder;
import com.vo.EnneagramTestVoSubmitHolder;

import java.util.ArrayList;
import java.util.Random;

public class EnneagramTestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These numbers must match what getItemViewType returns, since onCreateViewHolder picks the
     * layout by comparing against them; any other type number falls through to the ad layout.
     */
    private static final int CONTENT_TYPE = 0, SUBMIT_TYPE = 1, AD_TYPE = 2;
    private int contentLayoutId, submitLayoutId, adLayoutId;
    private ArrayList<EnneagramTestVo> list;
    private Context context;
    /**
     * Holds only the loader of the most recently shown ad row; each bind makes one for the bound
     * row's own view.
     */
    private AdLoader adLoader;

    public EnneagramTestAdapter(int contentLayoutId, int submitLayoutId,
                                int adLayoutId,
                                ArrayList<EnneagramTestVo> list, Context context) {
        this.contentLayoutId = contentLayoutId;
        this.submitLayoutId = submitLayoutId;
        this.adLayoutId = adLayoutId;
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;

        // Listeners are attached once per created holder and look up their row by
        // getAdapterPosition at click time, so a recycled holder always acts on the row it
        // currently shows.
        if (viewType == CONTENT_TYPE) {
            view = LayoutInflater.from(context).inflate(contentLayoutId, parent, false);
            EnneagramTestVoHolder holder = new EnneagramTestVoHolder(view);
            setOnClickListenerToRadioButton(holder);
            viewHolder = holder; // 결과 설정
        } else if (viewType == SUBMIT_TYPE) {
            view = LayoutInflater.from(context).inflate(submitLayoutId, parent, false);
            EnneagramTestVoSubmitHolder holder = new EnneagramTestVoSubmitHolder(view);
            setOnClickListenerToSubmitButton(holder);
            viewHolder = holder; // 결과 설정
        } else {
            view = LayoutInflater.from(context).inflate(adLayoutId, parent, false);
            // Starts a load into the new view; onBindViewHolder loads again on each bind, so an ad
            // row requests an ad on creation and on every rebind.
            showAd(view);
            viewHolder = new EnneagramTestVoAdHolder(view); // 결과 설정
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        EnneagramTestVo vo;

        if (holder instanceof EnneagramTestVoHolder) {
            EnneagramTestVoHolder enneagramTestVoHolder = (EnneagramTestVoHolder) holder;
            vo = list.get(position);
            setSentenceTextView(enneagramTestVoHolder, vo.getTestSentence());
            setCheckRadioButton(enneagramTestVoHolder, vo.getCheckList());
        } else if (holder instanceof EnneagramTestVoSubmitHolder) {
            EnneagramTestVoSubmitHolder enneagramTestVoSubmitHolder = (EnneagramTestVoSubmitHolder) holder;
            // One submit row serves both phases: it shows the submit label once next has been
            // clicked and the next label before that.
            if (_EnneagramTestActivity.isClickNext()) {
                enneagramTestVoSubmitHolder.submitButton.setText(context.getString(R.string.submit));
            } else {
                enneagramTestVoSubmitHolder.submitButton.setText(context.getString(R.string.next));
            }

            // INVISIBLE hides this row's button but keeps its space, leaving the activity's second
            // submit button as the visible one.
            if (_EnneagramTestActivity.getSecondSubmitButton().getVisibility() == View.VISIBLE) {
                enneagramTestVoSubmitHolder.submitButton.setVisibility(View.INVISIBLE);
            }
        } else if (holder instanceof EnneagramTestVoAdHolder) {
            showAd(holder.itemView);
        }
    }

    @Override
    public int getItemCount() {
        if (list == null) {
            return 0;
        }

        // 다음 버튼을 누르기 전에는 제출 항목까지만 표시
        if (!_EnneagramTestActivity.isClickNext()) {
            // Example: with the first SUBMIT entry at index 20, 21 rows are shown, the submit row
            // last; a list with no SUBMIT entry shows every entry.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getViewType() == EnneagramTestActivity.ViewType.SUBMIT) {
                    return i + 1;
                }
            }
        }

        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An entry whose view type matches no case keeps 0 and is built as a question row.
        int viewType = 0;

        switch (list.get(position).getViewType()) {
            case CONTENT:
                viewType = 0;
                break;
            case SUBMIT:
                viewType = 1;
                break;
            case AD:
                viewType = 2;
                break;
        }

        return viewType;
    }

    private void showAd(View view) {
        // MainActivity supplies the loader for this view and the ad view id inside it; a default
        // AdRequest starts the load at once.
        adLoader = MainActivity.getNativeAdLoader(view, context, R.string.ad_test_native_id, R.id.enneagram_test_list_ad_view);
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void setSentenceTextView(EnneagramTestVoHolder holder, String text) {
        holder.textView.setText(text);
    }

    private void setCheckRadioButton(EnneagramTestVoHolder holder, CheckList checkList) {
        // Clearing first matters because holders are recycled: without it a row could keep the
        // check of the row it showed before. DEFAULT leaves the group cleared.
        holder.radioGroup.clearCheck();

        switch (checkList) {
            case NO:
                holder.noRadioButton.setChecked(true);
                break;
            case YES:
                holder.yesRadioButton.setChecked(true);
                break;
            case DEFAULT:
            default:
                holder.radioGroup.clearCheck();
                break;
        }
    }

    private void setOnClickListenerToRadioButton(EnneagramTestVoHolder holder) {
        holder.noRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NO_POSITION means the holder is no longer tied to a row, so the click is dropped
                // rather than writing to a wrong entry.
                int selectedPosition = holder.getAdapterPosition();
                if (selectedPosition == RecyclerView.NO_POSITION) {
                    return;
                }

                list.get(selectedPosition).setCheckList(CheckList.NO);
                // Rebinding the row makes setCheckRadioButton redraw the group from the stored
                // answer.
                notifyItemChanged(selectedPosition);

                int qIndex = list.get(selectedPosition).getQIndex();
                // getQIndex is 1-based while the page takes 0-based questions; NO is sent as
                // answer 0 and YES as 1. Scrolling afterwards pins the row to the top and
                // refreshes the progress.
                commandJSCheck(qIndex - 1, 0);
                scrollToPosition(selectedPosition);
            }
        });

        holder.yesRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selectedPosition = holder.getAdapterPosition();
                if (selectedPosition == RecyclerView.NO_POSITION) {
                    return;
                }

                list.get(selectedPosition).setCheckList(CheckList.YES);
                notifyItemChanged(selectedPosition);
                int qIndex = list.get(selectedPosition).getQIndex();
                commandJSCheck(qIndex - 1, 1);
                scrollToPosition(selectedPosition);
            }
        });
    }

    private void setOnClickListenerToSubmitButton(EnneagramTestVoSubmitHolder holder) {
        holder.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAdDialog();
            }
        });

        holder.allClickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Random random = new Random();

                // Covers every question entry; the page is told each answer by its 1-based
                // getQIndex, as the radio buttons do.
                for (int i = 0; i < list.size() - 1; i++) {
                    if (list.get(i).getViewType() != EnneagramTestActivity.ViewType.CONTENT)
                        continue;
                    // nextInt(2) yields 0 or 1, used both as the index into CheckList.values() and
                    // as the answer number sent to the page.
                    int randomNumber = random.nextInt(2);
                    list.get(i).setCheckList(CheckList.values()[randomNumber]);
                    commandJSCheck(list.get(i).getQIndex() - 1, randomNumber);
                }

                // Every row is rebound so the random answers appear at once; progress was already
                // refreshed by each commandJSCheck call.
                notifyDataSetChanged();
            }
        });
    }

    public void commandJSCheck(int question, int answer) {
        if (_EnneagramTestActivity != null) {
            // Progress is refreshed before the range check, so answers at question index 37 or
            // above still count toward it but are never sent to the page.
            _EnneagramTestActivity.setProgressPercent(getProgressPercent());

            if (question >= 37) {
                return;
            }

            // Example: question 25 gives qid B_X_5, and the script clicks the span under the
            // element whose q_val equals the answer inside div[qid=B_X_5].
            String qid = getQid(question);

            // 웹뷰의 해당 문항 답변을 JavaScript로 클릭
            _EnneagramTestActivity.getWebView().loadUrl(
                    "javascript:$(\"div[qid=" + qid + "] div[q_val=" + answer + "] span\").trigger(\"click\");"
            );
        }
    }

    private String getQid(int question) {
        String qid;
        // qNum is 1-based. Numbers 1–8 give A_A_, 9–14 A_B_ and 15–21 A_C_ with the number kept;
        // from 22 on, 21 is subtracted, so 22–26 give B_X_1 to B_X_5, 27–32 give B_Y_6 to B_Y_11,
        // and 33 on give B_Z_12 onward, up to B_Z_16 for 37, the highest commandJSCheck lets
        // through.
        int qNum = question + 1;

        if (qNum < 9) {
            qid = "A_A_" + qNum;
        } else if (qNum < 15) {
            qid = "A_B_" + qNum;
        } else if (qNum < 22) {
            qid = "A_C_" + qNum;
        } else if (qNum < 27) {
            qNum = qNum - 21;
            qid = "B_X_" + String.valueOf(qNum);
        } else if (qNum < 33) {
            qNum = qNum - 21;
            qid = "B_Y_" + String.valueOf(qNum);
        } else {
            qNum = qNum - 21;
            qid = "B_Z_" + String.valueOf(qNum);
        }

        return qid;
    }

    public void commandJSSubmit() {
        // Scans all entries but the last for the first unanswered question; on finding one it
        // toasts, scrolls there, shows the activity's second submit button and returns before any
        // network check or ad.
        for (int i = 0; i < list.size() - 1; i++) {
            if (list.get(i).getCheckList() == CheckList.DEFAULT && list.get(i).getViewType() == EnneagramTestActivity.ViewType.CONTENT) {
                Toast.makeText(context, context.getString(R.string.submit_select_remain), Toast.LENGTH_SHORT).show();
                scrollToPosition(i);
                _EnneagramTestActivity.getSecondSubmitButton().setVisibility(View.VISIBLE);
                return;
            }
        }

        // A connectivity status of 3 stops submission with a network toast and shows no ad.
        if (NetworkStatus.getConnectivityStatus(context) == 3) {
            Toast.makeText(context, context.getString(R.string.network_check), Toast.LENGTH_SHORT).show();
            return;
        }

        showRewardFrontAd();
    }

    public void launchEnneagramResultActivity() {
        // Called from here only when the reward callback receives a null reward item.
        Intent intent = new Intent(context, EnneagramResultActivity.class);
        context.startActivity(intent);
    }

    private int getProgressPercent() {
        int count = 0;

        // Skips the last entry and counts only answered question rows against a fixed divisor of
        // 50, so 25 answers give (int)(25 / 50f * 100) = 50.
        for (int i = 0; i < list.size() - 1; i++) {
            if (list.get(i).getCheckList() != CheckList.DEFAULT && list.get(i).getViewType() == EnneagramTestActivity.ViewType.CONTENT) {
                count++;
            }
        }

        return (int) ((float) count / 50 * 100);
    }

    private void showRewardFrontAd() {
        if (_MainActivity != null && _EnneagramTestActivity != null) {
            // The list is saved before the ad appears, so the answers are stored whether or not a
            // reward is earned; nothing happens at all if either activity is null.
            _EnneagramTestActivity.saveListToSharedPref();

            _MainActivity.showRewardedFrontAd(new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@Nullable RewardItem rewardItem) {
                    // Second phase: the reward is recorded in MainActivity's static flags, and
                    // results are launched here only when no reward item arrived.
                    if (_EnneagramTestActivity.isClickNext()) {
                        isRewardSuccess = true;
                        isLaunchFlag = 3;

                        if (rewardItem == null) {
                            launchEnneagramResultActivity();
                        }
                    } else {
                        // First phase: setting the flag makes getItemCount return the whole list.
                        // Because the row count changes by more than one row, a full refresh
                        // follows removing the next-button entry, and the scroll lands on the
                        // entry that followed it.
                        _EnneagramTestActivity.setClickNext(true);
                        int position = _EnneagramTestActivity.getNextButtonPosition();
                        list.remove(position);
                        notifyDataSetChanged();
                        scrollToPosition(position);
                    }
                }
            });
        }
    }

    public void scrollToPosition(int position) {
        RecyclerView recyclerView = _EnneagramTestActivity.getRecyclerView();
        // The cast expects the activity's RecyclerView to use a LinearLayoutManager; offset 0 puts
        // the row at the top edge.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(position, 0);
        }

        // Every scroll also refreshes the progress, which is how radio clicks and the
        // unanswered-question check update it.
        _EnneagramTestActivity.setProgressPercent(getProgressPercent());
    }

    private void showAdDialog() {
        // OK in the first phase goes straight to the rewarded ad without checking answers; in the
        // second it runs the full submit checks. Either way every row is rebound so label and
        // visibility changes show.
        AlertDialog adDialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ad, null);
        TextView okTextView = view.findViewById(R.id.dialog_ad_ok_text_view);
        TextView cancelTextView = view.findViewById(R.id.dialog_ad_cancel_text_view);

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (_EnneagramTestActivity.isClickNext()) {
                    commandJSSubmit();
                } else {
                    showRewardFrontAd();
                }

                notifyDataSetChanged();
                adDialog.dismiss();
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adDialog.dismiss();
            }
        });

        adDialog.setView(view);
        adDialog.create();
        adDialog.show();
    }
}
