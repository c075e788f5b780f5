/*
 * Shows notification settings and keeps each switch in step with its stored value. Local flags
 * live in the pref_setting file. setVars reads them with a default of true, writes them back and
 * sets the switches from them. Each click handler flips the stored value and calls setVars again.
 * One switch is shown only while SplashActivity reports a logged-in user; it mirrors a flag on
 * that user's Firestore record and changes only after the remote update succeeds. Other rows open
 * a reference dialog or, for logged-in users, the blacklist screen.
 */
package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.manager.PreferenceManager;

public class SettingActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private SwitchCompat notiSwitch;
    private LinearLayout refernceLayout;
    private TextView appVersionTextView;
    private LinearLayout blacklistLayout;
    private SwitchCompat vchatNotiSwitch;
    private SwitchCompat vchatFullNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initVars();
        setToolbar();
        setVars();
        setClickListeners();
    }

    private void initVars() {
        toolbar = findViewById(R.id.setting_toolbar);
        notiSwitch = findViewById(R.id.setting_is_notify_switch);
        refernceLayout = findViewById(R.id.setting_reference_layout);
        appVersionTextView = findViewById(R.id.setting_app_version_text_view);
        blacklistLayout = findViewById(R.id.setting_blacklist_layout);
        vchatNotiSwitch = findViewById(R.id.setting_is_voice_talk_notify_switch);
        vchatFullNotification = findViewById(R.id.setting_is_voice_talk_full_notify_switch);
    }

    private void setToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Writing back each value read with its default keeps the stored value and the switch equal
     * from the first visit on.
     */
    private void setVars() {
        appVersionTextView.setText("1.5.4");
        boolean isNotify = PreferenceManager.getBoolean(this, "isNotify", "pref_setting", true);
        PreferenceManager.setBoolean(this, "isNotify", isNotify, "pref_setting");
        boolean fullNoti = PreferenceManager.getBoolean(this, "isVChatFullNotification", "pref_setting", true);
        PreferenceManager.setBoolean(this, "isVChatFullNotification", fullNoti, "pref_setting");
        notiSwitch.setChecked(isNotify);
        vchatFullNotification.setChecked(fullNoti);

        // Without a logged-in user and a loaded userVo, the whole row holding the switch is
        // hidden. With one, the switch shows the user record's flag, and a copy is stored locally
        // under isVChatNotify. The casts need the switch's parent to be a LinearLayout, or they
        // throw ClassCastException.
        if (SplashActivity.isLogined() && SplashActivity.userVo != null) {
            ((LinearLayout) vchatNotiSwitch.getParent()).setVisibility(View.VISIBLE);
            vchatNotiSwitch.setChecked(SplashActivity.userVo.isVChatNotifyOn());
            PreferenceManager.setBoolean(this, "isVChatNotify", SplashActivity.userVo.isVChatNotifyOn(), "pref_setting");

        } else {
            ((LinearLayout) vchatNotiSwitch.getParent()).setVisibility(View.GONE);
        }
    }

    private void setClickListeners() {
        notiSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch has already toggled itself on click. Flipping the stored value and
                // calling setVars sets it from preferences, so screen and storage agree.
                boolean isNotify = PreferenceManager.getBoolean(SettingActivity.this, "isNotify", "pref_setting", true);
                PreferenceManager.setBoolean(SettingActivity.this, "isNotify", !isNotify, "pref_setting");
                setVars();
            }
        });
        refernceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReferenceDialog();
            }
        });
        blacklistLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a logged-in user only a toast is shown.
                if (SplashActivity.isLogined() && SplashActivity.userVo != null) {
                    Intent intent = new Intent(SettingActivity.this, BlackListActivity.class);
                    startActivity(intent);
                } else {
                    MainActivity.showToast(SettingActivity.this, getString(R.string.need_to_login), Toast.LENGTH_SHORT);
                }
            }
        });

        vchatNotiSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The update is sent only with a logged-in user, a loaded userVo and a Firestore
                // instance.
                if (SplashActivity.isLogined() && SplashActivity.userVo != null && SplashActivity.firebaseFirestore != null) {
                    DocumentReference docRef = SplashActivity.firebaseFirestore.collection("users")
                            .document(SplashActivity.userVo.getUid());
                    // Writes the inverted flag to users/{uid}.vchatNotifyOn. userVo and the
                    // switches are updated only once the write succeeds.
                    final boolean newValue = !SplashActivity.userVo.isVChatNotifyOn();
                    docRef.update("vchatNotifyOn", newValue)
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    SplashActivity.userVo.setVChatNotifyOn(newValue);
                                    setVars();
                                }
                            });
                }
                // This runs at once, before the update completes, so the switch snaps back to the
                // current userVo value. It flips only when onSuccess changes userVo and calls
                // setVars again; a failed update leaves it as it was.
                setVars();
            }
        });

        vchatFullNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flip-and-refresh pattern as notiSwitch, for the isVChatFullNotification
                // key.
                boolean isFull = PreferenceManager.getBoolean(SettingActivity.this, "isVChatFullNotification", "pref_setting", true);
                PreferenceManager.setBoolean(SettingActivity.this, "isVChatFullNotification", !isFull, "pref_setting");
                setVars();
            }
        });
    }

    private void showReferenceDialog() {
        final AlertDialog dialog;
        // A new dialog is built on each call. It is held in a final local so the OK listener can
        // dismiss it.
        dialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_info, null);
        TextView titleTextView = view.findViewById(R.id.dialog_info_title_text_view);
        TextView contentTextView = view.findViewById(R.id.dialog_info_content_text_view);
        TextView okTextView = view.findViewById(R.id.dialog_info_ok_text_view);

        titleTextView.setText(R.string.reference);
        contentTextView.setText(R.string.reference_full);
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setView(view);
        dialog.create();
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen without anything else to save.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
