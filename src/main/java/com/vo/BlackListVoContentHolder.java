/*
 * Caches the views of one black-list content row: an order text, a name, a date and a remove
 * image. Each is found once, when the holder is built for an inflated row.
 */
package com.vo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;

public class BlackListVoContentHolder extends RecyclerView.ViewHolder {
    public TextView orderTextView;
    public TextView nameTextView;
    public TextView dateTextView;
    public ImageView removeImageView;

    /**
     * A field stays null if the inflated layout has no matching ID, and a later call on that field
     * would throw NullPointerException.
     */
    public BlackListVoContentHolder(@NonNull View itemView) {
        super(itemView);

        this.orderTextView = itemView.findViewById(R.id.black_list_content_item_order_text_view);
        this.nameTextView = itemView.findViewById(R.id.black_list_content_item_name_text_view);
        this.dateTextView = itemView.findViewById(R.id.black_list_content_item_date_text_view);
        this.removeImageView = itemView.findViewById(R.id.black_list_content_item_remove_image_view);
    }
}
