/*
 * Caches the two Buttons of the test list's submit row, a submit button and an all-click button,
 * so listeners can be attached when the row is bound.
 */
package com.vo;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;

public class EnneagramTestVoSubmitHolder extends RecyclerView.ViewHolder {
    public Button submitButton;
    public Button allClickButton;

    public EnneagramTestVoSubmitHolder(@NonNull View itemView) {
        super(itemView);

        submitButton = itemView.findViewById(R.id.enneagram_test_list_submit_button);
        allClickButton = itemView.findViewById(R.id.enneagram_test_list_all_button);
    }
}
