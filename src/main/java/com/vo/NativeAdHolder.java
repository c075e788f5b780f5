/*
 * Wraps a native ad row's itemView with no cached child views, so binding code uses itemView
 * itself.
 */
package com.vo;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class NativeAdHolder extends RecyclerView.ViewHolder {

    public NativeAdHolder(@NonNull View itemView) {
        super(itemView);
    }
}
