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
import com.activity.R;
import com.activity.RomanticMbtiResultActivity;
import com.activity.RomanticMbtiTestActivity;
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
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Adapter for the romantic MBTI test list: question rows, a submit/next row and native ad rows. It
 * holds the caller's list by reference and changes it in place: answers are set, and the next row
 * is removed after the first reward.
 */
public class RomanticMbtiTestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int contentLayoutId;
    private int submitLayoutId;
    private int adLayoutId;
    private ArrayList<MbtiTestVo> list;
    private Context context;
    private static final int CONTENT_TYPE = 0;
    private static final int SUBMIT_TYPE = 1;
    private static final int AD_TYPE = 2;

    private int listNativeAdShowCount = 0;

    private AdLoader adLoader;

    public RomanticMbtiTestAdapter(int contentLayoutId, int submitLayoutId, int adLayoutId, ArrayList<MbtiTestVo> list, Context context) {
        this.contentLayoutId = contentLayoutId; // 레이아웃 XML 파일이 추가될 때 R 파일에서 자동으로 추가된 아이디를 받아옴
        this.submitLayoutId = submitLayoutId;
        this.adLayoutId = adLayoutId;
        this.list = list;
        this.context = context;
    }

    // 새 ViewHolder 객체가 필요할 때 호출
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Content 뷰 타입일 때
        if(viewType == CONTENT_TYPE) {
            // Content 레이아웃과 연결
            View view = LayoutInflater.from(context).inflate(contentLayoutId, parent, false);

            MbtiTestVoHolder holder = new MbtiTestVoHolder(view);

            setOnClickListenerToRadioButton(holder);

            return holder;
        } else if(viewType == SUBMIT_TYPE) { // Submit 뷰 타입일 때
            View view = LayoutInflater.from(context).inflate(submitLayoutId, parent, false);

            MbtiTestVoSubmitHolder holder = new MbtiTestVoSubmitHolder(view);

            // submit 버튼에 리스너 붙이기
            setOnClickListenerToSubmitButton(holder);

            return holder;
        } else { // Native 타입일 때
            View view = LayoutInflater.from(context).inflate(adLayoutId, parent, false);

            // AdLoader 초기화 및 광고 로드
            showAd(view);

            return new MbtiTestVoAdHolder(view);
        }
    }

    // ViewType을 통해 알맞은 뷰 홀더로 캐스팅해서 실행
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof MbtiTestVoHolder) { // Content 일때
            MbtiTestVoHolder _holder = (MbtiTestVoHolder) holder;

            // 객체 참조
            MbtiTestVo vo = list.get(position);

            // 질문 문장 설정
            setSentenceTextView(_holder, vo.getTestSentence());

            // 체크 값에 따라 RadioButton 설정
            setCheckRadioButton(_holder, vo.getCheckList());

            // Binding a question row also refreshes the activity's progress percent.
            RomanticMbtiTestActivity._RomanticMbtiTestActivity.setProgressPercent(getProgressPercent());
        } else if(holder instanceof MbtiTestVoSubmitHolder) { // Submit 일 때
            MbtiTestVoSubmitHolder _holder = (MbtiTestVoSubmitHolder) holder;

            // next 버튼을 눌렀으면 submit 텍스트, 아니면 next 텍스트
            if(RomanticMbtiTestActivity._RomanticMbtiTestActivity.isClickNext())
                _holder.submitButton.setText(context.getString(R.string.submit));
            else
                _holder.submitButton.setText(context.getString(R.string.next));

            // 하단 인식되지 않음 버튼 표시가 되있으면, 하단 제출 버튼 화면에서 사라지게 설정
            if(RomanticMbtiTestActivity._RomanticMbtiTestActivity.getSecondSubmitButton().getVisibility() == View.VISIBLE) {
                _holder.submitButton.setVisibility(View.INVISIBLE);
            }
        } else if(holder instanceof MbtiTestVoAdHolder) { // Ad 일 때
            // Allows at most five reloads from rebinding, on top of the load made when each ad
            // view is created. Each reload goes to the bound row's own ad view.
            if(listNativeAdShowCount <= 4) {
                listNativeAdShowCount++;
                showAd(holder.itemView);
            }
        }
    }

    // 아이템 개수 반환
    @Override
    public int getItemCount() {
        // Before next is pressed, the count stops at the first SUBMIT row, so later rows are not
        // shown. After next, every row is shown.
        if(list == null)
            return 0;
        else if(RomanticMbtiTestActivity._RomanticMbtiTestActivity.isClickNext())
            return list.size();
        else {
            // next 버튼을 누르기 전에는 Submit 항목까지만 표시
            for(int cnt=0; cnt<list.size(); cnt++)
                if(list.get(cnt).getViewType() == MbtiTestVo.ViewType.SUBMIT)
                    return cnt + 1;

            return list.size();
        }
    }

    // 데이터에 있는 특정 위치의 ViewType을 반환
    @Override
    public int getItemViewType(int position) {
        switch (list.get(position).getViewType()) {
            // Any view type other than SUBMIT or AD is shown as a content row.
            case SUBMIT: return SUBMIT_TYPE;
            case AD: return AD_TYPE;
            default: return CONTENT_TYPE;
        }
    }

    // 네이티브 광고 보여주기
    private void showAd(View view) {
        // Replaces any earlier loader with one for this view.
        adLoader = MainActivity.getNativeAdLoader(view, context, R.string.ad_test_native_id, R.id.mbti_test_list_ad_view);

        // 광고 로드
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    // 질문 문장 적용
    private void setSentenceTextView(MbtiTestVoHolder vo, String str) {
        vo.textView.setText(str);
    }

    // 체크 라디오 버튼 적용
    private void setCheckRadioButton(MbtiTestVoHolder vo, MbtiTestVo.CheckList checkList) {
        // Clears the check first, so a recycled holder does not keep the previous row's answer;
        // DEFAULT leaves nothing checked.
        vo.radioGroup.clearCheck();

        switch(checkList) {
            case NO_NO: vo.nonoRadioButton.setChecked(true); break;
            case NO: vo.noRadioButton.setChecked(true); break;
            case SO_SO: vo.sosoRadioButton.setChecked(true); break;
            case YES: vo.yesRadioButton.setChecked(true); break;
            case YES_YES: vo.yesyesRadioButton.setChecked(true); break;
            default: vo.radioGroup.clearCheck();
        }
    }

    // ContentHolder의 RadioButton에 리스너 연결
    private void setOnClickListenerToRadioButton(MbtiTestVoHolder holder) {
        // 전혀 아니다
        holder.nonoRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int curPosition = holder.getAdapterPosition();
                if (curPosition == RecyclerView.NO_POSITION) return;

                MbtiTestVo vo = list.get(curPosition);
                vo.setCheckList(MbtiTestVo.CheckList.NO_NO);

                // Rebinds the row so the radio group shows the stored answer, which is the source
                // of truth.
                notifyItemChanged(curPosition);

                // 현재 위치에서 시작
                scrollToPosition(curPosition);
            }
        });

        // 아니다
        holder.noRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int curPosition = holder.getAdapterPosition();
                if (curPosition == RecyclerView.NO_POSITION) return;

                MbtiTestVo vo = list.get(curPosition);
                vo.setCheckList(MbtiTestVo.CheckList.NO);

                notifyItemChanged(curPosition);

                // 현재 위치에서 시작
                scrollToPosition(curPosition);
            }
        });

        // 그냥 그렇다
        holder.sosoRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int curPosition = holder.getAdapterPosition();
                if (curPosition == RecyclerView.NO_POSITION) return;

                MbtiTestVo vo = list.get(curPosition);
                vo.setCheckList(MbtiTestVo.CheckList.SO_SO);

                notifyItemChanged(curPosition);

                // 현재 위치에서 시작
                scrollToPosition(curPosition);
            }
        });

        // 그렇다
        holder.yesRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int curPosition = holder.getAdapterPosition();
                if (curPosition == RecyclerView.NO_POSITION) return;

                MbtiTestVo vo = list.get(curPosition);
                vo.setCheckList(MbtiTestVo.CheckList.YES);

                notifyItemChanged(curPosition);

                // 현재 위치에서 시작
                scrollToPosition(curPosition);
            }
        });

        // 매우 그렇다
        holder.yesyesRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int curPosition = holder.getAdapterPosition();
                if (curPosition == RecyclerView.NO_POSITION) return;

                MbtiTestVo vo = list.get(curPosition);
                vo.setCheckList(MbtiTestVo.CheckList.YES_YES);

                notifyItemChanged(curPosition);

                // 현재 위치에서 시작
                scrollToPosition(curPosition);
            }
        });
    }

    // SubmitHolder의 Submit 버튼에 리스너 연결
    private void setOnClickListenerToSubmitButton(MbtiTestVoSubmitHolder holder) {
        // submit 버튼에 리스너 붙이기
        holder.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdDialog();
            }
        });

        // 모든 문항 클릭 버튼
        holder.allClickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Random rand = new Random();

                for(int cnt=0; cnt<list.size()-1; cnt++) {
                    if(list.get(cnt).getViewType() == MbtiTestVo.ViewType.AD) continue;

                    // The values 1 to 5 map to the first five CheckList constants, the same order
                    // getMbtiType relies on through ordinal()+1. Only AD rows are skipped.
                    int value = rand.nextInt(5) + 1; // 1 ~ 5
                    list.get(cnt).setCheckList(MbtiTestVo.CheckList.values()[value-1]);
                }

                // Rebinds all rows so the random answers are shown.
                notifyDataSetChanged();
            }
        });
    }

    // 질문을 제출(다음 버튼 클릭과 제출 버튼 클릭 둘 다 사용)
    // submit()함수는 질문을 전부 채워 넣었는지 확인하고 그게 아니면 Toast 메시지로 응답, NetworkConnect 상태 확인
    public void submit() {
        // Stops at the first unanswered question, scrolls it to the top and shows the activity's
        // second submit button.
        for(int cnt=0; cnt<list.size()-1; cnt++) {
            if(list.get(cnt).getCheckList() == MbtiTestVo.CheckList.DEFAULT) // 질문에 응답을 하지 않았을 때
                if(list.get(cnt).getViewType() == MbtiTestVo.ViewType.CONTENT) {
                    Toast.makeText(context, context.getString(R.string.submit_select_remain), Toast.LENGTH_SHORT).show();

                    LinearLayoutManager llm = (LinearLayoutManager) RomanticMbtiTestActivity._RomanticMbtiTestActivity.getRecyclerView().getLayoutManager();
                    if (llm != null) {
                        llm.scrollToPositionWithOffset(cnt, 0);
                    }

                    RomanticMbtiTestActivity._RomanticMbtiTestActivity.getSecondSubmitButton().setVisibility(View.VISIBLE);
                    return;
                }
        }

        // MbtiTest 실행전 인터넷 연결 상태 확인 (3: 연결 안 됨)
        if(NetworkStatus.getConnectivityStatus(context) == 3) {
            // No result is computed or saved while there is no connection.
            Toast.makeText(context, context.getString(R.string.network_check), Toast.LENGTH_SHORT).show();

            return;
        }

        // MBTI 가져오기
        String mbtiTypeStr = getMbtiType();

        // 다시 버튼이 눌렸을 때 사용하기 위해 저장해두기
        if(RomanticMbtiTestActivity._RomanticMbtiTestActivity != null) {
            // Stores the type and the list before the ad, so they are there afterwards.
            RomanticMbtiTestActivity._RomanticMbtiTestActivity.setMbtiType(mbtiTypeStr);
            RomanticMbtiTestActivity._RomanticMbtiTestActivity.saveListToSharedPref();
        }

        showRewardFrontAd();
    }

    // 성격 유형 결과 보여주는 액티비티 실행
    public void launchRomanticMbtiResultActivity() {
        String mbtiTypeStr = getMbtiType();

        // RomanticMbtiResultActivity를 실행시키며 mbti 인자 전달
        Intent intent = new Intent(context, RomanticMbtiResultActivity.class);
        // The result activity reads the type under the "mbti" key.
        intent.putExtra("mbti", mbtiTypeStr);
        context.startActivity(intent);
    }

    // content 항목 답안 중 몇개를 선택했는지 체크해서 퍼센트로 반환
    private int getProgressPercent() {
        int checkCount = 0;

        for(int cnt=0; cnt<list.size()-1; cnt++)
            if(list.get(cnt).getCheckList() != MbtiTestVo.CheckList.DEFAULT)
                if(list.get(cnt).getViewType() == MbtiTestVo.ViewType.CONTENT)
                    checkCount++;

        // Assumes 24 content questions. For example, 12 answered gives (12/24)*100 = 50. More than
        // 24 answered gives over 100.
        return (int)((checkCount / 24f) * 100);
    }

    // 리워드 기다리는 알림 뛰우고 광고 재생
    private void showRewardFrontAd() {
        // 관련 클래스가 널이 아닌지 확인
        if(MainActivity._MainActivity == null || RomanticMbtiTestActivity._RomanticMbtiTestActivity == null)
            return;

        // MBTI 리스트 상태 저장
        RomanticMbtiTestActivity._RomanticMbtiTestActivity.saveListToSharedPref();

        // 전면광고를 재생하고 전면 광고가 종료되며 성공적으로 리워드를 받으면, 안의 코드가 실행됨
        MainActivity._MainActivity.showRewardedFrontAd(new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                // 다음을 눌렀을 경우
                if(RomanticMbtiTestActivity._RomanticMbtiTestActivity.isClickNext()) {
                    // 광고 프래그먼트에서 동작하라고 플래그 설정
                    MainActivity.isRewardSuccess = true;
                    // These flags are set only when next was already pressed; the ad fragment acts
                    // on them.
                    MainActivity.isLaunchFlag = 5;

                    // 광고가 보이지 않을때,
                    if(rewardItem == null)
                        launchRomanticMbtiResultActivity();
                    // After the first stage, the result activity is started here only when
                    // rewardItem is null.
                    return;
                }

                // The flag is set before the next row is removed. getItemCount then counts the
                // full list, which no longer holds the next row.
                RomanticMbtiTestActivity._RomanticMbtiTestActivity.setClickNext(true);

                // next 버튼 위치를 가져오고, next 버튼을 삭제
                int nextButtonPosition = RomanticMbtiTestActivity._RomanticMbtiTestActivity.getNextButtonPosition();
                list.remove(nextButtonPosition);
                notifyDataSetChanged();

                // 현재 위치에서 시작
                scrollToPosition(nextButtonPosition);
            }
        });
    }

    // 16개 성격유형 중에서 MBTI를 찾아서 반환
    private String getMbtiType() {
        String mbtiType = "";

        // 리스트에서 모든 항목을 돌면서 비율 측정
        String resourceName;
        String meong;
        float value = 0f;
        // Every type starts at the same 15.385 baseline, so only the per-answer differences decide
        // the result.
        Map<String, Float> mbtiMap = new HashMap<String, Float>() {{
            // 아래와 같이 초기화
            put("ENFP", 15.385f);
            put("ENTP", 15.385f);
            put("ESFP", 15.385f);
            put("ESTP", 15.385f);
            put("ENFJ", 15.385f);
            put("ENTJ", 15.385f);
            put("ESFJ", 15.385f);
            put("ESTJ", 15.385f);
            put("INFP", 15.385f);
            put("INTP", 15.385f);
            put("ISFP", 15.385f);
            put("ISTP", 15.385f);
            put("INFJ", 15.385f);
            put("INTJ", 15.385f);
            put("ISFJ", 15.385f);
            put("ISTJ", 15.385f);
        }};
        int resourceID;
        // The last entry is never scored. Every loop over the list in this class stops at size-1.
        for(int cnt=0; cnt<list.size()-1; cnt++) {
            if(list.get(cnt).getViewType() == MbtiTestVo.ViewType.AD) continue;

            // 성격 유형 결과를 문자열로 가져옴
            resourceName = "rq_" + list.get(cnt).getQIndex() + "_" + (list.get(cnt).getCheckList().ordinal() + 1);
            // Looks up the string "rq_<qIndex>_<ordinal+1>". Each line in it must be
            // "TYPE<tab>number", and the name needs a matching string resource.
            resourceID = context.getResources().getIdentifier(resourceName,"string", context.getPackageName());
            meong = context.getString(resourceID);

            // 문자열을 나눠서 각각 MBTI별로 비율 저장
            String[] ans = meong.split("\n");
            for(String meong2 : ans) {
                String[] ans2 = meong2.split("\t");
                String type = ans2[0];
                value = Float.valueOf(ans2[1]);
                // Each answer line shifts one type's score by its distance from the 15.385
                // baseline; for example "ENFP\t20.385" adds 5.0 to ENFP. The type must be one of
                // the 16 keys, or unboxing the missing value throws.
                mbtiMap.put(type, mbtiMap.get(type) + (value - 15.385f));
            }
        }

        // 각 유형별 비율 최대값을 볼 변수
        float max = 0;

        // Map 키 값만 가져와서 탐색
        for(String key : mbtiMap.keySet()) {
            // 탐색하는 현재
            Float curValue = mbtiMap.get(key);

            // 디버깅 용
            Log.d("Test", key + ": " + curValue);

            // 최대값보다 현재 값이 클 경우
            if(max < curValue) {
                // The strict comparison keeps the first maximum found, so ties are settled by
                // HashMap iteration order.
                max = curValue;
                mbtiType = key;
            }
        }

        // The result is empty if no score is above 0.
        return mbtiType;
    }

    // 지정된 position으로 스크롤
    public void scrollToPosition(int position) {
        // Offset 0 puts the item at the top of the list.
        LinearLayoutManager llm = (LinearLayoutManager) RomanticMbtiTestActivity._RomanticMbtiTestActivity.getRecyclerView().getLayoutManager();
        if (llm != null) {
            llm.scrollToPositionWithOffset(position, 0);
        }

        // Every scroll through this method also refreshes the progress percent.
        RomanticMbtiTestActivity._RomanticMbtiTestActivity.setProgressPercent(getProgressPercent());
    }

    // 광고 안내 다이얼로그 보여주기
    private void showAdDialog() {
        // 알림창 만들기
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog adDialog = builder.create();

        // 알림창에서 커스텀 UI 사용하려면 inflate으로 XML 불러와줘야 함
        View dialog_ad_view = LayoutInflater.from(context).inflate(R.layout.dialog_ad, null);

        // UI로부터 버튼 가져옴
        TextView ok_text_view = (TextView) dialog_ad_view.findViewById(R.id.dialog_ad_ok_text_view);
        TextView cancel_text_view = (TextView) dialog_ad_view.findViewById(R.id.dialog_ad_cancel_text_view);

        // 이벤트 설정
        ok_text_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before next, the ad plays without checking answers. After next, submit() checks
                // answers and the network first.
                if(RomanticMbtiTestActivity._RomanticMbtiTestActivity.isClickNext())
                    submit();
                else
                    showRewardFrontAd();

                notifyDataSetChanged();

                // 다이얼로그 내리기
                adDialog.dismiss();
            }
        });
        cancel_text_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adDialog.dismiss();
            }
        });

        // 다이얼로그에 UI 연결
        adDialog.setView(dialog_ad_view);

        // 다이얼로그 생성
        adDialog.create();

        // 다이얼로그 띄우기
        adDialog.show();
    }
}
