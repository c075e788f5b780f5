/*
 * Caches the three text views of an ordering row (recent, name and birth), found once in the
 * constructor.
 */
package com.vo;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;

public class UserVoOrderHolder extends RecyclerView.ViewHolder{
    public TextView recentTextView;
    public TextView nameTextView;
    public TextView birthTextView;

    /**
     * All three ids share the fragment_user_order_ prefix. If the layout lacks one, that field is
     * null and fails only when first used.
     */
    public UserVoOrderHolder(@NonNull View itemView) {
        super(itemView);
        recentTextView = (TextView) itemView.findViewById(R.id.fragment_user_order_recent_text_view);
        nameTextView = (TextView) itemView.findViewById(R.id.fragment_user_order_name_text_view);
        birthTextView = (TextView) itemView.findViewById(R.id.fragment_user_order_birth_text_view);
    }
}
