/*
 * Caches the five child views of one alarm list row so a RecyclerView adapter can fill them and
 * attach listeners without repeating view lookups each time the row is bound.
 */
package com.vo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;

public class AlarmVoContentHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public TextView titleTextView;
    public TextView bodyTextView;
    public TextView dateTextView;
    public ImageView deleteImageView;

    /**
     * Each lookup runs once per inflated row. An ID missing from the row layout leaves its field
     * null, so the layout passed in must contain all five.
     */
    public AlarmVoContentHolder(@NonNull View itemView) {
        super(itemView);

        imageView = itemView.findViewById(R.id.activity_alarm_content_item_profile_image_view);
        titleTextView = itemView.findViewById(R.id.activity_alarm_content_item_title_text_view);
        bodyTextView = itemView.findViewById(R.id.activity_alarm_content_item_content_text_view);
        dateTextView = itemView.findViewById(R.id.activity_alarm_content_item_date_text_view);
        deleteImageView = itemView.findViewById(R.id.activity_alarm_content_item_delete_image_view);
    }
}
