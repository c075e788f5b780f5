/*
 * Keeps references to the two image views of an image list row, imageView and removeImageView,
 * resolved once at creation.
 */
package com.vo;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;

public class ImageHolder extends RecyclerView.ViewHolder {

    public ImageView imageView, removeImageView;

    public ImageHolder(@NonNull View itemView) {
        super(itemView);

        imageView = (ImageView) itemView.findViewById(R.id.image_item_image_view);
        // Both casts throw ClassCastException if the found views are not ImageViews.
        removeImageView = (ImageView) itemView.findViewById(R.id.image_item_remove_image_view);
    }
}
