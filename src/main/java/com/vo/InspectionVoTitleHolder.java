/*
 * Collects the four text views of an inspection title row into one array, so binding code can fill
 * them by index in a loop.
 */
package com.vo;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;

public class InspectionVoTitleHolder extends RecyclerView.ViewHolder {

    public TextView textViewArr[];

    public InspectionVoTitleHolder(@NonNull View itemView) {
        super(itemView);

        // The array length is fixed at 4; slots 0 to 3 map to text views 1 to 4, and index 4
        // throws ArrayIndexOutOfBoundsException.
        textViewArr = new TextView[4];

        textViewArr[0] = (TextView) itemView.findViewById(R.id.main_title_item_text_view_1);
        textViewArr[1] = (TextView) itemView.findViewById(R.id.main_title_item_text_view_2);
        textViewArr[2] = (TextView) itemView.findViewById(R.id.main_title_item_text_view_3);
        textViewArr[3] = (TextView) itemView.findViewById(R.id.main_title_item_text_view_4);
    }
}
