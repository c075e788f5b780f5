/*
 * Runs a questionnaire in a RecyclerView whose rows are answerable questions, native ad rows and a
 * trailing submit row, all driven by one shared list of ObjectivityTestVo items. Taps on a
 * question's radio buttons write the choice back into that item, rebind the row, scroll to it and
 * refresh the progress shown by the static ObjectivityTestActivity instance. The submit row opens
 * a confirmation dialog whose OK calls submit(), which either scrolls to the first unanswered
 * question or scores the answers, stores the result text on the activity and shows MainActivity's
 * rewarded ad. Both static activity references are read at call time and most paths check them for
 * null first.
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

import com.activity.MainActivity;
import com.activity.ObjectivityResultActivity;
import com.activity.ObjectivityTestActivity;
import com.activity.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.manager.NetworkStatus;
import com.vo.MbtiTestVoAdHolder;
import com.vo.MbtiTestVoSubmitHolder;
import com.vo.ObjectivityTestVo;
import com.vo.ObjectivityTestVoHolder;

import java.util.ArrayList;
import java.util.Random;

/**
 * Row kinds come from each item's ViewType, so the list order alone decides where ads and the
 * submit row appear.
 */
public class ObjectivityTestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int AD_TYPE = 2;
    private static final int CONTENT_TYPE = 0;
    private static final int SUBMIT_TYPE = 1;
    /**
     * Replaced on every showAd call, so it only ever holds the loader of the latest ad request.
     */
    private AdLoader adLoader;
    /**
     * Counts ad reloads made during binding, never reset while the adapter lives.
     */
    private int nativeAdShowCount;

    private int contentLayoutId;
    private int submitLayoutId;
    private int adLayoutId;
    /**
     * The same list object the caller passed in; answers chosen here are written into its items in
     * place.
     */
    private ArrayList<ObjectivityTestVo> list;
    private Context context;

    public ObjectivityTestAdapter(int contentLayoutId,int submitLayoutId,int adLayoutId,ArrayList<ObjectivityTestVo> list, Context context) {
        this.contentLayoutId = contentLayoutId;
        this.submitLayoutId = submitLayoutId;
        this.adLayoutId = adLayoutId;
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Listeners are attached once per created holder, not per bind, and look up the current
        // position when clicked.
        if(viewType==CONTENT_TYPE){
            View view = LayoutInflater.from(context).inflate(contentLayoutId, parent, false);
            ObjectivityTestVoHolder holder = new ObjectivityTestVoHolder(view);
            setOnClickListenerToRadioButton(holder);
            return holder;
        }
        else if(viewType==SUBMIT_TYPE){
            View view = LayoutInflater.from(context).inflate(submitLayoutId, parent, false);
            MbtiTestVoSubmitHolder holder = new MbtiTestVoSubmitHolder(view);
            setOnClickListenerToSubmitButton(holder);
            return holder;
        }
        else{
            View layout=LayoutInflater.from(context).inflate(adLayoutId,parent,false);
            // A freshly inflated ad row starts loading at once; binding may load it again.
            showAd(layout);
            return new MbtiTestVoAdHolder(layout);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ObjectivityTestVoHolder){
            ObjectivityTestVoHolder tHolder = (ObjectivityTestVoHolder) holder;
            ObjectivityTestVo vo= list.get(position);
            setSentenceTextView(tHolder,vo.getTestSentence());
            setCheckRadioButton(tHolder,vo.getCheckList());
            // Progress is recomputed over the whole list on every question bind, not only when an
            // answer changes.
            ObjectivityTestActivity._ObjectivityTestActivity.setProgressPercent(getProgressPercent());
        }
        else if(holder instanceof MbtiTestVoSubmitHolder){
            ((MbtiTestVoSubmitHolder) holder).submitButton.setText(context.getString(R.string.submit));

            // Once the activity's second submit button is shown, the in-list button is hidden so
            // only one submit control is visible.
            if(ObjectivityTestActivity._ObjectivityTestActivity.getSecondSubmitButton().getVisibility()==View.VISIBLE){
                ((MbtiTestVoSubmitHolder) holder).submitButton.setVisibility(View.INVISIBLE);
            }
        }
        else if(holder instanceof MbtiTestVoAdHolder){
            // Reloads happen while the counter is 0 through 10, so binding triggers at most 11
            // reloads; later ad rows keep whatever they last loaded.
            if(nativeAdShowCount<=10){
                nativeAdShowCount+=1;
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
        int viewType;
        switch (list.get(position).getViewType()){
            case AD: viewType=AD_TYPE;break;
            case SUBMIT: viewType=SUBMIT_TYPE;break;
            // Any view type other than AD or SUBMIT is treated as a question row.
            default: viewType=CONTENT_TYPE;
        }
        return viewType;
    }

    private void showAd(View view){
        // MainActivity builds the loader for this row's view; each call starts a new network
        // request.
        adLoader=MainActivity.getNativeAdLoader(view,context, R.string.ad_test_native_id, R.id.mbti_test_list_ad_view);
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void setSentenceTextView(ObjectivityTestVoHolder holder, String text){
        holder.textView.setText(text);
    }

    private void setCheckRadioButton(ObjectivityTestVoHolder holder, ObjectivityTestVo.CheckList check){
        // Clearing first stops a recycled holder from keeping the previous question's selection; a
        // DEFAULT answer then leaves all three buttons unchecked.
        holder.radioGroup.clearCheck();
        switch (check){
            case YES: holder.yesRadioButton.setChecked(true);break;
            case SO_SO: holder.sosoRadioButton.setChecked(true);break;
            case NO: holder.noRadioButton.setChecked(true);break;
            default: holder.radioGroup.clearCheck();
        }
    }

    private void setOnClickListenerToRadioButton(ObjectivityTestVoHolder holder){
        holder.noRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index=holder.getAdapterPosition();
                // A holder that is not currently bound to a position has no item to update, so the
                // click is ignored.
                if(index==RecyclerView.NO_POSITION) return;
                list.get(index).setCheckList(ObjectivityTestVo.CheckList.NO);
                // Rebinding runs setCheckRadioButton, so the UI reflects the stored answer rather
                // than the raw click.
                notifyItemChanged(index);
                // Also refreshes the progress percent, since scrollToPosition recalculates it.
                scrollToPosition(index);
            }
        });

        holder.sosoRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index=holder.getAdapterPosition();
                if(index==RecyclerView.NO_POSITION) return;
                list.get(index).setCheckList(ObjectivityTestVo.CheckList.SO_SO);
                notifyItemChanged(index);
                scrollToPosition(index);
            }
        });

        holder.yesRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index=holder.getAdapterPosition();
                if(index==RecyclerView.NO_POSITION) return;
                list.get(index).setCheckList(ObjectivityTestVo.CheckList.YES);
                notifyItemChanged(index);
                scrollToPosition(index);
            }
        });
    }

    private void setOnClickListenerToSubmitButton(MbtiTestVoSubmitHolder holder){
        holder.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAdDialog();
            }
        });

        holder.allClickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Random rand=new Random();
                int num=0;
                // The loop stops before the last item, which is assumed to be the submit row; ad
                // rows are skipped.
                for(int i=0;i<list.size()-1;i++){// 마지막 submit 버튼은 제외
                    if(list.get(i).getViewType()!= ObjectivityTestVo.ViewType.AD){
                        // num is 1 to 3, so only the first three CheckList constants are picked
                        // and any constant after them is never assigned.
                        num=rand.nextInt(3)+1;
                        list.get(i).setCheckList(ObjectivityTestVo.CheckList.values()[num-1]);
                    }
                }

                // A full refresh is needed because every question may have changed.
                notifyDataSetChanged();
            }
        });
    }

    public void submit(){
        boolean defaultDetect=false;
        int position=0;
        // Finds the first question still at DEFAULT; if the activity reference is null no item
        // matches, so the else branch runs instead.
        for(int i=0;i<list.size()-1;i++){// 마지막 submit 버튼은 제외
            if(list.get(i).getCheckList()== ObjectivityTestVo.CheckList.DEFAULT &&
                    list.get(i).getViewType()== ObjectivityTestVo.ViewType.CONTENT &&
                    ObjectivityTestActivity._ObjectivityTestActivity!=null){
                position=i;
                defaultDetect=true;
                break;
            }
        }
        // 한 개라도 선택이 안되어 있으면, 확인이 버튼으로 전환되고 스크롤이 되도록 유도.
        if(defaultDetect){
            if(ObjectivityTestActivity._ObjectivityTestActivity!=null) {
                RecyclerView rv = ObjectivityTestActivity._ObjectivityTestActivity.getRecyclerView();
                LinearLayoutManager layoutManager=(LinearLayoutManager) rv.getLayoutManager();
                if(layoutManager!=null) {
                    // Puts the unanswered question at the top of the list.
                    layoutManager.scrollToPositionWithOffset(position,0);
                }
                ObjectivityTestActivity._ObjectivityTestActivity.getSecondSubmitButton().setVisibility(View.VISIBLE);
            }
        }
        else{
            // A status of 3 shows a network-check toast and stops before anything is saved or any
            // ad is shown.
            if(NetworkStatus.getConnectivityStatus(context)== 3){
                MainActivity.showToast(context,context.getResources().getString(R.string.network_check),Toast.LENGTH_SHORT);
                return;
            }
            if(ObjectivityTestActivity._ObjectivityTestActivity!=null) {
                // The score is stored as text with a suffix appended, while
                // launchObjectivityResultActivity passes the bare number.
                ObjectivityTestActivity._ObjectivityTestActivity.setResult(getObjectivityResult()+"점");
                ObjectivityTestActivity._ObjectivityTestActivity.saveListToSharedPref();
            }
            showRewardFrontAd();
        }
    }

    public void launchObjectivityResultActivity(){
        // The score is recomputed from the current answers rather than reusing what submit stored.
        int result=getObjectivityResult();
        Intent mainIntent = new Intent(context, ObjectivityResultActivity.class);
        mainIntent.putExtra("result",result);
        context.startActivity(mainIntent);
    }

    private int getObjectivityResult(){
        // Answer key indexed by question number minus one, so every CONTENT item's QIndex must lie
        // in 1 to 12.
        ObjectivityTestVo.CheckList[] resultList=new ObjectivityTestVo.CheckList[]{ObjectivityTestVo.CheckList.SO_SO,
                ObjectivityTestVo.CheckList.SO_SO,
                ObjectivityTestVo.CheckList.SO_SO,
                ObjectivityTestVo.CheckList.YES,
                ObjectivityTestVo.CheckList.SO_SO,
                ObjectivityTestVo.CheckList.YES,
                ObjectivityTestVo.CheckList.SO_SO,
                ObjectivityTestVo.CheckList.YES,
                ObjectivityTestVo.CheckList.SO_SO,
                ObjectivityTestVo.CheckList.SO_SO,
                ObjectivityTestVo.CheckList.SO_SO,
                ObjectivityTestVo.CheckList.YES};

        int count=0;
        for(int i=0;i<list.size();i++){
            ObjectivityTestVo vo=list.get(i);
            if(vo.getViewType()== ObjectivityTestVo.ViewType.CONTENT){
                // Only the stored answer matching the key counts; a DEFAULT answer never matches.
                ObjectivityTestVo.CheckList answer=resultList[vo.getQIndex()-1];
                if(vo.getCheckList().equals(answer)){
                    count+=1;
                }
            }
        }
        // For example, 7 matches give 7/12 = 0.5833, times 100 = 58.33, truncated to 58.
        return (int)((count/12.f)*100);
    }

    private int getProgressPercent(){
        int item_checked_count=0;
        // Counts answered questions, leaving out the last list item and all non-content rows.
        for(int i=0;i<list.size()-1;i++){// 마지막 submit 버튼은 제외
            if(list.get(i).getCheckList()!= ObjectivityTestVo.CheckList.DEFAULT &&
                    list.get(i).getViewType()== ObjectivityTestVo.ViewType.CONTENT){
                item_checked_count+=1;
            }
        }
        // The divisor is fixed at 12; for example, 5 answered questions give 41.67, cast to 41.
        float progress=item_checked_count/12.f*100;
        return (int) progress;
    }

    private void showRewardFrontAd(){
        // If either static activity reference is null, nothing is saved and no ad is shown.
        if(MainActivity._MainActivity!=null && ObjectivityTestActivity._ObjectivityTestActivity!=null){
            // The list is saved here as well as in submit, so it is stored again just before the
            // ad appears.
            ObjectivityTestActivity._ObjectivityTestActivity.saveListToSharedPref();

            MainActivity._MainActivity.showRewardedFrontAd(new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // These static flags are read elsewhere by MainActivity once the reward is
                    // earned.
                    MainActivity.isRewardSuccess=true;
                    MainActivity.isLaunchFlag=8;
                    if(rewardItem==null){
                        // The result screen is launched from this callback only when the reward
                        // item is null.
                        launchObjectivityResultActivity();
                    }
                }
            });
        }
    }

    public void scrollToPosition(int currentPosition){
        if(ObjectivityTestActivity._ObjectivityTestActivity!=null) {
            RecyclerView rv = ObjectivityTestActivity._ObjectivityTestActivity.getRecyclerView();
            LinearLayoutManager layoutManager=(LinearLayoutManager) rv.getLayoutManager();
            if(layoutManager!=null) {
                // Offset 0 aligns the row's top with the list's top edge.
                layoutManager.scrollToPositionWithOffset(currentPosition, 0);
            }
            // progress
            ObjectivityTestActivity._ObjectivityTestActivity.setProgressPercent(getProgressPercent());
        }
    }

    private void showAdDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog is created before the listeners are made, so the click handlers can dismiss
        // it.
        AlertDialog adDialog=builder.create();
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_ad,null);
        TextView ok_tv=dialogView.findViewById(R.id.dialog_ad_ok_text_view);
        TextView cancel_tv=dialogView.findViewById(R.id.dialog_ad_cancel_text_view);

        ok_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // submit may only scroll to an unanswered question, so the dialog closes whether
                // or not the answers were scored.
                submit();
                // Rebinds all rows so submit rows re-check the second button's visibility.
                notifyDataSetChanged();
                adDialog.dismiss();
            }
        });
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adDialog.dismiss();
            }
        });
        // The custom view replaces the builder's default content before the dialog is shown.
        adDialog.setView(dialogView);
        adDialog.create();
        adDialog.show();
    }
}
