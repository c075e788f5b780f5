/*
 * Caches one test question row: the sentence TextView and a RadioGroup holding no and yes
 * RadioButtons, all looked up once per inflated row.
 */
package com.vo;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;

public class EnneagramTestVoHolder extends RecyclerView.ViewHolder {
    public TextView textView;
    public RadioButton noRadioButton;
    public RadioButton yesRadioButton;
    /**
     * Rows are recycled, so any checked state left in radioGroup carries over to the next bound
     * question unless the binding code resets it.
     */
    public RadioGroup radioGroup;

    public EnneagramTestVoHolder(@NonNull View itemView) {
        super(itemView);

        textView = itemView.findViewById(R.id.enneagram_test_list_sentence);
        noRadioButton = itemView.findViewById(R.id.enneagram_test_list_no_button);
        yesRadioButton = itemView.findViewById(R.id.enneagram_test_list_yes_button);
        radioGroup = itemView.findViewById(R.id.enneagram_test_list_button_group);
    }
}
