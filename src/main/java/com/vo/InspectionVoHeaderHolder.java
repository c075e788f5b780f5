/*
 * Holds the header row's ViewPager2 and the CircleIndicator3 that draws its page dots, both found
 * once at creation.
 */
package com.vo;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.activity.R;

import me.relex.circleindicator.CircleIndicator3;

public class InspectionVoHeaderHolder extends RecyclerView.ViewHolder {

    public CircleIndicator3 circleIndicator;
    public ViewPager2 viewPager;

    public InspectionVoHeaderHolder(@NonNull View itemView) {
        super(itemView);

        viewPager = (ViewPager2) itemView.findViewById(R.id.main_header_item_view_pager);
        // The indicator shows no pages until binding code links it to viewPager.
        circleIndicator = (CircleIndicator3) itemView.findViewById(R.id.main_header_item_indicator);
    }
}
