/*
 * Wraps an inflated ad row for the Enneagram test list without caching any child views.
 */
package com.vo;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class EnneagramTestVoAdHolder extends RecyclerView.ViewHolder {
    public EnneagramTestVoAdHolder(@NonNull View itemView) {
        super(itemView);
    }
}
