/*
 * Holder for the user title row, which has no child views to cache.
 */
package com.vo;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RoomUserVoUserTitleHolder extends RecyclerView.ViewHolder {
    public RoomUserVoUserTitleHolder(@NonNull View itemView) {
        super(itemView);
    }
}
