/*
 * Drives a RecyclerView questionnaire whose rows are five-choice question items, submit rows and
 * native ad rows, picked from each item's view type. Answers are written straight back into the
 * shared list, and the hosting test activity's static instance provides the "next clicked" state,
 * the recycler view, the second submit button and the progress display. Submitting checks that
 * every question row is answered and that connectivity allows it, then scores the answers from
 * string resources into four letter pairs, saves the list and shows a rewarded ad. The ad's
 * callback either reveals the rest of the list or launches the result screen with the letters, a
 * best-match type and the eight totals. A store review prompt is requested once, when an answer is
 * given just before a submit row.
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

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.MainActivity;
import com.activity.MbtiResultActivity;
import com.activity.MbtiTestActivity;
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
import com.vo.MbtiTestVo.ViewType;
import com.vo.MbtiTestVoAdHolder;
import com.vo.MbtiTestVoHolder;
import com.vo.MbtiTestVoSubmitHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class MbtiTestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and dispatched in onCreateViewHolder; any code
     * other than CONTENT_TYPE or SUBMIT_TYPE falls into the ad branch there.
     */
    private static final int SUBMIT_TYPE = 1;
    private static final int CONTENT_TYPE = 0;
    private static final int AD_TYPE = 2;

    private int contentLayoutId;
    private int submitLayoutId;
    private int adLayoutId;
    private ArrayList<MbtiTestVo> list;
    private Context context;

    /**
     * Running per-letter totals, reset and filled by getMbtiType and read by
     * launchMbtiResultActivity; they only hold current values right after getMbtiType has run.
     */
    private float totalEz = 0.0f;
    private float totalNz = 0.0f;
    private float totalFz = 0.0f;
    private float totalPz = 0.0f;
    private float totalIz = 0.0f;
    private float totalSz = 0.0f;
    private float totalTz = 0.0f;
    private float totalJz = 0.0f;

    private AdLoader adLoader;
    private int listNativeAdShowCount = 0;

    /**
     * The list is kept by reference, so every answer set by a click changes the caller's
     * MbtiTestVo objects, and rows removed here disappear from the caller's list too.
     */
    public MbtiTestAdapter(int contentLayoutId, int submitLayoutId, int adLayoutId, ArrayList<MbtiTestVo> list, Context context) {
        this.contentLayoutId = contentLayoutId;
        this.submitLayoutId = submitLayoutId;
        this.adLayoutId = adLayoutId;
        this.list = list;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Click listeners are attached once per holder at creation and look up the row position at
        // click time, so a recycled holder always writes to the row it currently shows.
        if (viewType == CONTENT_TYPE) {
            View view = LayoutInflater.from(context).inflate(contentLayoutId, parent, false);
            MbtiTestVoHolder mbtiTestVoHolder = new MbtiTestVoHolder(view);
            setOnClickListenerToRadioButton(mbtiTestVoHolder);
            return mbtiTestVoHolder;
        } else if (viewType == SUBMIT_TYPE) {
            View view = LayoutInflater.from(context).inflate(submitLayoutId, parent, false);
            MbtiTestVoSubmitHolder mbtiTestVoSubmitHolder = new MbtiTestVoSubmitHolder(view);
            setOnClickListenerToSubmitButton(mbtiTestVoSubmitHolder);
            return mbtiTestVoSubmitHolder;
        } else {
            // ad type
            View view = LayoutInflater.from(context).inflate(adLayoutId, parent, false);
            showAd(view);
            return new MbtiTestVoAdHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Holders are recycled, so the sentence and the checked button are restored from the model
        // on every bind, and the progress bar is refreshed at the same time.
        if (viewHolder instanceof MbtiTestVoHolder) {
            MbtiTestVoHolder mbtiTestVoHolder = (MbtiTestVoHolder) viewHolder;
            MbtiTestVo mbtiTestVo = list.get(position);

            setSentenceTextView(mbtiTestVoHolder, mbtiTestVo.getTestSentence());
            setCheckRadioButton(mbtiTestVoHolder, mbtiTestVo.getCheckList());

            MbtiTestActivity._MbtiTestActivity.setProgressPercent(getProgressPercent());
        } else if (viewHolder instanceof MbtiTestVoSubmitHolder) {
            MbtiTestVoSubmitHolder mbtiTestVoSubmitHolder = (MbtiTestVoSubmitHolder) viewHolder;

            // Before the rewarded ad has been watched the row reads "next"; after the callback
            // sets clickNext, the same row type reads "submit".
            if (MbtiTestActivity._MbtiTestActivity.isClickNext()) {
                mbtiTestVoSubmitHolder.submitButton.setText(context.getString(R.string.submit));
            } else {
                mbtiTestVoSubmitHolder.submitButton.setText(context.getString(R.string.next));
            }

            // submit() makes the activity's second submit button visible when an unanswered
            // question is found, and from then on the in-list submit button is hidden.
            if (MbtiTestActivity._MbtiTestActivity.getSecondSubmitButton().getVisibility() == View.VISIBLE) {
                mbtiTestVoSubmitHolder.submitButton.setVisibility(View.INVISIBLE);
            }
        } else if (viewHolder instanceof MbtiTestVoAdHolder) {
            // Each ad bind adds a reload, up to 21 per adapter, into the bound row's own ad view.
            if (listNativeAdShowCount <= 20) {
                listNativeAdShowCount++;
                showAd(viewHolder.itemView);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Before "next" is clicked, the list is cut off just after its first SUBMIT row. For
        // example, a SUBMIT row at index 50 gives 51 items. If there is no SUBMIT row, size stays
        // 0 and the whole list is shown. After "next", every item counts, and a null list gives 0.
        int size = 0;
        if (list == null) {
            return 0;
        } else if (MbtiTestActivity._MbtiTestActivity.isClickNext()) {
            size = list.size();
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getViewType() == ViewType.SUBMIT) {
                    size = i + 1;
                    break;
                }
            }

            if (!MbtiTestActivity._MbtiTestActivity.isClickNext() && size == 0) {
                size = list.size();
            }
        }

        return size;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;

        // CONTENT and any other ViewType value fall through to CONTENT_TYPE, so only SUBMIT and AD
        // rows get their own layouts.
        switch (list.get(position).getViewType()) {
            case SUBMIT: {
                viewType = SUBMIT_TYPE;
                break;
            }
            case AD: {
                viewType = AD_TYPE;
                break;
            }
            default: {
                viewType = CONTENT_TYPE;
            }
        }

        return viewType;
    }

    private void showAd(View view) {
        // The loader is stored in the field, so each new ad view replaces the previous one.
        adLoader = MainActivity.getNativeAdLoader(
                view, context, R.string.ad_test_native_id, R.id.mbti_test_list_ad_view);

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void setSentenceTextView(MbtiTestVoHolder holder, String sentence) {
        holder.textView.setText(sentence);
    }

    /**
     * clearCheck comes first so a recycled holder does not keep the previous row's selection;
     * DEFAULT lands in the default branch and leaves nothing checked.
     */
    private void setCheckRadioButton(MbtiTestVoHolder holder, MbtiTestVo.CheckList checkList) {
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

    /**
     * All five listeners follow the same steps: store the chosen answer, rebind that row, pin it
     * to the top (which also refreshes progress), then maybe ask for a review. NO_POSITION means
     * the holder is no longer tied to a row, so the click is ignored.
     */
    private void setOnClickListenerToRadioButton(MbtiTestVoHolder holder) {
        holder.nonoRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mPosition = holder.getAdapterPosition();
                if (mPosition == RecyclerView.NO_POSITION) return;

                list.get(mPosition).setCheckList(MbtiTestVo.CheckList.NO_NO);

                notifyItemChanged(mPosition);
                scrollToPosition(mPosition);
                showReview(mPosition);
            }
        });

        holder.noRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mPosition = holder.getAdapterPosition();
                if (mPosition == RecyclerView.NO_POSITION) return;

                list.get(mPosition).setCheckList(MbtiTestVo.CheckList.NO);

                notifyItemChanged(mPosition);
                scrollToPosition(mPosition);
                showReview(mPosition);
            }
        });

        holder.sosoRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mPosition = holder.getAdapterPosition();
                if (mPosition == RecyclerView.NO_POSITION) return;

                list.get(mPosition).setCheckList(MbtiTestVo.CheckList.SO_SO);

                notifyItemChanged(mPosition);
                scrollToPosition(mPosition);
                showReview(mPosition);
            }
        });

        holder.yesRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mPosition = holder.getAdapterPosition();
                if (mPosition == RecyclerView.NO_POSITION) return;

                list.get(mPosition).setCheckList(MbtiTestVo.CheckList.YES);

                notifyItemChanged(mPosition);
                scrollToPosition(mPosition);
                showReview(mPosition);
            }
        });

        holder.yesyesRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mPosition = holder.getAdapterPosition();
                if (mPosition == RecyclerView.NO_POSITION) return;

                list.get(mPosition).setCheckList(MbtiTestVo.CheckList.YES_YES);

                notifyItemChanged(mPosition);
                scrollToPosition(mPosition);
                showReview(mPosition);
            }
        });
    }

    /**
     * The submit button only opens the ad dialog; validation and scoring happen later, from the
     * dialog's OK handler.
     */
    private void setOnClickListenerToSubmitButton(MbtiTestVoSubmitHolder holder) {
        holder.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdDialog();
            }
        });

        holder.allClickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills random answers into every non-ad row except the last item. nextInt(5)
                // gives 0 to 4, so number is 1 to 5 and indexes the first five CheckList
                // constants; for example, 2 gives number 3 and values()[2]. SUBMIT rows inside the
                // range also receive a value.
                Random random = new Random();
                int number = 0;

                for (int i = 0; i < list.size() - 1; i++) {
                    if (list.get(i).getViewType() != ViewType.AD) {
                        number = random.nextInt(5) + 1; // 1, 2, 3, 4, 5
                        list.get(i).setCheckList(MbtiTestVo.CheckList.values()[number - 1]);
                    }
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Scans for the first unanswered CONTENT row. If one is found, it shows a toast, scrolls that
     * row to the top, reveals the second submit button and stops. Otherwise a connectivity status
     * of 3 blocks the step with a toast, and any other status scores, saves and shows the rewarded
     * ad.
     */
    public void submit() {
        boolean isSelectRemain = false;

        // check mbti test all answer
        for (int i = 0; i < list.size() - 1; i++) {
            if (list.get(i).getCheckList() == MbtiTestVo.CheckList.DEFAULT &&
                    list.get(i).getViewType() == ViewType.CONTENT) {
                isSelectRemain = true;
                Toast.makeText(context, context.getString(R.string.submit_select_remain), Toast.LENGTH_SHORT).show();

                // scroll to
                LinearLayoutManager layoutManager = (LinearLayoutManager) MbtiTestActivity._MbtiTestActivity.getRecyclerView().getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(i, 0);
                }

                MbtiTestActivity._MbtiTestActivity.getSecondSubmitButton().setVisibility(View.VISIBLE);

                break;
            }
        }

        if (!isSelectRemain) {
            // check mbti network
            if (NetworkStatus.getConnectivityStatus(context) == 3) {
                Toast.makeText(context, context.getString(R.string.network_check), Toast.LENGTH_SHORT).show();
            } else {
                String mbti = getMbtiType();

                if (MbtiTestActivity._MbtiTestActivity != null) {
                    MbtiTestActivity._MbtiTestActivity.setMbtiType(mbti);
                    MbtiTestActivity._MbtiTestActivity.saveListToSharedPref();
                }

                showRewardFrontAd();
            }
        }
    }

    /**
     * getMbtiType runs first because it resets and refills the totals. detailScore is then sent in
     * I, E, S, N, T, F, P, J order, which the result screen must read in the same order.
     */
    public void launchMbtiResultActivity() {
        String mbtiType = getMbtiType();
        String favoritMbti = getFavoritMbtiType();

        Intent intent = new Intent(context, MbtiResultActivity.class);
        intent.putExtra("mbti", mbtiType);
        intent.putExtra("favoriteMbti", favoritMbti);
        intent.putExtra("detailScore", (new float[] {totalIz, totalEz, totalSz, totalNz, totalTz, totalFz, totalPz, totalJz}));
        context.startActivity(intent);
    }

    /**
     * The denominator is fixed at 96 whatever the list holds, and the result is truncated: 48
     * answered gives 50, and 1 answered gives 1.04, which becomes 1.
     */
    private int getProgressPercent() {
        int isCheckCount = 0;
        int totalCount = 12 * 8;

        // check is check
        for (int i = 0; i < list.size() - 1; i++) {
            if (list.get(i).getCheckList() != MbtiTestVo.CheckList.DEFAULT &&
                    list.get(i).getViewType() == ViewType.CONTENT) {
                isCheckCount++;
            }
        }

        return (int) (((float) isCheckCount / totalCount) * 100);
    }

    /**
     * Runs only while both activity instances exist, and saves the list before the ad is shown. In
     * the reward callback, after "next" has been clicked it sets the main activity's flags and
     * launches the results here only when rewardItem is null. Otherwise it marks "next" as
     * clicked, removes the row at the position the activity reports, and refreshes everything so
     * getItemCount now covers the whole list.
     */
    private void showRewardFrontAd() {
        if (MainActivity._MainActivity != null && MbtiTestActivity._MbtiTestActivity != null) {
            MbtiTestActivity._MbtiTestActivity.saveListToSharedPref();

            MainActivity._MainActivity.showRewardedFrontAd(new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    if (MbtiTestActivity._MbtiTestActivity.isClickNext()) {
                        MainActivity.isRewardSuccess = true;
                        MainActivity.isLaunchFlag = 0;

                        if (rewardItem == null) {
                            launchMbtiResultActivity();
                        }
                    } else {
                        MbtiTestActivity._MbtiTestActivity.setClickNext(true);

                        int mPosition = MbtiTestActivity._MbtiTestActivity.getNextButtonPosition();
                        list.remove(mPosition);
                        notifyDataSetChanged();
                        scrollToPosition(mPosition);
                    }
                }
            });
        }
    }

    /**
     * Totals are reset here so repeated calls (from submit and again at launch) do not build on
     * each other.
     */
    private String getMbtiType() {
        totalEz = 0.0f;
        totalNz = 0.0f;
        totalFz = 0.0f;
        totalPz = 0.0f;
        totalIz = 0.0f;
        totalSz = 0.0f;
        totalTz = 0.0f;
        totalJz = 0.0f;

        for (int i = 0; i < list.size() - 1; i++) {
            if (list.get(i).getViewType() != ViewType.AD) {
                // The key is "q_<qIndex>_<ordinal+1>_" plus a two-letter suffix, resolved by name
                // at runtime. If no such string exists, getIdentifier returns 0 and getString
                // throws Resources.NotFoundException; a non-numeric value makes Float.valueOf
                // throw.
                String mbtiStringKey = "q_" + list.get(i).getQIndex() + "_" + (list.get(i).getCheckList().ordinal() + 1) + "_";

                // Each row's value gets a constant per-axis shift, and only one opposite shift is
                // applied after the loop. With three rows, ez ends as the raw sum minus 0.45 plus
                // 0.15, so the raw sum minus 0.30.
                float ez = Float.valueOf(context.getString(context.getResources().getIdentifier(mbtiStringKey + "ez", "string", context.getPackageName()))) - 0.15f;
                float nz = Float.valueOf(context.getString(context.getResources().getIdentifier(mbtiStringKey + "nz", "string", context.getPackageName()))) - 0.05f;
                float fz = Float.valueOf(context.getString(context.getResources().getIdentifier(mbtiStringKey + "fz", "string", context.getPackageName()))) + 0.09f;
                float pz = Float.valueOf(context.getString(context.getResources().getIdentifier(mbtiStringKey + "pz", "string", context.getPackageName()))) + 0.9f;
                float iz = Float.valueOf(context.getString(context.getResources().getIdentifier(mbtiStringKey + "iz", "string", context.getPackageName()))) + 0.36f;
                float sz = Float.valueOf(context.getString(context.getResources().getIdentifier(mbtiStringKey + "sz", "string", context.getPackageName()))) + 0.37f;
                float tz = Float.valueOf(context.getString(context.getResources().getIdentifier(mbtiStringKey + "tz", "string", context.getPackageName()))) + 0.3f;
                float jz = Float.valueOf(context.getString(context.getResources().getIdentifier(mbtiStringKey + "jz", "string", context.getPackageName()))) + 0.28f;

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

        totalEz += 0.15f;
        totalNz += 0.05f;
        totalFz -= 0.09f;
        totalPz -= 0.9f;
        totalIz -= 0.36f;
        totalSz -= 0.37f;
        totalTz -= 0.3f;
        totalJz -= 0.28f;

        // The comparisons are strict, so a tie picks E, N, F or J. For example, totalEz 4.2 and
        // totalIz 5.0 give "I".
        StringBuilder mbti = new StringBuilder();
        if (totalEz < totalIz) {
            mbti.append("I");
        } else {
            mbti.append("E");
        }

        if (totalNz < totalSz) {
            mbti.append("S");
        } else {
            mbti.append("N");
        }

        if (totalFz < totalTz) {
            mbti.append("T");
        } else {
            mbti.append("F");
        }

        if (totalJz < totalPz) {
            mbti.append("P");
        } else {
            mbti.append("J");
        }

        Log.d("Test", "test mbti: " + mbti.toString());

        return mbti.toString();
    }

    /**
     * All 16 types start at 46. Each scored row's resource (the key without a suffix) holds
     * newline-separated "TYPE\tscore" lines, and each line adds score minus 46 to that type; for
     * example, "INTJ\t50" adds 4. A type name not among the 16 keys makes get return null, and
     * unboxing it throws.
     */
    private String getFavoritMbtiType() {
       final Map<String, Float> mbtiTypeMap = new HashMap<String, Float>();

        mbtiTypeMap.put("ENFP", 46.0f);
        mbtiTypeMap.put("ENTP", 46.0f);
        mbtiTypeMap.put("ESFP", 46.0f);
        mbtiTypeMap.put("ESTP", 46.0f);

        mbtiTypeMap.put("ENFJ", 46.0f);
        mbtiTypeMap.put("ENTJ", 46.0f);
        mbtiTypeMap.put("ESFJ", 46.0f);
        mbtiTypeMap.put("ESTJ", 46.0f);

        mbtiTypeMap.put("INFP", 46.0f);
        mbtiTypeMap.put("INTP", 46.0f);
        mbtiTypeMap.put("ISFP", 46.0f);
        mbtiTypeMap.put("ISTP", 46.0f);

        mbtiTypeMap.put("INFJ", 46.0f);
        mbtiTypeMap.put("INTJ", 46.0f);
        mbtiTypeMap.put("ISFJ", 46.0f);
        mbtiTypeMap.put("ISTJ", 46.0f);

        for (int i = 0; i < list.size() - 1; i++) {
            if (list.get(i).getViewType() != ViewType.AD) {
                String mbtiStringKey = "q_" + list.get(i).getQIndex() + "_" + (list.get(i).getCheckList().ordinal() + 1);

                String[] mbtis = context.getString(context.getResources().getIdentifier(mbtiStringKey, "string", context.getPackageName())).split("\n");

                for (String m : mbtis) {
                    String mbti = m.split("\t")[0];
                    float value = Float.valueOf(m.split("\t")[1]) - 46.0f;
                    mbtiTypeMap.put(mbti, mbtiTypeMap.get(mbti) + value);
                }
            }
        }

        // The strict greater-than keeps the first maximum met in HashMap iteration order, which is
        // unspecified for ties. If no type ends above 0, the empty initial string is returned.
        float max = 0.0f;
        String maxMbti = "";
        Set<String> keys=mbtiTypeMap.keySet();

        for(String key : keys){
            Float value=mbtiTypeMap.get(key);
            if (max < value) {
                max = value;
                maxMbti = key;
            }
        }

        return maxMbti;
    }

    /**
     * Aligns the row to the top of the list and refreshes progress. The radio listeners and the
     * reward callback use it after changing data.
     */
    public void scrollToPosition(int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) MbtiTestActivity._MbtiTestActivity.getRecyclerView().getLayoutManager();
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(position, 0);
        }

        MbtiTestActivity._MbtiTestActivity.setProgressPercent(getProgressPercent());
    }

    /**
     * On OK: after "next" has been clicked, it runs full validation through submit(); before that,
     * it goes straight to the rewarded ad, which unlocks the remaining rows. Either way the list
     * is rebound and the dialog closed. Cancel only dismisses.
     */
    private void showAdDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();

        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_ad, null);
        final TextView okTextView = (TextView) inflate.findViewById(R.id.dialog_ad_ok_text_view);
        final TextView cancelTextView = (TextView) inflate.findViewById(R.id.dialog_ad_cancel_text_view);
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (MbtiTestActivity._MbtiTestActivity.isClickNext()) {
                    submit();
                } else {
                    showRewardFrontAd();
                }

                notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setView(inflate);
        dialog.create();
        dialog.show();
    }

    /**
     * The request is made only when the answered row sits one or two rows before a SUBMIT row and
     * the preference flag is still true. The flag is cleared only after the review request
     * succeeds, so a failed request is retried on a later qualifying click. The flow itself is
     * launched only if the main activity instance exists.
     */
    private void showReview(int position) {
        if (isBeforeSubmitPosition(position) && isFirstShow() ) {
            final ReviewManager manager = ReviewManagerFactory.create(context);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();
                    if (MainActivity._MainActivity != null) {
                        Task<Void> flow = manager.launchReviewFlow(MainActivity._MainActivity, reviewInfo);
                    }
                    Log.d("Test", "review success");
                    PreferenceManager.setBoolean(context, "isFirstShow", false, "pref_history");
                } else {
                    Log.d("Test", "review error");
                }
            });
        }
    }

    /**
     * Short-circuit evaluation reads position+2 only when position+1 is not SUBMIT. With SUBMIT at
     * 50, answering row 48 or 49 qualifies. An index past the end throws
     * IndexOutOfBoundsException.
     */
    private boolean isBeforeSubmitPosition(int position) {
        return list.get(position + 1).getViewType() == ViewType.SUBMIT ||
                list.get(position + 2).getViewType() == ViewType.SUBMIT;
    }

    /**
     * A missing key in "pref_history" counts as true, so the prompt is allowed until showReview
     * stores false.
     */
    private boolean isFirstShow() {
        return (PreferenceManager.getBoolean(context, "isFirstShow", "pref_history", true));
    }
}
