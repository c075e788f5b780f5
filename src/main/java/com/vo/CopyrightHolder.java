/*
 * Holds a static row without caching any child views; it only passes the inflated view to
 * RecyclerView.ViewHolder.
 */
package com.vo;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CopyrightHolder extends RecyclerView.ViewHolder {
    public CopyrightHolder(@NonNull View itemView) {
        super(itemView);
    }
}
