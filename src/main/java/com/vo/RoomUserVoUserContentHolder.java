/*
 * Caches the image, name and "me" text views of one user row in the room drawer, found once by id;
 * binding code reads these public fields, and a missing id leaves a field null.
 */
package com.vo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;

public class RoomUserVoUserContentHolder extends RecyclerView.ViewHolder {
    public ImageView userImageView;
    public TextView nameTextView;
    public TextView meTextView;

    public RoomUserVoUserContentHolder(@NonNull View itemView) {
        super(itemView);
        userImageView = itemView.findViewById(R.id.room_drawer_view_content_item_user_image_view);
        nameTextView = itemView.findViewById(R.id.room_drawer_view_content_item_name_text_view);
        meTextView = itemView.findViewById(R.id.room_drawer_view_content_item_me_text_view);
    }
}
