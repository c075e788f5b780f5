/*
 * Holds the image view and text view of a notify row in the message list, both found once when the
 * holder is created.
 */
package com.vo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;

public class MessageVoNotifyHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;
    public TextView textView;

    public MessageVoNotifyHolder(@NonNull View itemView) {
        super(itemView);

        imageView = (ImageView) itemView.findViewById(R.id.room_notify_item_image_view);
        // Either field is null if the layout lacks its id.
        textView = (TextView) itemView.findViewById(R.id.room_notify_item_text_view);
    }
}
