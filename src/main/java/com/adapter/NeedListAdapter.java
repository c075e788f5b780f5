/*
 * Shows a numbered list of NeedVo requests in a RecyclerView with one row layout. Each bind fills
 * title, content, a 1-based order number, a date from MainActivity.getDateStr, a progress status
 * coloured by its value, and a response box styled by whether a response exists. The list is read
 * in place, so the caller notifies the adapter after changing it.
 */
package com.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.MainActivity;
import com.activity.R;
import com.vo.NeedListVoContentHolder;
import com.vo.NeedVo;

import java.util.ArrayList;

public class NeedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * The only row kind; getItemViewType is not overridden, so RecyclerView reports 0 for every
     * row.
     */
    private static int CONTENT_TYPE = 0;

    private int contentLayoutId = 0;

    private ArrayList<NeedVo> list = null;
    private Context context = null;

    public NeedListAdapter(int contentLayoutId, ArrayList<NeedVo> list, Context context) {
        this.contentLayoutId = contentLayoutId;
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(contentLayoutId, parent, false);
        NeedListVoContentHolder needListVoContentHolder = new NeedListVoContentHolder(view);
        setClickListeners(needListVoContentHolder);

        return needListVoContentHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof NeedListVoContentHolder) {

            NeedVo needVo = list.get(position);
            NeedListVoContentHolder needListVoContentHolder = (NeedListVoContentHolder)holder;

            needListVoContentHolder.titleTextView.setText(needVo.getTitle());
            needListVoContentHolder.contentTextView.setText(needVo.getContent());

            // The number shown is position plus one, e.g. the first row reads "1", so it follows
            // list order and shifts when items are inserted above.
            needListVoContentHolder.orderTextView.setText(String.valueOf(position + 1));
            needListVoContentHolder.dateTextView.setText(MainActivity.getDateStr(needVo.getTimestamp(), context));

            needListVoContentHolder.progressRateTextView.setText(needVo.getProgressRate());
            // The status is matched exactly against two fixed strings; any other text keeps dark
            // blue. default is written first but still applies only when neither case matches, and
            // the colour is set on every bind so a recycled row does not keep the previous one.
            switch (needVo.getProgressRate()) {
                default:
                    needListVoContentHolder.progressRateTextView.setTextColor(context.getResources().getColor(R.color.dark_blue));
                    break;
                case "검토중":
                    needListVoContentHolder.progressRateTextView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnPrimary, context));
                    break;
                case "업데이트 완료":
                    needListVoContentHolder.progressRateTextView.setTextColor(context.getResources().getColor(R.color.dark_green3));
                    break;
            }

            // An empty response shows a centred placeholder string on the secondary theme colour;
            // otherwise the response shows in white on a blue tint with no gravity. Both branches
            // pad the text with a newline above and below and set tint, text colour and gravity,
            // so recycled rows are fully reset.
            if (needVo.getResponse().isEmpty()) {
                needListVoContentHolder.responseTextView.setText("\n" + context.getString(R.string.no_dev_response) + "\n");
                needListVoContentHolder.responseTextView.setBackgroundTintList(ColorStateList.valueOf(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorSecondary, context)));
                needListVoContentHolder.responseTextView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, context));

                needListVoContentHolder.responseTextView.setGravity(Gravity.CENTER);
            } else {
                needListVoContentHolder.responseTextView.setText("\n" + needVo.getResponse() + "\n");
                needListVoContentHolder.responseTextView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.blue_ball)));
                needListVoContentHolder.responseTextView.setTextColor(context.getResources().getColor(R.color.white));

                needListVoContentHolder.responseTextView.setGravity(Gravity.NO_GRAVITY);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private void setClickListeners(RecyclerView.ViewHolder holder) {
        if (holder instanceof NeedListVoContentHolder) {

            NeedListVoContentHolder needListVoContentHolder = (NeedListVoContentHolder)holder;
        }
    }
}
