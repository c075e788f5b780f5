/*
 * Caches the child views of one comment row: a profile image, the author text views, a date, the
 * content, like and comment controls, a more icon, a down-right icon, a writer label and a modify
 * label. All lookups happen once in the constructor, so binding a recycled row only has to set
 * values and listeners. Every ID comes from the comment item layout, so the view passed in must be
 * inflated from that layout.
 */
package com.vo;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentVoCommentHolder extends RecyclerView.ViewHolder {
    /**
     * CircleImageView comes from the hdodenhof library and is a circular ImageView. The view
     * behind this ID must be of that class, or the assignment throws ClassCastException.
     */
    public CircleImageView profileImageView;
    public TextView userNameTextView;
    public TextView genderTextView;
    public TextView mbtiTextView;
    public TextView birthdayTextView;
    public TextView emdTextView;
    public TextView dateTextView;
    public TextView contentTextView;
    public TextView likeCountTextView;
    /**
     * likeLayout and commentLayout are typed as LinearLayout, so their IDs must point at
     * LinearLayouts in the layout, or the assignment throws ClassCastException.
     */
    public LinearLayout likeLayout;
    public LinearLayout commentLayout;
    public ImageView moreImageView;
    public ImageView downRightImageView;
    public TextView commentCountTextView;
    public TextView writerTextView;
    public ImageView likeImageView;
    public TextView modifyTextView;

    /**
     * An ID missing from the inflated row leaves its field null, and a later call on that field
     * would throw NullPointerException.
     */
    public CommentVoCommentHolder(@NonNull View itemView) {
        super(itemView);

        profileImageView = itemView.findViewById(R.id.activity_post_comment_item_profile_image_view);
        userNameTextView = itemView.findViewById(R.id.activity_post_comment_item_user_name_text_view);
        genderTextView = itemView.findViewById(R.id.activity_post_comment_item_gender_text_view);
        mbtiTextView = itemView.findViewById(R.id.activity_post_comment_item_mbti_text_view);
        birthdayTextView = itemView.findViewById(R.id.activity_post_comment_item_birthday_text_view);
        emdTextView = itemView.findViewById(R.id.activity_post_comment_item_emd_text_view);
        dateTextView = itemView.findViewById(R.id.activity_post_comment_item_date_text_view);
        contentTextView = itemView.findViewById(R.id.activity_post_comment_item_content_text_view);
        likeCountTextView = itemView.findViewById(R.id.activity_post_comment_item_like_count_text_view);
        likeLayout = itemView.findViewById(R.id.activity_post_comment_item_like_layout);
        commentLayout = itemView.findViewById(R.id.activity_post_comment_item_comment_layout);
        moreImageView = itemView.findViewById(R.id.activity_post_comment_item_more_image_view);
        downRightImageView = itemView.findViewById(R.id.activity_post_comment_item_down_right_image_view);
        commentCountTextView = itemView.findViewById(R.id.activity_post_comment_item_comment_count_text_view);
        writerTextView = itemView.findViewById(R.id.activity_post_comment_item_writer_text_view);
        likeImageView = itemView.findViewById(R.id.activity_post_comment_item_like_image_view);
        modifyTextView = itemView.findViewById(R.id.activity_post_comment_item_modify_text_view);
    }
}
