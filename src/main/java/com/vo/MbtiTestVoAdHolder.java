package com.vo;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Ad row. The ad view inside it is looked up by the adapter's ad loader, so the holder only wraps
 * itemView.
 */
public class MbtiTestVoAdHolder extends RecyclerView.ViewHolder {

    public MbtiTestVoAdHolder(@NonNull View itemView) {
        super(itemView);
    }
}
