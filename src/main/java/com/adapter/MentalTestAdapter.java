/*
 * Drives a RecyclerView questionnaire built from a shared list of MentalTestVo items, each tagged
 * as a question row, a submit/next row or an ad row. Question rows show and record one of five
 * answers in the list, and binds and clicks push an answered-percentage to the static
 * MentalTestActivity. The test runs in two passes keyed on that activity's isClickNext flag.
 * Before the flag is set, only items up to the first submit row show, and confirming the dialog
 * goes straight to a rewarded ad whose reward removes that row and sets the flag. After it, the
 * whole list shows, and confirming checks for blank answers and the network, then computes a
 * mental age, saves the list and shows the rewarded ad. getItemCount and onBindViewHolder read
 * _MentalTestActivity without a null check, so it must be set before the list is laid out.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.MainActivity;
import com.activity.MentalResultActivity;
import com.activity.MentalTestActivity.CheckList;
import com.activity.MentalTestActivity.ViewType;
import com.activity.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.manager.NetworkStatus;
import com.vo.MentalTestVo;
import com.vo.MentalTestVoAdHolder;
import com.vo.MentalTestVoHolder;
import com.vo.MentalTestVoSubmitHolder;

import java.util.ArrayList;
import java.util.Random;

import static com.activity.MainActivity._MainActivity;
import static com.activity.MainActivity.isLaunchFlag;
import static com.activity.MainActivity.isRewardSuccess;
import static com.activity.MentalTestActivity._MentalTestActivity;

public class MentalTestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int CONTENT_TYPE = 0;
    private static final int SUBMIT_TYPE = 1;
    private static final int AD_TYPE = 2;
    /**
     * Layout resources for the three row kinds, inflated in onCreateViewHolder according to the
     * value returned by getItemViewType.
     */
    private int contentLayoutId, submitLayoutId, adLayoutId;
    private Context context;
    /**
     * The caller's list itself, not a copy: answer clicks, the random fill and the first-pass
     * reward all change it in place, so the activity sees those changes when it saves the list.
     */
    private ArrayList<MentalTestVo> list;
    private AdLoader adLoader;
    /**
     * Counts ad reloads triggered by binding; it is never reset, so it limits reloads for the
     * adapter's whole lifetime.
     */
    private int nativeAdShowCount;

    public MentalTestAdapter(int contentLayoutId, int submitLayoutId, int adLayoutId,
                             ArrayList<MentalTestVo> list, Context context) {
        this.contentLayoutId = contentLayoutId;
        this.submitLayoutId = submitLayoutId;
        this.adLayoutId = adLayoutId;
        this.list = list;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == CONTENT_TYPE) {
            View view = LayoutInflater.from(context)
                    .inflate(contentLayoutId, parent, false);
            MentalTestVoHolder holder = new MentalTestVoHolder(view);
            setOnClickListenerToRadioButton(holder);
            return holder;
        } else if (viewType == SUBMIT_TYPE) {
            View view = LayoutInflater.from(context)
                    .inflate(submitLayoutId, parent, false);
            MentalTestVoSubmitHolder holder = new MentalTestVoSubmitHolder(view);
            setOnClickListenerToSubmitButton(holder);
            return holder;
        } else {
            View view = LayoutInflater.from(context)
                    .inflate(adLayoutId, parent, false);
            // An ad row loads an ad when it is created and again on bind while the counter allows,
            // so a fresh holder can request two ads.
            showAd(view);
            return new MentalTestVoAdHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MentalTestVoHolder) {
            MentalTestVoHolder testVoHolder = ((MentalTestVoHolder) holder);
            MentalTestVo testVo = list.get(position);
            setSentenceTextView(testVoHolder, testVo.getTestSentence());
            setCheckRadioButton(testVoHolder, testVo.getCheckList());
            // Progress is recomputed from the full list on every question bind, so it stays
            // current after notifyItemChanged or notifyDataSetChanged.
            _MentalTestActivity.setProgressPercent(getProgressPercent());
        } else if (holder instanceof MentalTestVoSubmitHolder) {
            MentalTestVoSubmitHolder voSubmitHolder = ((MentalTestVoSubmitHolder) holder);
            // The same row reads "next" in the first pass and "submit" once the rewarded ad has
            // revealed the rest.
            if (_MentalTestActivity.isClickNext())
                voSubmitHolder.submitButton.setText(context.getString(R.string.submit));
            else
                voSubmitHolder.submitButton.setText(context.getString(R.string.next));
        
            // Once submit() has shown the activity's own second submit button, this row's button
            // is hidden; INVISIBLE keeps its space, so the layout does not jump.
            if (_MentalTestActivity.getSecondSubmitButton().getVisibility() == View.VISIBLE) {
                voSubmitHolder.submitButton.setVisibility(View.INVISIBLE);
            }
        } else if (holder instanceof MentalTestVoAdHolder) {
            // The counter starts at 0, so binds reload at most 11 times in total. Each reload goes
            // to the bound row's own ad view.
            if (nativeAdShowCount <= 10) {
                nativeAdShowCount = nativeAdShowCount + 1;
                showAd(holder.itemView);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (list == null) {
            return 0;
        } else {
            // In the first pass the list is cut just after the first SUBMIT item: with that item
            // at index 24, only 25 rows show. Later items still sit in the list and count toward
            // progress and the mental age.
            if (_MentalTestActivity.isClickNext()) {

                return list.size();
            }
            else {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getViewType() == ViewType.SUBMIT) {
                        return i + 1;
                    }
                }

                // With no SUBMIT item at all, the whole list shows even in the first pass.
                return list.size();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Unknown view types fall back to a question row.
        switch (list.get(position).getViewType()) {
            case CONTENT:
                return CONTENT_TYPE;
            case SUBMIT:
                return SUBMIT_TYPE;
            case AD:
                return AD_TYPE;
            default:
                return CONTENT_TYPE;
        }
    }

    private void showAd(View view) {
        // Each call replaces adLoader, so the field holds only the most recent loader; the ad is
        // placed into the mental_test_list_ad_view inside the given row.
        adLoader = MainActivity.getNativeAdLoader(view, context,
                R.string.ad_test_native_id, R.id.mental_test_list_ad_view);
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void setSentenceTextView(MentalTestVoHolder holder, String testString) {
        holder.textView.setText(testString);
    }

    private void setCheckRadioButton(MentalTestVoHolder holder, CheckList checkList) {
        // Recycled holders keep the previous row's checked button, so the group is cleared before
        // the stored answer is applied; a DEFAULT answer leaves nothing checked.
        holder.radioGroup.clearCheck();

        switch (checkList) {
            case NO_NO:
                holder.nonoRadioButton.setChecked(true);
                break;

            case NO:
                holder.noRadioButton.setChecked(true);
                break;

            case SO_SO:
                holder.sosoRadioButton.setChecked(true);
                break;

            case YES:
                holder.yesRadioButton.setChecked(true);
                break;

            case YES_YES:
                holder.yesyesRadioButton.setChecked(true);
                break;

            default:
                holder.radioGroup.clearCheck();
                break;
        }
    }

    private void setOnClickListenerToRadioButton(final MentalTestVoHolder holder) {
        holder.nonoRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, not captured at bind time, so it stays
                // correct after rows move; NO_POSITION means the holder is not currently attached
                // to a list item, and the click is ignored.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                list.get(position).setCheckList(CheckList.NO_NO);
                // Rebinding the row reapplies the stored answer, and scrollToPosition then pins
                // the answered row to the top and refreshes progress.
                notifyItemChanged(position);
                scrollToPosition(position);
            }
        });

        holder.noRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                list.get(position).setCheckList(CheckList.NO);
                notifyItemChanged(position);
                scrollToPosition(position);
            }
        });
    
        holder.sosoRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                list.get(position).setCheckList(CheckList.SO_SO);
                notifyItemChanged(position);
                scrollToPosition(position);
            }
        });

        holder.yesRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                list.get(position).setCheckList(CheckList.YES);
                notifyItemChanged(position);
                scrollToPosition(position);
            }
        });

        holder.yesyesRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                list.get(position).setCheckList(CheckList.YES_YES);
                notifyItemChanged(position);
                scrollToPosition(position);
            }
        });
    }

    private void setOnClickListenerToSubmitButton(final MentalTestVoSubmitHolder holder) {
        // SubmitButton
        holder.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAdDialog();
            }
        });
        // AllTestChecked Button: fills every answer at random
        holder.allClickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Random random = new Random();
                // Fills every non-ad item except the last with one of the first five CheckList
                // constants: nextInt(5) + 1 gives 1..5, and minus one gives indexes 0..4.
                for (int i = 0; i < list.size() - 1; i++) {
                    if (list.get(i).getViewType() != ViewType.AD) {
                        int randomNum = random.nextInt(5) + 1;
                        list.get(i).setCheckList(CheckList.values()[randomNum - 1]);
                    }
                }
                // The whole list changes, so every visible row is rebound and picks up its new
                // answer.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Final-pass submission: it stops at the first unanswered question, otherwise checks the
     * network and continues to the rewarded ad. The last list item is never examined.
     */
    public void submit() {
        //If there is CheckList.DEFAULT, scroll to the location
        for (int i = 0; i < list.size() - 1; i++) {
            if (list.get(i).getCheckList() == CheckList.DEFAULT &&
                    list.get(i).getViewType() == ViewType.CONTENT) {
                LinearLayoutManager layoutManager =
                        (LinearLayoutManager) _MentalTestActivity.getRecyclerView().getLayoutManager();
                if (layoutManager != null) {
                    // Scrolls the first unanswered question to the top of the list and returns
                    // without computing a result.
                    layoutManager.scrollToPositionWithOffset(i, 0);
                }
                // Show second submit button
                _MentalTestActivity.getSecondSubmitButton().setVisibility(View.VISIBLE);
                return;
            }
        }

        // If network is not connected, show Toast msg
        if (NetworkStatus.getConnectivityStatus(context) == 3) {
            // For connectivity status 3 only a toast is shown; no age is computed and no ad
            // appears.
            Toast.makeText(context, context.getResources().getString(R.string.network_check),
                    Toast.LENGTH_SHORT).show();
        } else {
            // Calculate and set mentalAge
            int mentalAge = getMentalAge();
            String mentalAgeStr = String.valueOf(mentalAge);
            if (_MentalTestActivity != null) {
                _MentalTestActivity.setMentalAgeStr(mentalAgeStr);
                _MentalTestActivity.saveListToSharedPref();
            }

            // Show front ad
            showRewardFrontAd();
        }
    }

    public void launchMentalResultActivity() {
        // Recomputes the age from the list instead of reading the string stored on the activity,
        // so both agree only if the list has not changed in between.
        int mentalAge = getMentalAge();
        Intent intent = new Intent(context, MentalResultActivity.class);
        intent.putExtra("mentalAge", mentalAge);
        context.startActivity(intent);
    }

    private int getMentalAge() {
        int score = 0;
        for (MentalTestVo testVo : list) {
            // Each item adds (ordinal - 2) * sign, so ordinals 0..4 give -2..+2 times the item's
            // sign. Every item is summed, ad and submit items included.
            score += (testVo.getCheckList().ordinal() - 2) * testVo.getSign();
        }
        // A total of -96 gives 0 after the offset, so x = 10, y = 1, and (1.33 - 0.33) * 10 = 10;
        // a raw sum of 0 gives 96, so x = 40, y = 4, and 1.33^4 is about 3.129, so (3.129 - 0.33)
        // * 10 truncates to 27.
        score += 96;

        float x = (score * 0.3125f) + 10f;
        double y = (x / 10f);
        int mentalAge = (int) ((Math.pow(1.33, y) - 0.33) * 10);

        return mentalAge;
    }

    private int getProgressPercent() {
        int progressCount = 0;
        // Counts answered question rows, skipping the last item, against a fixed total of 48, so
        // the result can pass 100 if more questions are answered.
        for (int i = 0; i < list.size() - 1; i++) {
            if (list.get(i).getCheckList() != CheckList.DEFAULT &&
                    list.get(i).getViewType() == ViewType.CONTENT) {
                progressCount++;
            }
        }
        // Integer truncation after the float division: 24 answered gives 50, and 47 answered gives
        // 97.
        return (int) (((float) progressCount / 48f) * 100f);
    }

    private void showRewardFrontAd() {
        // Without both activities nothing happens, including the first-pass removal of the next
        // row.
        if (_MainActivity != null && _MentalTestActivity != null) {
            _MentalTestActivity.saveListToSharedPref();
            _MainActivity.showRewardedFrontAd(new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    // Final submit: flag the reward and the result launch
                    if (_MentalTestActivity.isClickNext()) {
                        // The reward sets the flags on MainActivity; the result screen is started
                        // here only when the callback gets a null reward.
                        isRewardSuccess = true;
                        isLaunchFlag = 4;
                        if (reward == null) {
                            launchMentalResultActivity();
                        }
                    } else {
                        // First pass: remove the next button to reveal the remaining questions
                        _MentalTestActivity.setClickNext(true);
                        int nextButtonPosition = _MentalTestActivity.getNextButtonPosition();
                        // Removing the next row changes every later index, so the whole list is
                        // refreshed and the view scrolls to where that row was, now the first
                        // revealed question.
                        list.remove(nextButtonPosition);
                        notifyDataSetChanged();
                        scrollToPosition(nextButtonPosition);
                    }
                }
            });
        }
    }

    public void scrollToPosition(int position) {
        // A public method, so it also runs after the reward and after each answer, and each of
        // those calls refreshes the progress.
        if (_MentalTestActivity != null) {
            // Move to next
            LinearLayoutManager layoutManager =
                    (LinearLayoutManager) _MentalTestActivity.getRecyclerView().getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
            _MentalTestActivity.setProgressPercent(getProgressPercent());
        }
    }

    private void showAdDialog() {
        final AlertDialog adDialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ad, null);
        TextView okTextView = (TextView) view.findViewById(R.id.dialog_ad_ok_text_view);
        TextView cancelTextView = (TextView) view.findViewById(R.id.dialog_ad_cancel_text_view);
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In the first pass the dialog skips the blank-answer and network checks in
                // submit() and goes straight to the rewarded ad.
                if (_MentalTestActivity.isClickNext())
                    submit();
                else
                    showRewardFrontAd();
                notifyDataSetChanged();
                // The refresh runs at once and does not wait for the ad, so the submit row's label
                // changes only after a later bind once the reward sets isClickNext.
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
