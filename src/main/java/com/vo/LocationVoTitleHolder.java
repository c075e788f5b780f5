/*
 * Holds the one text view of a location title row, looked up once when the holder is built.
 */
package com.vo;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;

public class LocationVoTitleHolder extends RecyclerView.ViewHolder {

    public TextView textView;

    public LocationVoTitleHolder(@NonNull View itemView) {
        super(itemView);

        // Null if the layout has no view with this id.
        textView = (TextView) itemView.findViewById(R.id.activity_location_title_item_text_view);
    }
}
