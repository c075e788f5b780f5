/*
 * Wraps an inflated divider row without caching any child views.
 */
package com.vo;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class DividerHolder extends RecyclerView.ViewHolder {
    public DividerHolder(@NonNull View itemView) {
        super(itemView);
    }
}
