/*
 * Caches the divider, profile image and ten text views of a user-list row. A RecyclerView adapter
 * can then fill each position through the public fields instead of repeated lookups. Every lookup
 * runs once in the constructor.
 */
package com.vo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;

public class UserVoContentHolder extends RecyclerView.ViewHolder{
    // content info
    public View dividerView;
    public ImageView profileImageView;
    public TextView meTextView;
    public TextView userNameTextView;
    public TextView genderTextView;
    public TextView mbtiTextView;
    public TextView birthTextView;
    public TextView introduceTextView;
    public TextView lastDateTextView;
    public TextView noteTextView;
    public TextView chatTextView;
    public TextView emdTextView;

    /**
     * Only dividerView stays a plain View; profileImageView is cast to ImageView and the rest to
     * TextView. A layout that puts another widget class under one of these ids makes construction
     * throw ClassCastException.
     */
    public UserVoContentHolder(@NonNull View itemView) {
        super(itemView);
        dividerView =          itemView.findViewById(R.id.fragment_user_content_item_divider_view);
        profileImageView =     (ImageView) itemView.findViewById(R.id.fragment_user_content_item_profile_image_view);
        meTextView =           (TextView) itemView.findViewById(R.id.fragment_user_content_item_me_text_view);
        userNameTextView =     (TextView) itemView.findViewById(R.id.fragment_user_content_item_user_name_text_view);
        genderTextView =       (TextView) itemView.findViewById(R.id.fragment_user_content_item_gender_text_view);
        mbtiTextView =         (TextView) itemView.findViewById(R.id.fragment_user_content_item_mbti_text_view);
        birthTextView =        (TextView) itemView.findViewById(R.id.fragment_user_content_item_birthday_text_view);
        introduceTextView =    (TextView) itemView.findViewById(R.id.fragment_user_content_item_introduce_text_view);
        // The field lastDateTextView reads an id ending in last_timestamp_text_view, and
        // birthTextView's id ends in birthday_text_view. When changing the layout, search by id,
        // not by field name.
        lastDateTextView =     (TextView) itemView.findViewById(R.id.fragment_user_content_item_last_timestamp_text_view);
        noteTextView =         (TextView) itemView.findViewById(R.id.fragment_user_content_item_note_text_view);
        chatTextView =         (TextView) itemView.findViewById(R.id.fragment_user_content_item_chat_text_view);
        emdTextView =          (TextView) itemView.findViewById(R.id.fragment_user_content_item_emd_text_view);
    }
}
