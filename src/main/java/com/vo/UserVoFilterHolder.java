/*
 * Holds the FlexboxLayout of a filter row, found once in the constructor; FlexboxLayout wraps its
 * children onto new lines as space runs out.
 */
package com.vo;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;
import com.google.android.flexbox.FlexboxLayout;

public class UserVoFilterHolder extends RecyclerView.ViewHolder{

    public FlexboxLayout flexboxLayout;

    public UserVoFilterHolder(@NonNull View itemView) {
        super(itemView);
        flexboxLayout = (FlexboxLayout)itemView.findViewById(R.id.fragment_user_filter_flexbox_layout);
    }
}
