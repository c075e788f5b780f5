/*
 * Caches the eleven widgets of a main chat row: last message, user count, time, room image, user
 * details, badge count, the me label and the emd text. Rebinding a recycled row then touches only
 * the stored references.
 */
package com.vo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;

/**
 * RecyclerView reuses one holder for many positions. Any property a binder sets only in some
 * cases, such as visibility or text, keeps the previous row's value unless it is set on every
 * bind.
 */
public class RoomVoMainContentHolder extends RecyclerView.ViewHolder{
    public TextView lastMsgTextView;
    public TextView userCountTextView;
    public TextView timestampTextView;
    public ImageView roomImageView;
    public TextView userNameTextView;
    public TextView mbtiTextView;
    public TextView birthdayTextView;
    public TextView genderTextView;
    public TextView badgeCountTextView;
    public TextView meTextView;
    public TextView emdTextView;

    public RoomVoMainContentHolder(@NonNull View itemView) {
        super(itemView);
        // findViewById returns null for an id the inflated layout lacks, and the cast of null
        // passes silently. The failure then only shows as a NullPointerException when a field is
        // used.
        lastMsgTextView = (TextView)itemView.findViewById(R.id.fragment_chat_main_content_item_last_msg_text_view);
        userCountTextView = (TextView)itemView.findViewById(R.id.fragment_chat_main_content_item_user_count_text_view);
        timestampTextView = (TextView)itemView.findViewById(R.id.fragment_chat_main_content_item_timestamp_text_view);
        roomImageView = (ImageView)itemView.findViewById(R.id.fragment_chat_main_content_item_room_image_view);
        userNameTextView = (TextView)itemView.findViewById(R.id.fragment_chat_main_content_item_user_name_text_view);
        mbtiTextView = (TextView)itemView.findViewById(R.id.fragment_chat_main_content_item_mbti_text_view);
        birthdayTextView = (TextView)itemView.findViewById(R.id.fragment_chat_main_content_item_birthday_text_view);
        genderTextView = (TextView)itemView.findViewById(R.id.fragment_chat_main_content_item_gender_text_view);
        badgeCountTextView = (TextView)itemView.findViewById(R.id.fragment_chat_main_content_item_badge_count_text_view);
        meTextView = (TextView)itemView.findViewById(R.id.fragment_chat_main_content_item_me_text_view);
        emdTextView = (TextView)itemView.findViewById(R.id.fragment_chat_main_content_item_emd_text_view);
    }
}
