/*
 * Caches the name text view, the liName text view and a divider of one location content row, each
 * found once at creation.
 */
package com.vo;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;

public class LocationVoContentHolder extends RecyclerView.ViewHolder {

    public TextView nameTextView, liNameTextView;
    public View dividerView;

    public LocationVoContentHolder(@NonNull View itemView) {
        super(itemView);

        nameTextView = (TextView) itemView.findViewById(R.id.activity_location_content_item_name_text_view);
        liNameTextView = (TextView) itemView.findViewById(R.id.activity_location_content_item_li_text_view);
        // dividerView is kept as a plain View with no cast, so any widget type with this id works.
        dividerView = itemView.findViewById(R.id.activity_location_content_item_divider_view);
    }
}
