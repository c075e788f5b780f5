/*
 * Holds the ten widgets of a chat-list row: room name, user count, time, room image, user details,
 * badge count and the me label. An adapter can fill each position from them without repeated
 * lookups. All lookups happen once in the constructor; binding only reads the public fields.
 */
package com.vo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;

/**
 * Shares nine field names with RoomVoMainContentHolder but reads ids under a different prefix, so
 * each class fits only its own layout. This one has roomNameTextView where the other has
 * lastMsgTextView and emdTextView.
 */
public class RoomVoListContentHolder extends RecyclerView.ViewHolder{
    public TextView roomNameTextView;
    public TextView userCountTextView;
    public TextView timestampTextView;
    public ImageView roomImageView;
    public TextView userNameTextView;
    public TextView mbtiTextView;
    public TextView birthdayTextView;
    public TextView genderTextView;
    public TextView badgeCountTextView;
    public TextView meTextView;

    public RoomVoListContentHolder(@NonNull View itemView) {
        super(itemView);
        roomNameTextView = (TextView)itemView.findViewById(R.id.fragment_chat_list_content_item_name_text_view);
        userCountTextView = (TextView)itemView.findViewById(R.id.fragment_chat_list_content_item_user_count_text_view);
        timestampTextView = (TextView)itemView.findViewById(R.id.fragment_chat_list_content_item_timestamp_text_view);
        // This is the only ImageView cast. Any other widget class under this id throws
        // ClassCastException when the holder is built.
        roomImageView = (ImageView)itemView.findViewById(R.id.fragment_chat_list_content_item_room_image_view);
        userNameTextView = (TextView)itemView.findViewById(R.id.fragment_chat_list_content_item_user_name_text_view);
        mbtiTextView = (TextView)itemView.findViewById(R.id.fragment_chat_list_content_item_mbti_text_view);
        birthdayTextView = (TextView)itemView.findViewById(R.id.fragment_chat_list_content_item_birthday_text_view);
        genderTextView = (TextView)itemView.findViewById(R.id.fragment_chat_list_content_item_gender_text_view);
        badgeCountTextView = (TextView)itemView.findViewById(R.id.fragment_chat_list_content_item_badge_count_text_view);
        meTextView = (TextView)itemView.findViewById(R.id.fragment_chat_list_content_item_me_text_view);
    }
}
