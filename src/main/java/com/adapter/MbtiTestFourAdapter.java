/*
 * Drives a paged questionnaire in a RecyclerView built from one list of MbtiTestVo, which holds
 * question rows with five-level radio answers, native ad rows and submit/next rows. getItemCount
 * stops at the first SUBMIT item, so only the current page is shown. Before the last page, earning
 * a rewarded ad removes that submit row and raises the activity's click-next counter, which opens
 * the next page. When the counter is 3, submit() checks for unanswered questions and the network,
 * then scores the answers against per-question string resources, and launchMbtiResultActivity
 * sends the results to the result screen. Scrolling, progress, button visibility and ads all go
 * through the static MbtiTestFourActivity and MainActivity instances.
 */
package com.adapter;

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
import com.activity.MbtiTestFourActivity;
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
import com.vo.MbtiTestVoAdHolder;
import com.vo.MbtiTestVoHolder;
import com.vo.MbtiTestVoSubmitHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MbtiTestFourAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * View-type codes returned by getItemViewType and branched on in onCreateViewHolder; any code
     * other than CONTENT_TYPE or SUBMIT_TYPE is inflated as an ad row.
     */
    private static final int CONTENT_TYPE = 0;
    private static final int SUBMIT_TYPE = 1;
    private static final int AD_TYPE = 2;
    /**
     * Layout resources inflated for the three row kinds, supplied by the caller.
     */
    private int contentLayoutId;
    private int submitLayoutId;
    private int adLayoutId;
    /**
     * Held by reference, not copied: answer clicks, the random fill and the row removal after a
     * reward all change this list directly.
     */
    private ArrayList<MbtiTestVo> list;
    private Context context;
    private AdLoader adLoader;
    /**
     * Counts ad loads started from onBindViewHolder; loads started in onCreateViewHolder are not
     * counted.
     */
    private int listNativeAdShowCount = 0;

    /**
     * Per-axis sums written by getMbtiType and read by launchMbtiResultActivity for the
     * detailScore extra; they are only current after getMbtiType has run.
     */
    private float totalEz = 0f;
    private float totalNz = 0f;
    private float totalFz = 0f;
    private float totalPz = 0f;
    private float totalIz = 0f;
    private float totalSz = 0f;
    private float totalTz = 0f;
    private float totalJz = 0f;

    public MbtiTestFourAdapter(final int contentLayoutId, final int submitLayoutId,
                               final int adLayoutId, final ArrayList<MbtiTestVo> argList, Context context){
        this.contentLayoutId = contentLayoutId;
        this.submitLayoutId = submitLayoutId;
        this.adLayoutId = adLayoutId;
        this.list = argList;
        this.context = context;
    }

    /**
     * Click listeners are attached once per holder here, not on every bind; they resolve the row
     * through getAdapterPosition at click time, so a recycled holder acts on whatever item it
     * currently shows. An ad row starts an ad load as soon as it is created.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, int viewType) {
        if (viewType == CONTENT_TYPE){
            final View view = LayoutInflater.from(context).inflate(contentLayoutId, viewGroup, false);
            MbtiTestVoHolder itemHolder = new MbtiTestVoHolder(view);
            setOnClickListenerToRadioButton(itemHolder);

            return itemHolder;
        }
        else if (viewType == SUBMIT_TYPE){
            final View view = LayoutInflater.from(context).inflate(submitLayoutId, viewGroup, false);
            MbtiTestVoSubmitHolder itemHolder = new MbtiTestVoSubmitHolder(view);
            setOnClickListenerToSubmitButton(itemHolder);
            return itemHolder;
        }
        else{
            final View view = LayoutInflater.from(context).inflate(adLayoutId, viewGroup, false);
            showAd(view);
            return new MbtiTestVoAdHolder(view);
        }
    }

    /**
     * Binding redraws from the answer stored in the item, so radio state survives recycling; each
     * bound question row also pushes the current progress percentage to the activity.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof MbtiTestVoHolder){
            final MbtiTestVoHolder holder = (MbtiTestVoHolder)viewHolder;
            final MbtiTestVo item = list.get(position);
            setSentenceTextView(holder, item.getTestSentence());
            // setCheckRadioButton clears the group first, so a recycled holder never keeps the
            // previous row's checked button.
            setCheckRadioButton(holder, item.getCheckList());
            MbtiTestFourActivity._MbtiTestFourActivity.setProgressPercent(getProgressPercent());
        }
        else if (viewHolder instanceof MbtiTestVoSubmitHolder) {
            final MbtiTestVoSubmitHolder holder = (MbtiTestVoSubmitHolder) viewHolder;

            // A click-next count of 3 marks the last page, where the button reads submit; earlier
            // pages read next.
            if (MbtiTestFourActivity._MbtiTestFourActivity.getClickNextCount() == 3){
                holder.submitButton.setText(context.getString(R.string.submit));
            }
            else{
                holder.submitButton.setText(context.getString(R.string.next));
            }

            // 두 번째 제출하기 버튼이 보이면 이 버튼은 숨김
            if (MbtiTestFourActivity._MbtiTestFourActivity.getSecondSubmitButton().getVisibility() == View.VISIBLE){
                // This only hides the row and never shows it again: once the activity's second
                // submit button is visible, every bound submit row stays invisible.
                holder.submitButton.setVisibility(View.INVISIBLE);
            }
        }
        else if (viewHolder instanceof MbtiTestVoAdHolder){
            // 광고는 최대 21번까지만 로드
            if (listNativeAdShowCount <= 20){
                // The check comes before the increment, so counts 0 through 20 each allow one
                // load, which gives at most 21 loads from binding.
                listNativeAdShowCount++;
                showAd(viewHolder.itemView);
            }
        }
    }

    /**
     * Limits the visible rows to the current page by ending the count just after the first SUBMIT
     * item. Example: with the first SUBMIT at index 40, rows 0..40 (41 items) show and later rows
     * stay hidden until that row is removed. With no SUBMIT item the whole list shows, and a null
     * list gives zero.
     */
    @Override
    public int getItemCount() {
        if (list == null)
            return 0;
        else{
            for (int i = 0; i < list.size(); i++){
                if (list.get(i).getViewType() == MbtiTestVo.ViewType.SUBMIT){
                    return i + 1;
                }
            }

            return list.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // SUBMIT and AD map to their own codes; every other view type, CONTENT included, is
        // treated as a question row.
        switch(list.get(position).getViewType()){
            case SUBMIT : {
                return SUBMIT_TYPE;
            }
            case AD : {
                return AD_TYPE;
            }
            default : {
                return CONTENT_TYPE;
            }
        }
    }

    private void showAd(View inflatedView){
        // Each call overwrites the adLoader field, so the field only refers to the latest request;
        // MainActivity builds the loader against the ad view id inside the inflated layout.
        adLoader = MainActivity.getNativeAdLoader(inflatedView, context, R.string.ad_test_native_id, R.id.mbti_test_list_ad_view);
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void setSentenceTextView(MbtiTestVoHolder holder, String text){
        holder.textView.setText(text);
    }

    /**
     * Maps the stored answer to one of the five radio buttons; any other value, such as DEFAULT,
     * leaves the group with nothing checked.
     */
    private void setCheckRadioButton(MbtiTestVoHolder holder, MbtiTestVo.CheckList status){
        holder.radioGroup.clearCheck();

        switch (status){
            case NO_NO : {
                holder.nonoRadioButton.setChecked(true);
                break;
            }
            case NO : {
                holder.noRadioButton.setChecked(true);
                break;
            }
            case SO_SO : {
                holder.sosoRadioButton.setChecked(true);
                break;
            }
            case YES : {
                holder.yesRadioButton.setChecked(true);
                break;
            }
            case YES_YES : {
                holder.yesyesRadioButton.setChecked(true);
                break;
            }
            default: {
                holder.radioGroup.clearCheck();
                break;
            }
        }
    }

    /**
     * All five buttons follow the same steps: resolve the current row, store its answer, rebind
     * it, scroll it to the top (which also refreshes progress), then possibly request an in-app
     * review.
     */
    private void setOnClickListenerToRadioButton(final MbtiTestVoHolder holder){
        holder.nonoRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int adapterPosition = holder.getAdapterPosition();
                // NO_POSITION means the holder is not tied to a row at the moment, for example
                // during a layout change, so there is no item to write to.
                if (adapterPosition == RecyclerView.NO_POSITION) return;
                list.get(adapterPosition).setCheckList(MbtiTestVo.CheckList.NO_NO);
                // The rebind makes setCheckRadioButton redraw from the stored value, so the list
                // and the view agree.
                notifyItemChanged(adapterPosition);
                scrollToPosition(adapterPosition);

                showReview(adapterPosition);
            }
        });
        holder.noRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) return;
                list.get(adapterPosition).setCheckList(MbtiTestVo.CheckList.NO);
                notifyItemChanged(adapterPosition);
                scrollToPosition(adapterPosition);

                showReview(adapterPosition);
            }
        });
        holder.sosoRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) return;
                list.get(adapterPosition).setCheckList(MbtiTestVo.CheckList.SO_SO);
                notifyItemChanged(adapterPosition);
                scrollToPosition(adapterPosition);

                showReview(adapterPosition);
            }
        });
        holder.yesRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) return;
                list.get(adapterPosition).setCheckList(MbtiTestVo.CheckList.YES);
                notifyItemChanged(adapterPosition);
                scrollToPosition(adapterPosition);

                showReview(adapterPosition);
            }
        });
        holder.yesyesRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) return;
                list.get(adapterPosition).setCheckList(MbtiTestVo.CheckList.YES_YES);
                notifyItemChanged(adapterPosition);
                scrollToPosition(adapterPosition);

                showReview(adapterPosition);
            }
        });
    }

    private void setOnClickListenerToSubmitButton(final MbtiTestVoSubmitHolder holder){
        // submit or next button
        holder.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both next and submit go through the ad dialog, whose OK handler chooses between
                // submit() and opening the next page.
                showAdDialog();
            }
        });

        // 모든 항목을 무작위로 선택
        holder.allClickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int fiveScale;
                Random rand = new Random();

                // As in the scoring loops, the last list element is skipped. AD rows are skipped
                // but SUBMIT rows are not, so they also receive an answer value.
                for (int i = 0; i < list.size() - 1; i++) {
                    if (list.get(i).getViewType() != MbtiTestVo.ViewType.AD) {
                        // fiveScale is 1..5, so values()[fiveScale - 1] picks one of the first
                        // five CheckList constants with equal chance.
                        fiveScale = rand.nextInt(5) + 1;
                        list.get(i).setCheckList(MbtiTestVo.CheckList.values()[fiveScale - 1]);
                    }
                }

                // Every row on the page may have changed, so a full rebind is used instead of
                // per-item notifications.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The order of the steps matters: validation, then the network check, then scoring, then
     * saving, then the rewarded ad whose callback leads on to the result screen.
     */
    public void submit(){
        for (int i = 0; i < list.size() - 1; i++) {
            // The first question still holding DEFAULT stops submission. The scan covers the whole
            // list, including hidden pages, and leaves out the last element.
            if (list.get(i).getCheckList() == MbtiTestVo.CheckList.DEFAULT &&
                    list.get(i).getViewType() == MbtiTestVo.ViewType.CONTENT) {
                Toast.makeText(context, context.getString(R.string.submit_select_remain), Toast.LENGTH_SHORT).show();
                LinearLayoutManager layoutManager = (LinearLayoutManager) MbtiTestFourActivity._MbtiTestFourActivity.
                        getRecyclerView().getLayoutManager();
                if (layoutManager != null) {
                    // Offset 0 puts the unanswered question at the top of the viewport.
                    layoutManager.scrollToPositionWithOffset(i, 0);
                }

                // Making the second submit button visible also causes onBindViewHolder to hide the
                // in-list submit row.
                MbtiTestFourActivity._MbtiTestFourActivity.getSecondSubmitButton().setVisibility(View.VISIBLE);

                return;
            }
        }

        // 네트워크 존재 체크
        if (NetworkStatus.getConnectivityStatus(context) == 3){
            // When NetworkStatus reports status 3, submission ends here with only a toast, before
            // any scoring or saving.
            Toast.makeText(context, context.getString(R.string.network_check), Toast.LENGTH_SHORT).show();
            return;
        }

        // mbti type 세팅
        String mbtiType = getMbtiType();

        // The computed type is handed to the activity and the answers are saved before the ad;
        // showRewardFrontAd saves the list again itself.
        if (MbtiTestFourActivity._MbtiTestFourActivity != null) {
            MbtiTestFourActivity._MbtiTestFourActivity.setMbtiType(mbtiType);
            MbtiTestFourActivity._MbtiTestFourActivity.saveListToSharedPref();
        }

        // 보상형 광고 표시
        showRewardFrontAd();
    }

    // 결과보기
    public String launchMbtiResultActivity(){
        // getMbtiType must run before the detailScore array is built, because it resets and
        // refills the total fields the array reads.
        String mbtiType = getMbtiType();
        String favoritMbtiType = getFavoritMbtiType();

        Intent intent = new Intent(context, MbtiResultActivity.class);
        intent.putExtra("mbti", mbtiType);
        intent.putExtra("favoriteMbti", favoritMbtiType);
        // The array follows pair order I, E, S, N, T, F, P, J, not the order in which the fields
        // are declared.
        intent.putExtra("detailScore",  new float[]{totalIz, totalEz, totalSz, totalNz, totalTz, totalFz, totalPz, totalJz});

        context.startActivity(intent);

        // Returns the same four-letter string that is sent as the "mbti" extra.
        return mbtiType;
    }

    // 현재 진행율 반환
    private int getProgressPercent() {
        // Divides by a fixed 288 rather than by the list size. Example: 144 answered questions
        // give (144 / 288) * 100 = 50, while a single answer gives about 0.35, which the cast
        // truncates to 0.
        float checkedCount = 0.0f;
        for (int i = 0; i < list.size() - 1; i++) {
            if (list.get(i).getCheckList() != MbtiTestVo.CheckList.DEFAULT &&
                    list.get(i).getViewType() == MbtiTestVo.ViewType.CONTENT) {
                checkedCount += 1;
            }
        }
        return (int) ((checkedCount / 288) * 100.0f);
    }

    // 광고 보여주기 및 광고후 처리
    private void showRewardFrontAd(){
        // If either static activity instance is null, nothing happens: no ad is shown and the page
        // does not change.
        if (MainActivity._MainActivity != null){
            if (MbtiTestFourActivity._MbtiTestFourActivity != null) {
                MbtiTestFourActivity._MbtiTestFourActivity.saveListToSharedPref();
                MainActivity._MainActivity.showRewardedFrontAd(new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        // On the last page the reward only sets MainActivity's flags; the result
                        // screen is started from here only when rewardItem is null.
                        if (MbtiTestFourActivity._MbtiTestFourActivity.getClickNextCount() == 3){
                            MainActivity.isRewardSuccess = true;
                            MainActivity.isLaunchFlag = 10;

                            if (rewardItem == null){
                                launchMbtiResultActivity();
                            }
                        }
                        else{
                            // next count 증가
                            MbtiTestFourActivity._MbtiTestFourActivity.setClickNextCount(MbtiTestFourActivity._MbtiTestFourActivity.getClickNextCount() + 1);

                            // submit, all click, all clear 버튼 지움
                            int buttonPosition = MbtiTestFourActivity._MbtiTestFourActivity.getNextButtonPosition();
                            // Removing the submit row at the position supplied by the activity
                            // makes getItemCount end at the next page's SUBMIT item. The counter
                            // is raised first, so the new submit row reads submit once the counter
                            // reaches 3.
                            list.remove(buttonPosition);
                            notifyDataSetChanged();

                            // 제거된 버튼 위치로 이동
                            scrollToPosition(buttonPosition);
                        }
                    }
                });
            }
        }
    }

    // GET MBTI TYPE
    private String getMbtiType(){
        // These locals hold one question's adjusted axis scores; the shared totals are reset below
        // so that repeated calls from submit() and launchMbtiResultActivity start from zero and do
        // not accumulate.
        float ez = 0f;
        float nz = 0f;
        float fz = 0f;
        float pz = 0f;
        float iz = 0f;
        float sz = 0f;
        float tz = 0f;
        float jz = 0f;

        totalEz = 0f;
        totalNz = 0f;
        totalFz = 0f;
        totalPz = 0f;
        totalIz = 0f;
        totalSz = 0f;
        totalTz = 0f;
        totalJz = 0f;


        StringBuilder sQuestion = null;
        int questionIndex = 0;

        // Only CONTENT rows are scored, and the last list element is left out.
        for (int i = 0; i < list.size() - 1; i++){
            if (list.get(i).getViewType() == MbtiTestVo.ViewType.CONTENT){
                // Question indices are folded into 1..96: 97..192 lose 96, and 193 or more lose
                // 192. Example: index 150 becomes 54 and index 200 becomes 8, while 96 and below
                // stay unchanged.
                questionIndex = list.get(i).getQIndex();

                // 문항 번호를 1~96 범위로 맞춤
                if (questionIndex > 96 && questionIndex < 193){
                    questionIndex -= 96;
                }
                else if (questionIndex >= 193){
                    questionIndex -= 192;
                }

                // The key prefix is q_<question>_<answer>_, where the answer number is the
                // CheckList ordinal plus one. Example: question 54 with the third constant gives
                // "q_54_3_", and each lookup below appends its axis letters.
                sQuestion = new StringBuilder();
                sQuestion.append("q_");
                sQuestion.append(questionIndex);
                sQuestion.append("_");
                sQuestion.append(list.get(i).getCheckList().ordinal() + 1);
                sQuestion.append("_");

                // Each axis score is the float parsed from the string resource named prefix plus
                // axis letters, found by name through getIdentifier, and then shifted by a fixed
                // per-axis constant.
                ez = Float.valueOf(context.getString(context.getResources().getIdentifier(sQuestion.toString() + "ez", "string", context.getPackageName()))) - 0.15f;
                nz = Float.valueOf(context.getString(context.getResources().getIdentifier(sQuestion.toString() + "nz", "string", context.getPackageName()))) - 0.05f;
                fz = Float.valueOf(context.getString(context.getResources().getIdentifier(sQuestion.toString() + "fz", "string", context.getPackageName()))) + 0.09f;
                pz = Float.valueOf(context.getString(context.getResources().getIdentifier(sQuestion.toString() + "pz", "string", context.getPackageName()))) + 0.90f;
                iz = Float.valueOf(context.getString(context.getResources().getIdentifier(sQuestion.toString() + "iz", "string", context.getPackageName()))) + 0.36f;
                sz = Float.valueOf(context.getString(context.getResources().getIdentifier(sQuestion.toString() + "sz", "string", context.getPackageName()))) + 0.37f;
                tz = Float.valueOf(context.getString(context.getResources().getIdentifier(sQuestion.toString() + "tz", "string", context.getPackageName()))) + 0.30f;
                jz = Float.valueOf(context.getString(context.getResources().getIdentifier(sQuestion.toString() + "jz", "string", context.getPackageName()))) + 0.28f;

                totalEz += ez;
                totalNz += nz;
                totalFz += fz;
                totalPz += pz;
                totalIz += iz;
                totalSz += sz;
                totalTz += tz;
                totalJz += jz;
            }
        }

        // After the loop, each axis constant is applied once more with the opposite sign.
        totalEz += 0.15f;
        totalNz += 0.05f;
        totalFz -= 0.09f;
        totalPz -= 0.90f;
        totalIz -= 0.36f;
        totalSz -= 0.37f;
        totalTz -= 0.30f;
        totalJz -= 0.28f;


        StringBuilder mbtiType = new StringBuilder();
        // Each letter compares the sums of two opposite axes, and a tie goes to the second letter
        // of the pair, giving E, N, F or J.
        if (totalEz < totalIz){
            mbtiType.append("I");
        }
        else {
            mbtiType.append("E");
        }

        if (totalNz < totalSz){
            mbtiType.append("S");
        }
        else {
            mbtiType.append("N");
        }

        if (totalFz < totalTz){
            mbtiType.append("T");
        }
        else{
            mbtiType.append("F");
        }

        if (totalJz < totalPz){
            mbtiType.append("P");
        }
        else {
            mbtiType.append("J");
        }

        Log.d("Test", "test mbti: " + mbtiType);

        return mbtiType.toString();
    }


    /**
     * Picks the single type whose summed resource scores rise highest above a common base.
     */
    private String getFavoritMbtiType(){
        // All 16 types start at the same base of 46, and each resource line adds its score minus
        // 46, so a type ends at 46 plus the sum of its deviations.
        Map<String, Float> map = new HashMap<String, Float>(){
            {
                float mean = 46.0f;
                put("ENFP", mean);
                put("ENTP", mean);
                put("ESFP", mean);
                put("ESTP", mean);
                put("ENFJ", mean);
                put("ENTJ", mean);
                put("ESFJ", mean);
                put("ESTJ", mean);
                put("INFP", mean);
                put("INTP", mean);
                put("ISFP", mean);
                put("ISTP", mean);
                put("INFJ", mean);
                put("INTJ", mean);
                put("ISFJ", mean);
                put("ISTJ", mean);
            }
        };
        StringBuilder sQuestion;

        String[] statMbti;
        float mbtiScore;
        String mbtiType;

        int questionIndex = 0;

        for (int i = 0; i < list.size() - 1; i++) {
            // Unlike getMbtiType, this loop scores SUBMIT rows as well as CONTENT rows; it skips
            // only AD rows and the last element.
            if (list.get(i).getViewType() != MbtiTestVo.ViewType.AD) {
                questionIndex = list.get(i).getQIndex();

                if (questionIndex > 96 && questionIndex < 193){
                    questionIndex -= 96;
                }
                else if (questionIndex >= 193){
                    questionIndex -= 192;
                }

                // This key has no trailing underscore: "q_54_3" names one multi-line resource with
                // one line per type.
                sQuestion = new StringBuilder();
                sQuestion.append("q_");
                sQuestion.append(questionIndex);
                sQuestion.append("_");
                sQuestion.append(list.get(i).getCheckList().ordinal() + 1);

                // 각 줄은 "유형\t점수" 형식
                statMbti = context.getString(context.getResources().getIdentifier(sQuestion.toString(), "string", context.getPackageName())).split("\n");
                for (String s : statMbti) {
                    String[] temp = s.split("\t");
                    String mbti = temp[0];
                    // Each line needs a second tab-separated field that parses as a float, and its
                    // first field must be one of the 16 map keys; for any other key map.get
                    // returns null, and unboxing that null throws.
                    float score = Float.valueOf(temp[1]);
                    score = score - 46.0f;

                    map.put(mbti, map.get(mbti) + score);
                }
            }
        }

        // The winner must be strictly above 0 and above every key seen before it, so a tie keeps
        // the first key in HashMap iteration order. If no type exceeds 0, the empty string is
        // returned.
        mbtiType = "";
        float maxScore = 0.0f;
        for (String key : map.keySet()) {
            mbtiScore = map.get(key);
            if (maxScore < mbtiScore) {
                maxScore = mbtiScore;
                mbtiType = key;
            }
        }

        return mbtiType;
    }

    // position to scroll
    public void scrollToPosition(int adapterPosition){
        // Puts the row at the top of the viewport, then refreshes the activity's progress, so
        // every caller also gets a progress update.
        LinearLayoutManager layoutManager = (LinearLayoutManager) MbtiTestFourActivity._MbtiTestFourActivity.
                getRecyclerView().getLayoutManager();
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(adapterPosition, 0);
        }

        MbtiTestFourActivity._MbtiTestFourActivity.setProgressPercent(getProgressPercent());
    }

    // 광고 필수
    private void showAdDialog(){
        // The dialog is built from dialog_ad. OK either submits (click-next count 3) or goes
        // straight to the rewarded ad that opens the next page, and cancel only closes the dialog.
        final AlertDialog adDialog = new AlertDialog.Builder(context).create();
        final View adView = LayoutInflater.from(context).inflate(R.layout.dialog_ad, null);
        TextView view_ad_ok_text_view = adView.findViewById(R.id.dialog_ad_ok_text_view);
        TextView view_ad_cancel_text_view = adView.findViewById(R.id.dialog_ad_cancel_text_view);
        view_ad_ok_text_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MbtiTestFourActivity._MbtiTestFourActivity.getClickNextCount() == 3) {
                    submit();
                }
                else {
                    showRewardFrontAd();
                }

                // A full rebind after OK lets the submit row pick up its current label and
                // visibility.
                notifyDataSetChanged();
                adDialog.dismiss();
            }
        });
        view_ad_cancel_text_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adDialog.dismiss();
            }
        });
        adDialog.setView(adView);
        adDialog.create();
        adDialog.show();
    }

    // Review
    private void showReview(int adapterPosition){
        // A review is requested only when the answered row is one or two rows before a SUBMIT row
        // and the stored isFirstShow flag is still true.
        if (isBeforeSubmitPosition(adapterPosition) && isFirstShow()){
            final ReviewManager manager = ReviewManagerFactory.create(context);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()){
                    ReviewInfo reviewInfo = task.getResult();

                    if (MainActivity._MainActivity != null) {
                        manager.launchReviewFlow(MainActivity._MainActivity, reviewInfo);
                    }

                    Log.d("Test", "review success");
                    // The flag is cleared only after a successful request, so after a failed
                    // request a later click can try again.
                    PreferenceManager.setBoolean(context, "isFirstShow", false, "pref_history");
                }
                else {
                    Log.d("Test", "review error");
                }
            });
        }
    }

    /**
     * Looks one row ahead, and two rows ahead only when the next row is not SUBMIT, because the ||
     * stops at the first true test.
     */
    private boolean isBeforeSubmitPosition(int adapterPosition){
        if (list.get(adapterPosition + 1).getViewType() == MbtiTestVo.ViewType.SUBMIT ||
                list.get(adapterPosition + 2).getViewType() == MbtiTestVo.ViewType.SUBMIT){
            return true;
        }

        return false;
    }

    private boolean isFirstShow(){
        // Defaults to true when "isFirstShow" has never been stored in the "pref_history"
        // preferences.
        return PreferenceManager.getBoolean(context, "isFirstShow", "pref_history", true);
    }
}
