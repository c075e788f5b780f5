/*
 * Caches, for one mental test question row, the sentence text view, five answer radio buttons and
 * the RadioGroup holding them, each found once at creation.
 */
package com.vo;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;

public class MentalTestVoHolder extends RecyclerView.ViewHolder {

    public TextView textView;
    public RadioButton nonoRadioButton, noRadioButton, sosoRadioButton, yesRadioButton, yesyesRadioButton;
    /**
     * A holder is recycled across questions, so the group's checked button carries over to the
     * next bound question unless binding sets it from that question's stored answer.
     */
    public RadioGroup radioGroup;

    public MentalTestVoHolder(@NonNull View itemView) {
        super(itemView);

        textView = (TextView) itemView.findViewById(R.id.mental_test_list_sentence);
        nonoRadioButton = (RadioButton) itemView.findViewById(R.id.mental_test_list_no_no_button);
        noRadioButton = (RadioButton) itemView.findViewById(R.id.mental_test_list_no_button);
        sosoRadioButton = (RadioButton) itemView.findViewById(R.id.mental_test_list_so_so_button);
        yesRadioButton = (RadioButton) itemView.findViewById(R.id.mental_test_list_yes_button);
        yesyesRadioButton = (RadioButton) itemView.findViewById(R.id.mental_test_list_yes_yes_button);
        radioGroup = (RadioGroup) itemView.findViewById(R.id.mental_test_list_button_group);
    }
}
