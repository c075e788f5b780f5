/*
 * RecyclerView row holder for the profile header. It keeps the user's picture, name, birthday,
 * gender and platform icon, the clover count, the introduction, and the emd and MBTI text views.
 * It also keeps three LinearLayouts: the profile block, the clover block and an ad area. All
 * lookups run once in the constructor, so binding later only updates these fields. Any id missing
 * from the layout leaves its field null.
 */
package com.vo;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;

public class ProfileVoHeaderHolder extends RecyclerView.ViewHolder {

    public ImageView userImageView;
    public TextView userNameTextView;
    public TextView userBirthdayTextView;
    public TextView genderTextView;
    public ImageView userPlatformImageView;

    public LinearLayout profileLayout;

    public TextView cloverCountTextView;
    public LinearLayout cloverLayout;

    public TextView introduceTextView;

    public TextView emdTextView;
    /**
     * The 2 is part of the name only; this class holds no other MBTI view.
     */
    public TextView mbtiTypeTextView2;

    public LinearLayout adLayout;

    public ProfileVoHeaderHolder(View itemView) {
        super(itemView);
        this.userImageView = (ImageView) itemView.findViewById(R.id.fragment_profile_header_item_user_image_view);
        this.userNameTextView = (TextView) itemView.findViewById(R.id.fragment_profile_header_item_user_name_text_view);
        this.userBirthdayTextView = (TextView) itemView.findViewById(R.id.fragment_profile_header_item_birthday_text_view);
        this.genderTextView = (TextView) itemView.findViewById(R.id.fragment_profile_header_item_gender_text_view);
        this.userPlatformImageView = (ImageView) itemView.findViewById(R.id.fragment_profile_header_item_user_platform_image_view);
        this.profileLayout = (LinearLayout) itemView.findViewById(R.id.fragment_profile_header_item_profile_layout);
        this.cloverCountTextView = (TextView) itemView.findViewById(R.id.fragment_profile_header_item_clover_count_text_view);
        this.cloverLayout = (LinearLayout) itemView.findViewById(R.id.fragment_profile_header_item_clover_layout);
        this.introduceTextView = (TextView) itemView.findViewById(R.id.fragment_profile_header_item_introduce_text_view);
        // Named emdTextView but bound to the town text view id; both names refer to the same
        // widget.
        this.emdTextView = (TextView) itemView.findViewById(R.id.fragment_profile_header_item_town_text_view);
        this.mbtiTypeTextView2 = (TextView) itemView.findViewById(R.id.fragment_profile_header_item_mbti_text_view);
        // Unlike the other ids, this one lacks the header_item part; findViewById searches the
        // whole itemView subtree, so the id only has to exist somewhere inside the header layout.
        this.adLayout = (LinearLayout) itemView.findViewById(R.id.fragment_profile_ad_layout);
    }

}
