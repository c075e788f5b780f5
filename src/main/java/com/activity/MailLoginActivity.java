/*
 * Signs a user in with Firebase email and password auth from an id field and a password field, and
 * links to the registration screen. onCreate binds the views and then wires the click listeners.
 * The login handler passes the raw field text to signInEmail, which appends a fixed domain to a
 * bare id and calls the shared SplashActivity.firebaseAuth. On completion it shows a toast and
 * either closes the screen or returns focus to the password field. The static _MailLoginActivity
 * holds the live instance from onCreate until onDestroy, so the register screen can close this one
 * after a sign-up succeeds.
 */
package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

public class MailLoginActivity extends AppCompatActivity {

    /**
     * Set in onCreate and cleared in onDestroy. MailRegisterActivity finishes the instance held
     * here after a successful registration.
     */
    public static MailLoginActivity _MailLoginActivity;

    /**
     * Used only for its window token when the soft keyboard is hidden before a sign-in request.
     */
    private View rootView;

    private ImageView backPressImageView;
    private ImageView idCloseImageView;
    private ImageView passwordCloseImageView;

    private EditText idEditText;
    private EditText passwordEditText;

    private TextView idNotifyTextView;
    private TextView passwordNotifyTextView;
    private TextView loginTextView;
    private TextView registerTextView;

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mail_login);
        _MailLoginActivity = this;
        // initVars must run before the two listener setups, because they dereference the view
        // fields it fills.
        initVars();
        setClickListeners();
        setFocusListeners();
    }

    private void initVars() {
        rootView = findViewById(R.id.mail_login_root_view);
        backPressImageView = findViewById(R.id.mail_login_back_press_image_view);
        idCloseImageView = findViewById(R.id.mail_login_id_close_image_view);
        passwordCloseImageView = findViewById(R.id.mail_login_password_close_image_view);
        idEditText = findViewById(R.id.mail_login_id_edit_text);
        passwordEditText = findViewById(R.id.mail_login_password_edit_text);
        idNotifyTextView = findViewById(R.id.mail_login_id_notify_text_view);
        passwordNotifyTextView = findViewById(R.id.mail_login_password_notify_text_view);
        loginTextView = findViewById(R.id.mail_login_login_text_view);
        registerTextView = findViewById(R.id.mail_login_register_text_view);
        progressBar = findViewById(R.id.mail_login_progress_bar);
    }

    private void setClickListeners() {
        backPressImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        idCloseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idEditText.setText("");
            }
        });
        passwordCloseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEditText.setText("");
            }
        });
        loginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at click time, so the latest field contents are sent; the
                // emptiness checks happen inside signInEmail rather than here.
                signInEmail(idEditText.getText().toString(), passwordEditText.getText().toString());
            }
        });
        registerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchRegisterActivity();
            }
        });
    }

    private void setFocusListeners() {
        idEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
        passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
    }

    /**
     * Does nothing when the password is empty or SplashActivity.firebaseAuth is null: no progress
     * bar and no message. An empty id stays empty through addAtAddress, so the same check stops
     * it.
     */
    private void signInEmail(String email, String password) {
        email = addAtAddress(email);
        if (!email.isEmpty() && !password.isEmpty() && SplashActivity.firebaseAuth != null) {
            // The progress bar and keyboard change only once a request is actually sent, and both
            // completion paths hide the bar again at the end of the callback.
            showProgressBar();
            hideKeyboard(rootView);
            SplashActivity.firebaseAuth
                    .signInWithEmailAndPassword(email, password)
                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                MainActivity.showToast(MailLoginActivity.this,
                                        getString(R.string.success_mail_login),
                                        0);
                                // finish only schedules the close, so this activity is still
                                // usable as the context passed to configUserInfo on the next line.
                                finish();
                                SplashActivity.configUserInfo(MailLoginActivity.this);
                            } else {
                                // On failure, focus moves back to the password field and the
                                // keyboard reopens so the user can retype.
                                showKeyboard(passwordEditText);
                                MainActivity.showToast(MailLoginActivity.this,
                                        getString(R.string.fail_mail_login),
                                        0);
                            }
                            hideProgessBar();
                        }
                    });
        }

    }

    private void launchRegisterActivity() {
        Intent intent = new Intent(this, MailRegisterActivity.class);
        startActivity(intent);
    }

    /**
     * Unlike the register screen's version, this one returns an empty string as is, which lets
     * signInEmail's emptiness check reject an empty id.
     */
    private String addAtAddress (String email){
        if (!email.isEmpty() && !email.contains("@")) email += "@naver.com";
        return email;
    }

    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);

    }

    private void hideProgessBar() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Focus always goes to passwordEditText whatever view is passed in; the soft input is then
     * requested for v.
     */
    private void showKeyboard(View v) {
            passwordEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, 0);
    }

    /**
     * Any view attached to the window works here, since only its window token is used.
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        // Clearing the static reference keeps MailRegisterActivity from calling finish on a
        // destroyed login screen.
        _MailLoginActivity = null;
        super.onDestroy();
    }
}
