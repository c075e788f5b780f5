/*
 * Caches the content container, unseen count and timestamp views of a message row drawn on the
 * right; it has no user image or name views, so binding code must not expect them.
 */
package com.vo;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;

public class MessageVoRightContentHolder extends RecyclerView.ViewHolder {

    public TextView notSeenCountTextView, timestampTextView;
    public LinearLayout containerLayout;

    public MessageVoRightContentHolder(@NonNull View itemView) {
        super(itemView);

        // The cast throws ClassCastException if the view with this id is not a LinearLayout.
        containerLayout = (LinearLayout) itemView.findViewById(R.id.room_right_content_item_content_container_layout);
        notSeenCountTextView = (TextView) itemView.findViewById(R.id.room_right_content_item_not_seen_count_text_view);
        timestampTextView = (TextView) itemView.findViewById(R.id.room_right_content_item_timestamp_text_view);
    }
}
