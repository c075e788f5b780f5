/*
 * Caches the views of a message row drawn on the left: user image and name, a content container,
 * the unseen count and the timestamp, each found once at creation.
 */
package com.vo;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;

public class MessageVoLeftContentHolder extends RecyclerView.ViewHolder {

    /**
     * Unlike MessageVoRightContentHolder, this holder also keeps userImageView and
     * userNameTextView.
     */
    public ImageView userImageView;
    public TextView userNameTextView, notSeenCountTextView, timestampTextView;
    /**
     * containerLayout must be a LinearLayout in the inflated layout, or the cast here throws
     * ClassCastException.
     */
    public LinearLayout containerLayout;

    public MessageVoLeftContentHolder(@NonNull View itemView) {
        super(itemView);

        userImageView = (ImageView) itemView.findViewById(R.id.room_left_content_item_user_image_view);
        userNameTextView = (TextView) itemView.findViewById(R.id.room_left_content_item_user_name_text_view);
        containerLayout = (LinearLayout) itemView.findViewById(R.id.room_left_content_item_content_container_layout);
        notSeenCountTextView = (TextView) itemView.findViewById(R.id.room_left_content_item_not_seen_count_text_view);
        timestampTextView = (TextView) itemView.findViewById(R.id.room_left_content_item_timestamp_text_view);
    }
}
