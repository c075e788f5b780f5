/*
 * Resolves the three text views and one image view of an inspection content row once, when the
 * holder is created, so binding only writes to the cached fields.
 */
package com.vo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;

public class InspectionVoContentHolder extends RecyclerView.ViewHolder {

    public TextView titleTextView, contentTextView, startTextView;
    public ImageView imageView;

    public InspectionVoContentHolder(@NonNull View itemView) {
        super(itemView);

        titleTextView = (TextView) itemView.findViewById(R.id.main_content_item_title_text_view);
        contentTextView = (TextView) itemView.findViewById(R.id.main_content_item_content_text_view);
        startTextView = (TextView) itemView.findViewById(R.id.main_content_item_start_text_view);
        // Each field is null if the layout lacks the id, and binding code writing to it would then
        // throw.
        imageView = (ImageView) itemView.findViewById(R.id.main_content_item_image_view);
    }
}
