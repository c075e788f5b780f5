package com.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened by MainActivity, which finishes itself, when the server names a newer version code. It
 * tells the user and sends them to the app's store page; cancel closes it.
 */
public class UpdateActivity extends AppCompatActivity {

    private Button okButton, cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        initVars();
        setClickListeners();
    }

    private void initVars() {
        okButton = findViewById(R.id.update_request_ok_button);
        cancelButton = findViewById(R.id.update_request_cancel_button);
    }

    private void setClickListeners() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchStorePage();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 스토어 페이지 열기
    private void launchStorePage() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            // No app on this device can open the store page.
        }
    }
}
