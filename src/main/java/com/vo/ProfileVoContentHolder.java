/*
 * RecyclerView row holder for a profile content row; it finds one ImageView and one TextView by id
 * once, when the row is created, and keeps them for binding.
 */
package com.vo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;

public class ProfileVoContentHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;
    public TextView textView;

    public ProfileVoContentHolder(View itemView) {
        super(itemView);
        this.imageView = (ImageView) itemView.findViewById(R.id.fragment_profile_content_item_image_view);
        this.textView = (TextView) itemView.findViewById(R.id.fragment_profile_content_item_text_view);
    }

}
