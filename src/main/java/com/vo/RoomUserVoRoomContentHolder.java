/*
 * Caches the four views of one room row in the room drawer: its image, name, user count and
 * timestamp. They are found once by fixed ids so binding code can set them on each bind without
 * searching again. Any id absent from the layout leaves its field null.
 */
package com.vo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;

public class RoomUserVoRoomContentHolder extends RecyclerView.ViewHolder {
    public TextView roomNameTextView;
    public TextView userCountTextView;
    public TextView timestampTextView;
    public ImageView imageView;
    public RoomUserVoRoomContentHolder(@NonNull View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.room_drawer_view_room_content_item_image_view);
        roomNameTextView = itemView.findViewById(R.id.room_drawer_view_room_content_item_room_name_text_view);
        userCountTextView = itemView.findViewById(R.id.room_drawer_view_room_content_item_user_count_text_view);
        timestampTextView = itemView.findViewById(R.id.room_drawer_view_room_content_item_room_timestamp_text_view);
    }
}
