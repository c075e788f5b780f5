/*
 * Profile edit screen that inflates its layout on creation and then runs its view setup and
 * listener setup hooks, in that order.
 */
package com.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ProfileEditActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);
        initVars();
        setClickListeners();
    }

    private void initVars(){

    }

    private void setClickListeners(){

    }

}
