/*
 * Lists purchase history records, one row per CloverHistoryVo, showing purchase count, remaining
 * count, price and date. Every position uses the same row layout and the one content holder type,
 * and each row is filled straight from its list item on bind.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.MainActivity;
import com.vo.CloverHistoryVo;
import com.vo.CloverHistoryVoContentHolder;

import java.util.List;
import java.util.Locale;

public class CloverHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private int contentLayoutId;

    private List<CloverHistoryVo> list;

    public CloverHistoryAdapter(int contentLayoutId, List<CloverHistoryVo> list, Context context) {
        this.contentLayoutId = contentLayoutId;
        this.list = list;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(contentLayoutId, parent, false);
        return new CloverHistoryVoContentHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof CloverHistoryVoContentHolder){
            CloverHistoryVoContentHolder h = (CloverHistoryVoContentHolder) holder;

            CloverHistoryVo vo = list.get(position);

            // Korean locale gets the counter suffix appended to both counts. Other locales show
            // the bare numbers.
            if(Locale.getDefault().getLanguage().equals("ko")) {
                h.purchaseCountTextView.setText(vo.getPurchaseCount() + "개");
                h.remainCountTextView.setText(vo.getRemainCount() + "개");
            }
            else{
                h.purchaseCountTextView.setText(String.valueOf(vo.getPurchaseCount()));
                h.remainCountTextView.setText(String.valueOf(vo.getRemainCount()));
            }
            // The lookahead regex puts a comma before each group of three digits counted from the
            // right, so 1234567 becomes 1,234,567, and the won currency suffix follows in every
            // locale.
            h.priceTextView.setText(String.valueOf(vo.getPrice()).replaceAll("\\B(?=(\\d{3})+(?!\\d))", ",") + "원");
            // Date formatting is left to MainActivity's shared helper, which takes the record's
            // timestamp and this context.
            h.dateTextView.setText(MainActivity.getDateStr(vo.getTimestamp(), context));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
