/*
 * Drives a RecyclerView for a questionnaire whose rows come from one list of MbtiTestVo items,
 * each shown as a five-choice question, a submit row or a native ad row according to its view
 * type. Radio clicks write the choice into the list item, rebind that row, scroll it to the top
 * and push a recomputed progress percent to the static CheckMbtiTestActivity reference. Submitting
 * goes from a confirmation dialog to submit(), which checks for unanswered questions and
 * connectivity. It then stores a score and the saved list on that activity and starts a rewarded
 * ad through the static MainActivity reference, whose callback can open the result screen. Most
 * methods use the activity references directly, so they need that screen to be alive while the
 * adapter is in use.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.CheckMbtiResultActivity;
import com.activity.MainActivity;
import com.activity.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.manager.NetworkStatus;
import com.vo.MbtiTestVo;
import com.vo.MbtiTestVoAdHolder;
import com.vo.MbtiTestVoHolder;
import com.vo.MbtiTestVoSubmitHolder;

import java.util.ArrayList;
import java.util.Random;

import static com.activity.CheckMbtiTestActivity._CheckMbtiTestActivity;
import static com.activity.MainActivity._MainActivity;
import static com.activity.MainActivity.isLaunchFlag;
import static com.activity.MainActivity.isRewardSuccess;

public class CheckMbtiTestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Layout resources inflated for question rows, the submit row and ad rows, in that order of
     * use in onCreateViewHolder.
     */
    private int contentLayoutId, submitLayoutId, adLayoutId;

    /**
     * Shared model list; answers are written into its items in place, so the caller sees every
     * choice without a copy.
     */
    private ArrayList<MbtiTestVo> list;

    /**
     * Internal view-type codes mapped from MbtiTestVo.ViewType in getItemViewType; any type other
     * than SUBMIT or AD becomes CONTENT_TYPE.
     */
    private static final int CONTENT_TYPE = 0;
    private static final int SUBMIT_TYPE = 1;
    private static final int AD_TYPE = 2;

    /**
     * Counts how many times ad rows have reloaded their ad on bind; it never resets for the life
     * of the adapter.
     */
    private int listNativeAdShowCount = 0;

    /**
     * Holds only the loader from the latest showAd call; each new ad row replaces it.
     */
    private AdLoader adLoader;

    public CheckMbtiTestAdapter(int contentLayoutId, int submitLayoutId, int adLayoutId, ArrayList<MbtiTestVo> list, Context context) {
        this.contentLayoutId = contentLayoutId;
        this.submitLayoutId = submitLayoutId;
        this.adLayoutId = adLayoutId;
        this.list = list;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == CONTENT_TYPE){
            View view = LayoutInflater.from(context).inflate(contentLayoutId, parent, false);
            MbtiTestVoHolder holder = new MbtiTestVoHolder(view);
            setOnClickListenerToRadioButton(holder);
            return holder;
        }
        else if(viewType == SUBMIT_TYPE){
            View view = LayoutInflater.from(context).inflate(submitLayoutId, parent, false);
            MbtiTestVoSubmitHolder holder = new MbtiTestVoSubmitHolder(view);
            setOnClickListenerToSubmitButton(holder);
            return holder;
        }
        else{
            // Anything other than the two known types is an ad row, and its ad begins loading as
            // soon as the view is inflated.
            View view = LayoutInflater.from(context).inflate(adLayoutId, parent, false);
            showAd(view);
            return new MbtiTestVoAdHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof MbtiTestVoHolder) {
            MbtiTestVoHolder h = (MbtiTestVoHolder) holder;
            MbtiTestVo vo = list.get(position);

            // Holders are reused across positions, so both the text and the radio state must be
            // set again on every bind.
            setSentenceTextView(h, vo.getTestSentence());
            setCheckRadioButton(h, vo.getCheckList());

            // Progress is recomputed from the whole list on every question bind, so scrolling
            // keeps the activity's indicator current.
            _CheckMbtiTestActivity.setProgressPercent(getProgressPercent());
        }
        else if(holder instanceof MbtiTestVoSubmitHolder){
            MbtiTestVoSubmitHolder h = (MbtiTestVoSubmitHolder) holder;

            h.submitButton.setText(context.getString(R.string.submit));

            // submit() shows the activity's second submit button when a question is left
            // unanswered; the in-list button is then hidden so only one submit control shows.
            if(_CheckMbtiTestActivity.getSecondSubmitButton().getVisibility() == View.VISIBLE){
                h.submitButton.setVisibility(View.INVISIBLE);
            }
        }
        else if(holder instanceof MbtiTestVoAdHolder){
            // Binds reload the ad only while the counter is at most 20: starting from 0, the first
            // 21 binds of ad rows reload it, and later binds keep whatever the recycled view
            // already shows.
            if(listNativeAdShowCount <= 20) {
                listNativeAdShowCount++;
                showAd(holder.itemView);
            }
        }
    }

    @Override
    public int getItemCount() {
        if(list == null)
            return 0;
        else
            return list.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Every list item must have a view type; an unknown or CONTENT type falls back to a
        // question row.
        switch(list.get(position).getViewType()){
            case SUBMIT:
                return SUBMIT_TYPE;
            case AD:
                return AD_TYPE;
            default:
                return CONTENT_TYPE;
        }
    }

    private void showAd(View view){
        adLoader = MainActivity.getNativeAdLoader(view, context, R.string.ad_test_native_id, R.id.mbti_test_list_ad_view);
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void setSentenceTextView(MbtiTestVoHolder holder, String sentence){
        holder.textView.setText(sentence);
    }

    private void setCheckRadioButton(MbtiTestVoHolder holder, MbtiTestVo.CheckList checkList){

        // Clearing first removes a selection left from the item that previously used this recycled
        // holder; a DEFAULT answer therefore shows nothing checked.
        holder.radioGroup.clearCheck();

        switch(checkList){
            case YES_YES:
                holder.yesyesRadioButton.setChecked(true);
                break;
            case YES:
                holder.yesRadioButton.setChecked(true);
                break;
            case SO_SO:
                holder.sosoRadioButton.setChecked(true);
                break;
            case NO:
                holder.noRadioButton.setChecked(true);
                break;
            case NO_NO:
                holder.nonoRadioButton.setChecked(true);
                break;
            default:
                holder.radioGroup.clearCheck();
                break;
        }
    }

    private void setOnClickListenerToRadioButton(final MbtiTestVoHolder holder){
        holder.nonoRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position is read at click time, not captured at creation, because
                // the holder is reused for other rows; NO_POSITION occurs while the row is being
                // removed or relaid out.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                list.get(position).setCheckList(MbtiTestVo.CheckList.NO_NO);
                // Rebinding after the model write keeps the radio group in step with the stored
                // answer, and scrollToPosition then moves the row to the top and refreshes
                // progress.
                notifyItemChanged(position);

                scrollToPosition(position);
            }
        });

        holder.noRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                list.get(position).setCheckList(MbtiTestVo.CheckList.NO);
                notifyItemChanged(position);

                scrollToPosition(position);
            }
        });

        holder.sosoRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                list.get(position).setCheckList(MbtiTestVo.CheckList.SO_SO);
                notifyItemChanged(position);

                scrollToPosition(position);
            }
        });

        holder.yesRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                list.get(position).setCheckList(MbtiTestVo.CheckList.YES);
                notifyItemChanged(position);

                scrollToPosition(position);
            }
        });

        holder.yesyesRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                list.get(position).setCheckList(MbtiTestVo.CheckList.YES_YES);
                notifyItemChanged(position);

                scrollToPosition(position);
            }
        });
    }

    private void setOnClickListenerToSubmitButton(MbtiTestVoSubmitHolder holder){
        holder.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdDialog();
            }
        });

        holder.allClickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills every non-ad item before the last one with a random answer, chosen evenly
                // from the first five CheckList constants (n is 1 to 5, index n-1 is 0 to 4).
                Random rand = new Random();

                // The loop stops before the last list element and skips ad rows, so only the
                // earlier rows receive an answer.
                for(int i=0; i<list.size()-1; i++){
                    if(list.get(i).getViewType() == MbtiTestVo.ViewType.AD){
                        continue;
                    }

                    int n = rand.nextInt(5) + 1;

                    list.get(i).setCheckList(MbtiTestVo.CheckList.values()[n-1]);
                }

                // A full refresh is needed because many rows change at once.
                notifyDataSetChanged();
            }
        });
    }

    public void submit(){

        // The scan covers every item but the last and stops at the first CONTENT question still at
        // DEFAULT, so the user is taken to the earliest gap.
        for (int i = 0; i < list.size() - 1; i++) {
            if (list.get(i).getCheckList() == MbtiTestVo.CheckList.DEFAULT && list.get(i).getViewType() == MbtiTestVo.ViewType.CONTENT) {
                Toast.makeText(context, context.getString(R.string.submit_select_remain), Toast.LENGTH_SHORT).show();

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) _CheckMbtiTestActivity.getRecyclerView().getLayoutManager();
                if(linearLayoutManager != null)
                    linearLayoutManager.scrollToPositionWithOffset(i, 0);

                // Showing this button also makes the in-list submit button hide on its next bind.
                _CheckMbtiTestActivity.getSecondSubmitButton().setVisibility(View.VISIBLE);

                return;
            }
        }

        // A connectivity status of 3 stops submission here, before any result is stored or an ad
        // is shown.
        if(NetworkStatus.getConnectivityStatus(context) == 3){
            Toast.makeText(context, context.getString(R.string.network_check), Toast.LENGTH_SHORT).show();
            return;
        }

        if(_CheckMbtiTestActivity != null) {
            // The activity receives the score as text with a suffix appended, while the result
            // screen receives the bare number.
            _CheckMbtiTestActivity.setResult(getResult() + "% 일치");
            _CheckMbtiTestActivity.saveListToSharedPref();
        }

        showRewardFrontAd();
    }

    public void launchCheckMbtiResultActivity(){
        Intent intent = new Intent(context, CheckMbtiResultActivity.class);
        intent.putExtra("testKind", _CheckMbtiTestActivity.getTestKind());
        // Passes the integer from getResult, recomputed from the current answers.
        intent.putExtra("result", getResult());
        context.startActivity(intent);
    }

    private int getProgressPercent(){
        int clickCount=0;
        // Counts answered CONTENT questions, skipping the last list element; the count is taken as
        // a fraction of 16, so 8 answers give (8/16)*100 = 50 and 16 give 100.
        for(int i=0; i<list.size()-1; i++){
            if(list.get(i).getCheckList() != MbtiTestVo.CheckList.DEFAULT && list.get(i).getViewType() == MbtiTestVo.ViewType.CONTENT){
                clickCount++;
            }
        }

        return (int)(((float)clickCount / 16) * 100);
    }

    private void showRewardFrontAd(){
        if(_MainActivity != null && _CheckMbtiTestActivity != null) {
            // Does nothing unless both static activity references are set.
            _CheckMbtiTestActivity.saveListToSharedPref();   //보상형 광고 로드하고 들어갈때 미리 저장
            _MainActivity.showRewardedFrontAd(new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // The reward callback sets MainActivity's shared flags, which other code reads
                    // when deciding what to do next.
                    isRewardSuccess = true;
                    isLaunchFlag = 7;

                    if(rewardItem == null)
                        launchCheckMbtiResultActivity();
                }
            });
        }
    }

    public void scrollToPosition(int position){
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) _CheckMbtiTestActivity.getRecyclerView().getLayoutManager();
        if(linearLayoutManager != null)
            linearLayoutManager.scrollToPositionWithOffset(position, 0);

        _CheckMbtiTestActivity.setProgressPercent(getProgressPercent());
    }

    private int getResult(){
        // Each CONTENT answer adds its ordinal minus 2, so ordinals 0 to 4 add -2 to +2 to a base
        // of 32; for example, a final sum of 48 gives (48/64)*100 = 75. The ordinal order of
        // CheckList decides which answers raise the score, and a DEFAULT answer also counts by its
        // ordinal.
        int sum = 32;

        for(int i=0; i<list.size(); i++){
            if(list.get(i).getViewType() != MbtiTestVo.ViewType.CONTENT)
                continue;

            sum += list.get(i).getCheckList().ordinal() + 1 - 3;
        }

        return (int)(((float)sum/64) * 100);
    }

    private void showAdDialog(){
        final AlertDialog adDialog = new AlertDialog.Builder(context).create();

        View adDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_ad, null);

        TextView okTextView = adDialogView.findViewById(R.id.dialog_ad_ok_text_view);
        TextView cancelTextView = adDialogView.findViewById(R.id.dialog_ad_cancel_text_view);

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submit() runs first. The full refresh then rebinds the submit row, so it can
                // hide itself if submit() revealed the second submit button.
                submit();
                notifyDataSetChanged();
                adDialog.dismiss();
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adDialog.dismiss();
            }
        });

        adDialog.setView(adDialogView);
        adDialog.create();
        adDialog.show();
    }
}
