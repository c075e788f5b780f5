/*
 * RecyclerView row holder for one post in a list: it keeps the author's picture and info text
 * views, the post text and date, like and comment counts with their icons, and a content image.
 * Every view is found by id once in the constructor, so binding a post later only sets text and
 * images on these fields. The profile picture is a CircleImageView from the hdodenhof library,
 * which draws its image clipped to a circle.
 */
package com.vo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class PostListVoContentHolder extends RecyclerView.ViewHolder {

    /**
     * Cast to CircleImageView, so the element with this id must be that class or the constructor
     * throws ClassCastException.
     */
    public CircleImageView profileImageView;
    public TextView userNameTextView;
    public TextView genderTextView;
    public TextView mbtiTextView;
    public TextView birthdayTextView;
    public TextView emdTextView;
    public TextView contentTextView;
    public TextView dateTextView;
    /**
     * Count text views; the icons shown beside them are held in likeImageView and
     * commentImageView.
     */
    public TextView likeCountTextView;
    public TextView commentCountTextView;

    public ImageView likeImageView;
    public ImageView commentImageView;
    public ImageView contentImageView;

    public PostListVoContentHolder(View itemView) {
        super(itemView);
        // findViewById searches the whole itemView subtree and returns null for an id it cannot
        // find, in which case the field stays null.
        this.profileImageView = (CircleImageView) itemView.findViewById(R.id.fragment_post_content_item_profile_image_view);
        this.userNameTextView = (TextView) itemView.findViewById(R.id.fragment_post_content_item_user_name_text_view);
        this.genderTextView = (TextView) itemView.findViewById(R.id.fragment_post_content_item_gender_text_view);
        this.mbtiTextView = (TextView) itemView.findViewById(R.id.fragment_post_content_item_mbti_text_view);
        this.birthdayTextView = (TextView) itemView.findViewById(R.id.fragment_post_content_item_birthday_text_view);
        this.emdTextView = (TextView) itemView.findViewById(R.id.fragment_post_content_item_emd_text_view);
        this.contentTextView = (TextView) itemView.findViewById(R.id.fragment_post_content_item_content_text_view);
        this.dateTextView = (TextView) itemView.findViewById(R.id.fragment_post_content_item_date_text_view);
        this.likeCountTextView = (TextView) itemView.findViewById(R.id.fragment_post_content_item_like_count_text_view);
        this.commentCountTextView = (TextView) itemView.findViewById(R.id.fragment_post_content_item_comment_count_text_view);
        this.likeImageView = (ImageView) itemView.findViewById(R.id.fragment_post_content_item_like_count_image_view);
        this.commentImageView = (ImageView) itemView.findViewById(R.id.fragment_post_content_item_comment_count_image_view);
        this.contentImageView = (ImageView) itemView.findViewById(R.id.fragment_post_content_item_content_image_view);
    }

}
