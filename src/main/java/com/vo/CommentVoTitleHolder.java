/*
 * Caches the child views of one title row. It has the same kinds of author and content views as
 * CommentVoCommentHolder, plus separate like and comment icons and text views, an image root
 * layout and an image plus-count label. Its IDs come from the title item layout, which are
 * distinct from the comment item IDs, so each holder needs its own layout.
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

public class CommentVoTitleHolder extends RecyclerView.ViewHolder {
    /**
     * The view behind this ID must be a CircleImageView, or the assignment throws
     * ClassCastException.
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
    public LinearLayout likeLayout;
    public LinearLayout commentLayout;
    public TextView commentCountTextView;
    public TextView commentTextView;
    /**
     * Together with likeTextView and commentTextView, these icons give each of the like and
     * comment actions both an image and a text view to update.
     */
    public ImageView likeImageView;
    public ImageView commentImageView;
    public TextView likeTextView;
    /**
     * imageRootLayout must resolve to a LinearLayout, and imagePlusCountTextView is a separate
     * TextView looked up alongside it.
     */
    public LinearLayout imageRootLayout;
    public TextView imagePlusCountTextView;

    /**
     * An ID missing from the inflated row leaves its field null, so any later call on that field
     * would fail.
     */
    public CommentVoTitleHolder(@NonNull View itemView) {
        super(itemView);

        profileImageView = itemView.findViewById(R.id.activity_post_title_item_profile_image_view);
        userNameTextView = itemView.findViewById(R.id.activity_post_title_item_user_name_text_view);
        genderTextView = itemView.findViewById(R.id.activity_post_title_item_gender_text_view);
        mbtiTextView = itemView.findViewById(R.id.activity_post_title_item_mbti_text_view);
        birthdayTextView = itemView.findViewById(R.id.activity_post_title_item_birthday_text_view);
        emdTextView = itemView.findViewById(R.id.activity_post_title_item_emd_text_view);
        dateTextView = itemView.findViewById(R.id.activity_post_title_item_date_text_view);
        contentTextView = itemView.findViewById(R.id.activity_post_title_item_content_text_view);
        likeCountTextView = itemView.findViewById(R.id.activity_post_title_item_like_count_text_view);
        likeLayout = itemView.findViewById(R.id.activity_post_title_item_like_layout);
        commentLayout = itemView.findViewById(R.id.activity_post_title_item_comment_layout);
        commentCountTextView = itemView.findViewById(R.id.activity_post_title_item_comment_count_text_view);
        commentTextView = itemView.findViewById(R.id.activity_post_title_item_comment_text_view);
        likeImageView = itemView.findViewById(R.id.activity_post_title_item_like_image_view);
        commentImageView = itemView.findViewById(R.id.activity_post_title_item_comment_image_view);
        likeTextView = itemView.findViewById(R.id.activity_post_title_item_like_text_view);
        imageRootLayout = itemView.findViewById(R.id.activity_post_title_item_image_root_layout);
        imagePlusCountTextView = itemView.findViewById(R.id.activity_post_title_item_image_plus_count_text_view);
    }
}
