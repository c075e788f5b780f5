/*
 * Caches the views of one note list row: a circular profile image, seven text views for user name,
 * gender, mbti, birthday, emd, content and date, and two more image views, each found once at
 * creation.
 */
package com.vo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class NoteListVoContentHolder extends RecyclerView.ViewHolder {

    /**
     * CircleImageView comes from the hdodenhof circleimageview library; the cast throws
     * ClassCastException if the layout's view with this id is another class.
     */
    public CircleImageView profileImageView;
    public TextView userNameTextView, genderTextView, mbtiTextView, birthdayTextView, emdTextView, contentTextView, dateTextView;
    public ImageView contentImageView, notiImageView;

    public NoteListVoContentHolder(@NonNull View itemView) {
        super(itemView);

        profileImageView = (CircleImageView) itemView.findViewById(R.id.fragment_note_alarm_content_item_profile_image_view);
        userNameTextView = (TextView) itemView.findViewById(R.id.fragment_note_alarm_content_item_user_name_text_view);
        genderTextView = (TextView) itemView.findViewById(R.id.fragment_note_alarm_content_item_gender_text_view);
        mbtiTextView = (TextView) itemView.findViewById(R.id.fragment_note_alarm_content_item_mbti_text_view);
        birthdayTextView = (TextView) itemView.findViewById(R.id.fragment_note_alarm_content_item_birthday_text_view);
        emdTextView = (TextView) itemView.findViewById(R.id.fragment_note_alarm_content_item_emd_text_view);
        contentTextView = (TextView) itemView.findViewById(R.id.fragment_note_alarm_content_item_content_text_view);
        dateTextView = (TextView) itemView.findViewById(R.id.fragment_note_alarm_content_item_date_text_view);
        contentImageView = (ImageView) itemView.findViewById(R.id.fragment_note_alarm_content_item_content_image_view);
        // A null from any lookup shows up only later, when binding code writes to that field.
        notiImageView = (ImageView) itemView.findViewById(R.id.fragment_note_alarm_content_item_noti_image_view);
    }
}
