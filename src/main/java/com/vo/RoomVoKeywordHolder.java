/*
 * Wraps a list item whose layout holds one TextView, found once in the constructor so every rebind
 * reuses the stored reference.
 */
package com.vo;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;

public class RoomVoKeywordHolder extends RecyclerView.ViewHolder{
    public TextView makeTextView;

    public RoomVoKeywordHolder(@NonNull View itemView) {
        super(itemView);
        makeTextView = (TextView)itemView.findViewById(R.id.fragment_chat_list_keyword_item_make_text_view);
    }
}
