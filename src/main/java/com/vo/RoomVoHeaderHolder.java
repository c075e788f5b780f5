/*
 * Caches the widgets of a header list item so that whoever binds the holder can set their text and
 * state without searching the view tree again on each rebind. The constructor does every lookup
 * once. After that, the public fields are read directly.
 */
package com.vo;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;

/**
 * Most settings come as a container View plus a TextView inside it. The three gender entries and
 * chatStartTextView have only a TextView each.
 */
public class RoomVoHeaderHolder extends RecyclerView.ViewHolder{
    public TextView mbtiSelectTextView;
    public View mbtiSelectLayout;

    public View ageStartLayout;
    public TextView ageStartTextView;

    public View ageEndLayout;
    public TextView ageEndTextView;

    public TextView maleTextView;

    public TextView femaleTextView;

    public TextView uncheckedTextView;

    public View emdLayout;
    public TextView emdTextView;

    public TextView chatStartTextView;

    public RoomVoHeaderHolder(@NonNull View itemView) {
        super(itemView);
        // Container lookups keep the plain View type, so they need no cast and accept any widget
        // class. The TextView lookups below throw ClassCastException if the layout puts another
        // widget class under those ids. A missing id yields null, and casting null does not throw.
        mbtiSelectLayout = itemView.findViewById(R.id.fragment_chat_header_item_mbti_select_layout);
        ageStartLayout = itemView.findViewById(R.id.fragment_chat_header_item_age_start_layout);
        ageEndLayout = itemView.findViewById(R.id.fragment_chat_header_item_age_end_layout);
        mbtiSelectTextView = (TextView)itemView.findViewById(R.id.fragment_chat_header_item_mbti_select_text_view);
        ageStartTextView = (TextView)itemView.findViewById(R.id.fragment_chat_header_item_age_start_text_view);
        ageEndTextView = (TextView)itemView.findViewById(R.id.fragment_chat_header_item_age_end_text_view);
        maleTextView = (TextView)itemView.findViewById(R.id.fragment_chat_header_item_gender_male_text_view);
        femaleTextView = (TextView)itemView.findViewById(R.id.fragment_chat_header_item_gender_female_text_view);
        uncheckedTextView = (TextView)itemView.findViewById(R.id.fragment_chat_header_item_gender_unchecked_text_view);
        chatStartTextView = (TextView)itemView.findViewById(R.id.fragment_chat_header_item_start_text_view);
        emdLayout = itemView.findViewById(R.id.fragment_chat_header_item_emd_layout);
        emdTextView = (TextView)itemView.findViewById(R.id.fragment_chat_header_item_emd_text_view);
    }
}
