/*
 * Wraps an ad row's itemView without caching any child view, so binding code works on itemView
 * directly.
 */
package com.vo;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class MentalTestVoAdHolder extends RecyclerView.ViewHolder {

    public MentalTestVoAdHolder(@NonNull View itemView) {
        super(itemView);
    }
}
