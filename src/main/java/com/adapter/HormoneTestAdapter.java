/*
 * Shows a questionnaire as a RecyclerView mixing three row kinds, question rows with five radio
 * choices, a submit row and native ad rows, all driven by one shared list of MbtiTestVo items.
 * Radio clicks write the choice into the item, rebind it, scroll it to the top and push a progress
 * percent to the live HormoneTestActivity. Submitting goes through a confirm dialog into submit(),
 * which checks every question row is answered and the network is usable, scores the answers into
 * four buckets, stores the winning name on the activity and saves the list. It then shows a
 * rewarded ad through MainActivity.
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

import com.activity.HormoneResultActivity;
import com.activity.HormoneTestActivity;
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

public class HormoneTestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int CONTENT_TYPE = 0;
    private static final int SUBMIT_TYPE = 1;
    private static final int AD_TYPE = 2;    // ad type

    private Context context;
    private ArrayList<MbtiTestVo> list;
    private int contentLayoutId;
    private int submitLayoutId;
    private int adLayoutId;     // ad layout id
    private AdLoader adLoader;
    /**
     * Counts ad loads started from binding; the check in onBindViewHolder lets the count go 0
     * through 6, so at most seven bind-time loads happen.
     */
    private int listNativeAdShowCount = 0;  // 광고 개수
    /**
     * Display names for the four score buckets, rebuilt on each submit in the same order as the
     * indexes getHormoneTypeInt returns.
     */
    private String[] hormoneType;
    /**
     * Per-bucket score totals; they are only filled by getHormoneTypeInt, so they must be
     * recomputed before being read.
     */
    private int[] detailScoreArr;

    public HormoneTestAdapter(int contentLayoutId,
                              int submitLayoutId,
                              int adLayoutId,
                              ArrayList<MbtiTestVo> list,
                              Context context) {

        this.contentLayoutId = contentLayoutId;
        this.submitLayoutId = submitLayoutId;
        this.adLayoutId = adLayoutId;
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Click listeners are attached once here per holder, not on bind, so they read the
        // holder's current position at click time instead of capturing one.
        if (viewType == CONTENT_TYPE) {
            View view = LayoutInflater.from(context).inflate(contentLayoutId, parent, false);
            MbtiTestVoHolder holder = new MbtiTestVoHolder(view);

            // radio button click 이벤트 설정
            setOnClickListenerToRadioButton(holder);

            // return holder
            return holder;

        } else if (viewType == SUBMIT_TYPE) {
            View view = LayoutInflater.from(context).inflate(submitLayoutId, parent, false);
            MbtiTestVoSubmitHolder holder = new MbtiTestVoSubmitHolder(view);

            // button click 이벤트 설정
            setOnClickListenerToSubmitButton(holder);

            // return holder
            return holder;

        } else {
            // An ad load is started both when an ad holder is created and, within the count limit,
            // each time it is bound.
            View view = LayoutInflater.from(context).inflate(adLayoutId, parent, false);

            // 애드몹 광고 불러오기
            showAd(view);

            return new MbtiTestVoAdHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MbtiTestVoHolder) {

            MbtiTestVoHolder h = (MbtiTestVoHolder) holder;
            MbtiTestVo vo = list.get(position);

            setSentenceTextView(h, vo.getTestSentence());
            setCheckRadioButton(h, vo.getCheckList());

            // progress
            int progressPercent = getProgressPercent();
            HormoneTestActivity._HormoneTestActivity.setProgressPercent(progressPercent);

        } else if (holder instanceof MbtiTestVoSubmitHolder) {
            MbtiTestVoSubmitHolder h = (MbtiTestVoSubmitHolder) holder;

            // 첫번째 제출 text 설정
            h.submitButton.setText(context.getString(R.string.submit));
            // submit() makes the activity's second submit button visible when answers are missing;
            // in that state the in-list submit button is hidden so only one is shown.
            if (HormoneTestActivity._HormoneTestActivity.getSecondSubmitButton().getVisibility() == View.VISIBLE) {
                h.submitButton.setVisibility(View.INVISIBLE);
            }

        } else if (holder instanceof MbtiTestVoAdHolder) {

            // 광고 불러오기 횟수 제한
            if (listNativeAdShowCount <= 6) {
                listNativeAdShowCount++;

                // 광고 불러오기 호출
                showAd(holder.itemView);
            }

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Maps the item's own view-type enum to this adapter's int constants; anything other than
        // SUBMIT or AD is treated as a question row.
        switch(list.get(position).getViewType()) {
            case SUBMIT:
                return SUBMIT_TYPE;
            case AD:
                return AD_TYPE;
            default:
                return CONTENT_TYPE;
        }
    }


    private void showAd(View view) {

        // Each call replaces the stored loader, so the field only refers to the most recent load.
        adLoader = MainActivity.getNativeAdLoader(
                view,
                context,
                R.string.ad_test_native_id,
                R.id.mbti_test_list_ad_view);

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void setSentenceTextView(MbtiTestVoHolder h, String testSentence) {
        h.textView.setText(testSentence);
    }

    private void setCheckRadioButton(MbtiTestVoHolder h, MbtiTestVo.CheckList checkList) {

        // radio group 초기화
        h.radioGroup.clearCheck();

        switch (checkList) {
            case NO_NO:
                h.nonoRadioButton.setChecked(true);
                break;

            case NO:
                h.noRadioButton.setChecked(true);
                break;

            case SO_SO:
                h.sosoRadioButton.setChecked(true);
                break;

            case YES:
                h.yesRadioButton.setChecked(true);
                break;

            case YES_YES:
                h.yesyesRadioButton.setChecked(true);
                break;

            default:
                h.radioGroup.clearCheck();
                break;
        }
    }

    private void setOnClickListenerToRadioButton(MbtiTestVoHolder holder) {

        holder.nonoRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is looked up at click time and the click is ignored while the
                // holder has no adapter position.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;

                list.get(position).setCheckList(MbtiTestVo.CheckList.NO_NO);

                // 해당 아이템 view 변경
                notifyItemChanged(position);

                // 선택된 view로 이동
                scrollToPosition(position);
            }
        });

        holder.noRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;

                list.get(position).setCheckList(MbtiTestVo.CheckList.NO);

                // 해당 아이템 view 변경
                notifyItemChanged(position);

                // 선택된 view로 이동
                scrollToPosition(position);
            }
        });

        holder.sosoRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;

                list.get(position).setCheckList(MbtiTestVo.CheckList.SO_SO);

                // 해당 아이템 view 변경
                notifyItemChanged(position);

                // 선택된 view로 이동
                scrollToPosition(position);
            }
        });

        holder.yesRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;

                list.get(position).setCheckList(MbtiTestVo.CheckList.YES);

                // 해당 아이템 view 변경
                notifyItemChanged(position);

                // 선택된 view로 이동
                scrollToPosition(position);
            }
        });

        holder.yesyesRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;

                list.get(position).setCheckList(MbtiTestVo.CheckList.YES_YES);

                // 해당 아이템 view 변경
                notifyItemChanged(position);

                // 선택된 view로 이동
                scrollToPosition(position);
            }
        });
    }

    private void setOnClickListenerToSubmitButton(MbtiTestVoSubmitHolder holder) {

        holder.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showAdDialog();
            }
        });

        holder.allClickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {  // 전체 선택

                // Fills every non-ad row except the final one with a random answer: nextInt(5)+1
                // gives 1 to 5, so values()[num - 1] picks one of the first five CheckList
                // constants.
                Random random = new Random();

                for (int i = 0; i < list.size() -1; i++) {

                    if (list.get(i).getViewType() == MbtiTestVo.ViewType.AD) {
                        continue;
                    }

                    int num = random.nextInt(5) + 1;

                    list.get(i).setCheckList(MbtiTestVo.CheckList.values()[num - 1]);
                }

                notifyDataSetChanged();
            }
        });
    }

    /**
     * Checks rows 0 to size-2 in order; the first question row still at DEFAULT stops submission,
     * is scrolled to the top and reveals the second submit button. Only once every question row is
     * answered does it go on to the network check, scoring, saving and the rewarded ad.
     */
    public void submit() {

        // 모두 선택이 되지 않은 곳이 있는지 확인 -> 선택 되지 않은 곳으로 스크롤
        for (int i = 0; i < list.size() -1; i++) {

            if (list.get(i).getCheckList() == MbtiTestVo.CheckList.DEFAULT && list.get(i).getViewType() == MbtiTestVo.ViewType.CONTENT) {
                Toast.makeText(context, context.getString(R.string.submit_select_remain), Toast.LENGTH_SHORT).show();

                LinearLayoutManager llm = (LinearLayoutManager) HormoneTestActivity._HormoneTestActivity.getRecyclerView().getLayoutManager();
                if (llm != null) {
                    llm.scrollToPositionWithOffset(i, 0);
                }

                // 두번째 제출 버튼 visible 변경
                HormoneTestActivity._HormoneTestActivity.getSecondSubmitButton().setVisibility(View.VISIBLE);
                return;
            }
        }

        // 네트워크 체크
        if (NetworkStatus.getConnectivityStatus(context) == 3) {

            Toast.makeText(context, context.getString(R.string.network_check), Toast.LENGTH_SHORT).show();
            return;
        }

        // 호르몬 별 명칭
        if (HormoneTestActivity._HormoneTestActivity != null) {
            hormoneType = new String[]{
                    context.getString(R.string.hormone_name_0),
                    context.getString(R.string.hormone_name_1),
                    context.getString(R.string.hormone_name_2),
                    context.getString(R.string.hormone_name_3)};

            // The bucket index from getHormoneTypeInt selects the matching name, e.g. index 2
            // stores the third hormone name.
            HormoneTestActivity._HormoneTestActivity.setResult(hormoneType[getHormoneTypeInt()]);
            // 로컬에 저장
            HormoneTestActivity._HormoneTestActivity.saveListToSharedPref();
        }


        // 리워드 광고 보여주기
        showRewardFrontAd();
    }

    public void launchHormoneResultActivity() {
        // Computing the type also refreshes detailScoreArr, which is why it runs before the array
        // is put into the intent.
        int hormoneTypeInt = getHormoneTypeInt(); // 점수를 참조하여 4가지의 타입 중에 해당 값을 int로 반환
        Intent intent = new Intent(context, HormoneResultActivity.class);
        intent.putExtra("hormoneTypeInt", hormoneTypeInt);
        intent.putExtra("detailScoreArr", detailScoreArr);
        context.startActivity(intent);
    }

    // 점수를 참조하여 4가지의 타입 중에 해당 값을 int로 반환
    private int getHormoneTypeInt() {
        this.detailScoreArr = new int[4];
        int index = 0;

        // 호르몬 검사 결과 계산
        for (MbtiTestVo item : list ) {
            if (item.getViewType() == MbtiTestVo.ViewType.CONTENT) {
                int i = (item.getQIndex() - 1) / 10;
                int j = item.getCheckList().ordinal();
                this.detailScoreArr[i] += j;
            }
        }

        // 4가지의 점수 타입 중에 가장 큰 value를 가지고 있는 index를 찾음
        // index 기록
        for (int i = 1; i < detailScoreArr.length; i++) {
            if (detailScoreArr[index] < detailScoreArr[i]) {
                index = i;
            }
        }

        return index;
    }

    /**
     * Counts answered question rows, leaving out the final row, against a fixed total of 40 and
     * truncates. For example 13 answered gives 13/40*100 = 32.5, returned as 32.
     */
    private int getProgressPercent() {

        int donePoint = 0;

        for (int i = 0; i < list.size() -1; i++) {

            if (list.get(i).getCheckList() == MbtiTestVo.CheckList.DEFAULT) {
                continue;
            } else if (list.get(i).getViewType() != MbtiTestVo.ViewType.CONTENT) {
                continue;
            }

            donePoint++;
        }

        float allPoint = (float) 40;

        return (int) (((float) donePoint / allPoint) * 100f);
    }

    private void showRewardFrontAd() {

        // Nothing is shown unless both activities are live; the list is saved again just before
        // the ad.
        if (MainActivity._MainActivity != null && HormoneTestActivity._HormoneTestActivity != null) {

            HormoneTestActivity._HormoneTestActivity.saveListToSharedPref();

            // 리워드 광고 띄우기
            MainActivity._MainActivity.showRewardedFrontAd(new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

                    // 리워드 보상 성공 여부
                    MainActivity.isRewardSuccess = true;

                    MainActivity.isLaunchFlag = 9;

                    if (rewardItem == null) {
                        launchHormoneResultActivity();
                    }
                }
            });
        }
    }

    /**
     * Puts the row at the top of the viewport with offset 0, then recomputes progress, so every
     * radio click also updates the progress display.
     */
    public void scrollToPosition(int position) {
        LinearLayoutManager llm = (LinearLayoutManager) HormoneTestActivity._HormoneTestActivity.getRecyclerView().getLayoutManager();
        if (llm != null) {
            llm.scrollToPositionWithOffset(position, 0);
        }

        int progressPercent = getProgressPercent();
        HormoneTestActivity._HormoneTestActivity.setProgressPercent(progressPercent);
    }

    private void showAdDialog() {
        final AlertDialog adDialog = new AlertDialog.Builder(context).create();
        final View adDialogContentView = LayoutInflater.from(context).inflate(R.layout.dialog_ad, null);

        TextView okTextView = adDialogContentView.findViewById(R.id.dialog_ad_ok_text_view);
        TextView cancelTextView = adDialogContentView.findViewById(R.id.dialog_ad_cancel_text_view);

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
                // The full rebind lets the submit row react to the second submit button becoming
                // visible during submit().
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

        adDialog.setView(adDialogContentView);

        adDialog.create();
        adDialog.show();
    }
}
