/*
 * Collects an id, a password and a password confirmation, validates them, and creates a Firebase
 * email account from them. Each field is checked when it loses focus, and the register button
 * re-runs the three checks in order through allCheck. Every check updates its own notice, and the
 * two password checks also switch a lock label and icon tint between green and red. Once all pass,
 * createMailAccount turns the id into an address with a fixed domain and calls the shared
 * SplashActivity.firebaseAuth. On success it also closes a live MailLoginActivity through that
 * class's static field; on failure the exception's class name picks the toast message.
 */
package com.activity;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

import java.util.Objects;

public class MailRegisterActivity extends AppCompatActivity {

    // 영문 소문자 숫자 _ - 을 사용한 5~20 자
    private static String idRegex = "^[a-z0-9_-]{5,20}$";
    // 영문, 숫자 포함 8자 이상 16자 이하
    private static String passwordRegex = "^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{8,16}$";

    private ImageView backPressImageView;

    private EditText idEditText;
    private EditText passwordEditText;
    private EditText passwordConfirmEditText;

    private TextView registerTextView;
    private TextView idNotifyTextView;
    private TextView passwordNotifyTextView;
    private TextView passwordConfirmNotifyTextView;
    private TextView passwordLockTextView;
    private TextView passwordConfirmLockTextView;

    private ImageView passwordLockImageView;
    private ImageView passwordConfirmLockImageView;

    /**
     * Each holds the message that the matching test method stored on its last failure; the check
     * methods display it, so they must run their test before reading it.
     */
    private String idNotifyText;
    private String passwordNotifyText;
    private String passwordConfirmNotifyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_register);
        initVars();
        setClickListeners();
        setFocusListeners();
    }

    private void initVars() {
        backPressImageView = findViewById(R.id.mail_register_back_press_image_view);

        idEditText = findViewById(R.id.mail_register_id_edit_text);
        passwordEditText = findViewById(R.id.mail_register_password_edit_text);
        passwordConfirmEditText = findViewById(R.id.mail_register_password_confirm_edit_text);

        registerTextView = findViewById(R.id.mail_register_register_text_view);
        idNotifyTextView = findViewById(R.id.mail_register_id_notify_text_view);
        passwordNotifyTextView = findViewById(R.id.mail_register_password_notify_text_view);
        passwordConfirmNotifyTextView = findViewById(R.id.mail_register_password_confirm_notify_text_view);
        passwordLockTextView = findViewById(R.id.mail_register_password_lock_text_view);
        passwordConfirmLockTextView = findViewById(R.id.mail_register_password_confirm_lock_text_view);

        passwordLockImageView = findViewById(R.id.mail_register_password_lock_image_view);
        passwordConfirmLockImageView = findViewById(R.id.mail_register_password_confirm_lock_image_view);
    }

    private void setClickListeners() {
        backPressImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // createMailAccount is reached only through this button, while the focus-loss checks
        // merely refresh the notices.
        registerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allCheck();
            }
        });
    }

    private void setFocusListeners() {
        idEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    idCheck();
                }
            }
        });
        passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    passwordCheck();
                }
            }
        });
        passwordConfirmEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    passwordConfirmCheck();
                }
            }
        });
    }

    /**
     * The && chain short-circuits. If idCheck fails, the two password checks do not run on this
     * click and their notices keep their previous state. Only the raw id text is passed on, and
     * createMailAccount adds the domain itself.
     */
    private void allCheck() {
        if (idCheck() && passwordCheck() && passwordConfirmCheck()) {
            createMailAccount(idEditText.getText().toString(),
                    passwordEditText.getText().toString());
        }
    }

    /**
     * The test inside the if runs first and stores idNotifyText, so the failure branch always
     * shows the message for the current text.
     */
    private boolean idCheck() {
        if (isIdEqualsIdRegex()) {
            idNotifyTextView.setVisibility(View.GONE);
            return true;
        } else {
            idNotifyTextView.setVisibility(View.VISIBLE);
            idNotifyTextView.setText(idNotifyText);
            return false;
        }
    }

    /**
     * Besides the notice, this switches the lock label between the can_used and cannot_used
     * strings and tints both the label and the icon dark_green3 or lotto_red.
     */
    private boolean passwordCheck() {
        if (isPasswordEqualsPasswordRegex()) {
            passwordNotifyTextView.setVisibility(View.GONE);
            passwordLockTextView.setText(R.string.can_used);
            passwordLockTextView.setTextColor(getResources().getColor(R.color.dark_green3));
            passwordLockImageView.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.dark_green3)));
            return true;
        } else {
            passwordNotifyTextView.setVisibility(View.VISIBLE);
            passwordNotifyTextView.setText(passwordNotifyText);
            passwordLockTextView.setText(R.string.cannot_used);
            passwordLockTextView.setTextColor(getResources().getColor(R.color.lotto_red));
            passwordLockImageView.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.lotto_red)));
            return false;
        }
    }

    /**
     * Mirrors passwordCheck for the confirmation field, but its pass test is plain equality with
     * the password field.
     */
    private boolean passwordConfirmCheck() {
        if (isPasswordConfirmEqualsPasswordConfirmRegex()) {
            passwordConfirmNotifyTextView.setVisibility(View.GONE);
            passwordConfirmLockTextView.setText(R.string.can_used);
            passwordConfirmLockTextView.setTextColor(getResources().getColor(R.color.dark_green3));
            passwordConfirmLockImageView.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.dark_green3)));
            return true;
        } else {
            passwordConfirmNotifyTextView.setVisibility(View.VISIBLE);
            passwordConfirmNotifyTextView.setText(passwordConfirmNotifyText);
            passwordConfirmLockTextView.setText(R.string.cannot_used);
            passwordConfirmLockTextView.setTextColor(getResources().getColor(R.color.lotto_red));
            passwordConfirmLockImageView.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.lotto_red)));
            return false;
        }
    }

    /**
     * String.matches needs the whole text to fit idRegex. "abc12" passes, "abcd" fails at four
     * characters and "Abc12" fails on the upper-case letter. An empty field gets the must_input
     * message, and any other mismatch gets the id_regex one.
     */
    private boolean isIdEqualsIdRegex() {
        String id = idEditText.getText().toString();
        if (id != null && id.matches(idRegex)) {
            return true;
        } else {
            if (id.isEmpty()) idNotifyText = getString(R.string.must_input);
            else idNotifyText = getString(R.string.id_regex);
            return false;
        }
    }

    /**
     * passwordRegex needs at least one letter and one digit, only letters and digits, and 8 to 16
     * characters. "abc12345" passes, "abcdefgh" fails for lack of a digit and "abc 1234" fails on
     * the space.
     */
    private boolean isPasswordEqualsPasswordRegex() {
        String password = passwordEditText.getText().toString();
        if (password != null && password.matches(passwordRegex)) {
            return true;
        }else {
            if (password.isEmpty()) passwordNotifyText = getString(R.string.must_input);
            else passwordNotifyText = getString(R.string.password_regex);
            return false;
        }
    }

    /**
     * Only exact text equality is compared, without passwordRegex. Two empty fields count as
     * equal, so in allCheck it is passwordCheck that rejects an empty password.
     */
    private boolean isPasswordConfirmEqualsPasswordConfirmRegex() {
        boolean result = false;
        String password = passwordEditText.getText().toString();
        String passwordConfirm = passwordConfirmEditText.getText().toString();
        if (Objects.equals(password, passwordConfirm)) {
            result = true;
        }
        else {
            if (passwordConfirm.isEmpty()) passwordConfirmNotifyText = getString(R.string.must_input);
            else passwordConfirmNotifyText = getString(R.string.password_confirm_regex);
            return false;
        }
        return result;
    }

    private void createMailAccount(String email, String password) {

        // Ids reaching here already matched idRegex, which allows no "@", so the domain is always
        // appended; for example "abc12" becomes "abc12" followed by the fixed domain.
        email = addAtAddress(email);
        Log.d("Test", "email: " + email);

        // After the checks in allCheck both strings are non-empty, so this guard in effect stops
        // only when SplashActivity.firebaseAuth is null, and then nothing is shown.
        if (!email.isEmpty() && !password.isEmpty() && SplashActivity.firebaseAuth != null) {
            SplashActivity.firebaseAuth
                    .createUserWithEmailAndPassword(email, password)
                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                MainActivity.showToast(MailRegisterActivity.this, getString(R.string.success_mail_register), Toast.LENGTH_SHORT);
                                // configUserInfo runs before either screen closes. The login
                                // screen is finished through its static field, so the user does
                                // not land back on it.
                                SplashActivity.configUserInfo(MailRegisterActivity.this);
                                if (MailLoginActivity._MailLoginActivity != null) MailLoginActivity._MailLoginActivity.finish();
                                finish();
                            } else {
                                Log.d("Test", "task fail: " + task.getException());
                                // Throwable.toString begins with the exception's class name, so
                                // these substring tests choose the message by exception type. An
                                // address already in use gives the collision text, a rejected
                                // credential gives the format text, and anything else gives the
                                // generic failure.
                                String exceptionText = task.getException().toString();
                                if (exceptionText.contains("FirebaseAuthUserCollisionException")) {
                                    MainActivity.showToast(MailRegisterActivity.this, getString(R.string.fail_mail_register_collision), Toast.LENGTH_SHORT);
                                } else if (exceptionText.contains("FirebaseAuthInvalidCredentialsException")) {
                                    MainActivity.showToast(MailRegisterActivity.this, getString(R.string.fail_mail_register_format), Toast.LENGTH_SHORT);
                                } else {
                                    MainActivity.showToast(MailRegisterActivity.this, getString(R.string.fail_mail_register), Toast.LENGTH_SHORT);
                                }

                            }
                        }
                    });

        }
    }

    /**
     * Unlike the login screen's version, this one also appends the domain to an empty string.
     */
    private String addAtAddress (String email){
        if (!email.contains("@")) email += "@naver.com";
        return email;
    }

}
