/*
 * RecyclerView row holder that finds the four views of a note item (title, content text, content
 * image, date) once when the row is created, so binding code reuses them without repeated lookups.
 */
package com.vo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;

public class NoteVoContentHolder extends RecyclerView.ViewHolder {

    public TextView titleTextView;
    public TextView contentTextView;
    public ImageView contentImageView;
    public TextView dateTextView;

    public NoteVoContentHolder(View itemView) {
        super(itemView);
        // Each cast assumes the id names a widget of that type; a missing id leaves the field
        // null, and a wrong type throws ClassCastException here.
        this.titleTextView = (TextView) itemView.findViewById(R.id.activity_note_content_item_title_text_view);
        this.contentTextView = (TextView) itemView.findViewById(R.id.activity_note_content_item_content_text_view);
        this.contentImageView = (ImageView) itemView.findViewById(R.id.activity_note_content_item_content_image_view);
        this.dateTextView = (TextView) itemView.findViewById(R.id.activity_note_content_item_date_text_view);
    }

}
