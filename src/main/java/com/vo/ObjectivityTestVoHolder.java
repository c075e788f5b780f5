/*
 * RecyclerView row holder for a test sentence with three radio buttons, one per answer value NO,
 * SO_SO and YES, plus their RadioGroup. All five views are found by id once, when the row is
 * created, and are then reused on every bind.
 */
package com.vo;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;

public class ObjectivityTestVoHolder extends RecyclerView.ViewHolder {
    public TextView textView;
    public RadioButton noRadioButton;
    public RadioButton sosoRadioButton;
    public RadioButton yesRadioButton;
    public RadioGroup radioGroup;

    public ObjectivityTestVoHolder(View itemView) {
        super(itemView);
        this.textView = (TextView) itemView.findViewById(R.id.objectivity_test_list_sentence);
        this.noRadioButton = (RadioButton) itemView.findViewById(R.id.objectivity_test_list_no_button);
        this.sosoRadioButton = (RadioButton) itemView.findViewById(R.id.objectivity_test_list_so_so_button);
        this.yesRadioButton = (RadioButton) itemView.findViewById(R.id.objectivity_test_list_yes_button);
        // The group is held alongside the single buttons, so binding code can read or clear the
        // checked state through either.
        this.radioGroup = (RadioGroup) itemView.findViewById(R.id.objectivity_test_list_button_group);
    }
}
