/*
 * Caches the four TextViews of one clover history row, whose names match the four CloverHistoryVo
 * values, so a bind step only has to set their text.
 */
package com.vo;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;

public class CloverHistoryVoContentHolder extends RecyclerView.ViewHolder {
    public TextView purchaseCountTextView;
    public TextView remainCountTextView;
    public TextView priceTextView;
    public TextView dateTextView;

    /**
     * Each lookup happens once per inflated row; a missing ID leaves its field null.
     */
    public CloverHistoryVoContentHolder(@NonNull View itemView) {
        super(itemView);

        this.purchaseCountTextView = itemView.findViewById(R.id.my_clover_history_content_item_purchase_count_text_view);
        this.remainCountTextView = itemView.findViewById(R.id.my_clover_history_content_item_remain_count_text_view);
        this.priceTextView = itemView.findViewById(R.id.my_clover_history_content_item_price_text_view);
        this.dateTextView = itemView.findViewById(R.id.my_clover_history_content_item_date_text_view);
    }
}
