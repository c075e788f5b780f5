package com.vo;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;

/**
 * One question row of the MBTI lists: the sentence, a radio group, and five buttons ordered from
 * no_no to yes_yes. A recycled row keeps its previous checked state until binding sets it again.
 */
public class MbtiTestVoHolder extends RecyclerView.ViewHolder {

    public TextView textView;
    public RadioButton nonoRadioButton, noRadioButton, sosoRadioButton, yesRadioButton, yesyesRadioButton;
    public RadioGroup radioGroup;

    public MbtiTestVoHolder(@NonNull View itemView) {
        super(itemView);

        textView = (TextView) itemView.findViewById(R.id.mbti_test_list_sentence);
        nonoRadioButton = (RadioButton) itemView.findViewById(R.id.mbti_test_list_no_no_button);
        noRadioButton = (RadioButton) itemView.findViewById(R.id.mbti_test_list_no_button);
        sosoRadioButton = (RadioButton) itemView.findViewById(R.id.mbti_test_list_so_so_button);
        yesRadioButton = (RadioButton) itemView.findViewById(R.id.mbti_test_list_yes_button);
        yesyesRadioButton = (RadioButton) itemView.findViewById(R.id.mbti_test_list_yes_yes_button);
        radioGroup = (RadioGroup) itemView.findViewById(R.id.mbti_test_list_button_group);
    }
}
