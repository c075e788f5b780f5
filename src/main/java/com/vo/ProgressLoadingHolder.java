/*
 * Holder for a loading row; it caches no child views and only passes itemView to RecyclerView.
 */
package com.vo;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ProgressLoadingHolder extends RecyclerView.ViewHolder {
    public ProgressLoadingHolder(@NonNull View itemView) {
        super(itemView);
    }
}
