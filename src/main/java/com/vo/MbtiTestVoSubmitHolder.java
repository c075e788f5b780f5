/*
 * Wraps the submit row that ends each part of an MBTI question list; clicking its submit button
 * brings up a dialog with an OK to go on.
 */
package com.vo;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;

public class MbtiTestVoSubmitHolder extends RecyclerView.ViewHolder {

    public Button submitButton, allClickButton;

    public MbtiTestVoSubmitHolder(@NonNull View itemView) {
        super(itemView);
        // Found once per holder, so a recycled row reuses these buttons.
        submitButton = (Button) itemView.findViewById(R.id.mbti_test_list_submit_button);
        allClickButton = (Button) itemView.findViewById(R.id.mbti_test_list_all_button);
    }
}
