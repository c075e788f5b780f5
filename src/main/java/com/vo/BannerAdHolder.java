/*
 * Holds one row and caches its LinearLayout container, which is looked up once when the holder is
 * created for an inflated row.
 */
package com.vo;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;

public class BannerAdHolder extends RecyclerView.ViewHolder {
    public LinearLayout layout;

    public BannerAdHolder(View itemView) {
        super(itemView);

        layout = itemView.findViewById(R.id.banner_ad_view_item_layout);
    }
}
