/*
 * Caches six text views of one request list row, for title, content, date, progress rate, order
 * and response, each found once when the holder is created.
 */
package com.vo;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;

public class NeedListVoContentHolder extends RecyclerView.ViewHolder {

    public TextView titleTextView, contentTextView, dateTextView, progressRateTextView, orderTextView, responseTextView;

    public NeedListVoContentHolder(@NonNull View itemView) {
        super(itemView);

        // Each lookup returns null if the id is absent from the inflated layout.
        titleTextView = (TextView) itemView.findViewById(R.id.request_need_content_item_title_text_view);
        contentTextView = (TextView) itemView.findViewById(R.id.request_need_content_item_content_text_view);
        dateTextView = (TextView) itemView.findViewById(R.id.request_need_content_item_date_text_view);
        progressRateTextView = (TextView) itemView.findViewById(R.id.request_need_content_item_progress_rate_text_view);
        orderTextView = (TextView) itemView.findViewById(R.id.request_need_content_item_order_text_view);
        // responseTextView is read from the developer_response view id, so the field name and the
        // layout id differ.
        responseTextView = (TextView) itemView.findViewById(R.id.request_need_content_item_developer_response_text_view);
    }
}
