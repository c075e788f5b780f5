/*
 * Looks up the child views of one history content row once, when the holder is created, so an
 * adapter can fill them on every bind without searching the view tree again.
 */
package com.vo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;

public class HistoryVoContentHolder extends RecyclerView.ViewHolder {

    public TextView titleTextView, resultTextView, dateTextView, rateTextView, startTextView;
    public ImageView deleteImageView, imageView;

    /**
     * Each lookup returns null when the inflated layout lacks that id, and a cast throws if the
     * found view is of another class, so itemView must be inflated from the matching history
     * content layout.
     */
    public HistoryVoContentHolder(@NonNull View itemView) {
        super(itemView);

        titleTextView = (TextView) itemView.findViewById(R.id.history_content_item_title_text_view);
        resultTextView = (TextView) itemView.findViewById(R.id.history_content_item_result_text_view);
        dateTextView = (TextView) itemView.findViewById(R.id.history_content_item_date_text_view);
        rateTextView = (TextView) itemView.findViewById(R.id.history_content_item_rate_text_view);
        deleteImageView = (ImageView) itemView.findViewById(R.id.history_content_item_delete_image_view);
        imageView = (ImageView) itemView.findViewById(R.id.history_content_item_image_view);
        startTextView = (TextView) itemView.findViewById(R.id.history_content_item_start_text_view);
    }
}
