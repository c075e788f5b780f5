/*
 * Holds the single date text view of a history title row, found once when the holder is created.
 */
package com.vo;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;

public class HistoryVoTitleHolder extends RecyclerView.ViewHolder {

    public TextView dateTextView;

    public HistoryVoTitleHolder(@NonNull View itemView) {
        super(itemView);

        // Null if the inflated layout has no view with this id.
        dateTextView = (TextView) itemView.findViewById(R.id.history_title_item_date_text_view);
    }
}
