/*
 * Collects and validates a new user's profile and saves it as the users document of the signed-in
 * Firebase account. Text fields are typed in, and MBTI type, month and gender are picked through
 * dialogs and toggles. Complete runs the checks in order and, only if all pass, builds a UserVo,
 * caches it in SplashActivity.userVo and writes it to Firestore. A confirmed write sets success,
 * reloads the profile through SplashActivity.configUserInfo and closes the screen. onDestroy reads
 * that flag to decide whether leaving signs the account out.
 */
package com.activity;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.manager.MyFirebaseMessagingService;
import com.manager.PreferenceManager;
import com.vo.UserVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class UserRegisterActivity extends AppCompatActivity {

    /**
     * Accepts 2 to 16 characters, each a lowercase ASCII letter, a digit or a Hangul syllable.
     * Uppercase, spaces and symbols fail, so "Kim" is rejected and "kim7" passes.
     */
    private static String nameRegex = "^(?=.*[a-z0-9가-힣])[a-z0-9가-힣]{2,16}$";

    /**
     * Set only after Firestore confirms the save; onDestroy reads it.
     */
    private boolean success;
    private ImageView backPressImageView;
    private EditText nameEditText, yearEditText, dayEditText, introduceEditText;
    private TextView
            genderUncheckedTextView, genderMaleTextView, genderFemaleTextView,
            nameNotifyTextView, mbtiNotifyTextView, birthdayNotifyTextView, introduceNotifyTextView,
            genderNotifyTextView, privacyTextView, privacyNotifyTextView, completeTextView;
    private View mbtiSelectLayout, monthSelectLayout;
    private TextView mbtiSelectTextView, monthSelectTextView;
    private CheckBox privacyCheckBox;

    /**
     * -1 until a gender is picked, then 0 for male, 1 for female and 2 for the third option. The
     * value is stored as-is in the profile.
     */
    private int genderCheckInt = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register);

        // Order matters: the views are looked up before text and listeners are attached to them.
        initVars();
        setVars();
        setClickListeners();
    }

    private void initVars() {
        backPressImageView = findViewById(R.id.user_register_back_press_image_view);
        nameEditText = findViewById(R.id.user_register_name_edit_text);
        yearEditText = findViewById(R.id.user_register_year_edit_text);
        dayEditText = findViewById(R.id.user_register_day_edit_text);
        mbtiSelectTextView = findViewById(R.id.user_register_mbti_select_text_view);
        monthSelectTextView = findViewById(R.id.user_register_month_text_view);
        genderMaleTextView = findViewById(R.id.user_register_gender_male_text_view);
        genderFemaleTextView = findViewById(R.id.user_register_gender_female_text_view);
        genderUncheckedTextView = findViewById(R.id.user_register_gender_unchecked_text_view);
        completeTextView = findViewById(R.id.user_register_complete_text_view);
        nameNotifyTextView = findViewById(R.id.user_register_name_notify_text_view);
        mbtiNotifyTextView = findViewById(R.id.user_register_mbti_notify_text_view);
        birthdayNotifyTextView = findViewById(R.id.user_register_birthday_notify_text_view);
        genderNotifyTextView = findViewById(R.id.user_register_gender_notify_text_view);
        mbtiSelectLayout = findViewById(R.id.user_register_mbti_select_layout);
        monthSelectLayout = findViewById(R.id.user_register_month_select_layout);
        introduceEditText = findViewById(R.id.user_register_introduce_edit_text);
        introduceNotifyTextView = findViewById(R.id.user_register_introduce_notify_text_view);
        privacyTextView = findViewById(R.id.user_register_privacy_text_view);
        privacyNotifyTextView = findViewById(R.id.user_register_privacy_notify_text_view);
        privacyCheckBox = findViewById(R.id.user_register_privacy_check_box);

    }

    private void setVars() {
        // privacy_text is an HTML string resource. LinkMovementMethod makes its links tappable
        // inside the TextView.
        privacyTextView.setText(Html.fromHtml(getString(R.string.privacy_text)));
        privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setClickListeners() {
        backPressImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        completeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registerUserInfo();
            }
        });

        mbtiSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMbtiSelectDialog();
            }
        });

        monthSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonthSelectDialog();
            }
        });

        genderMaleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkGenderTextView(0);
            }
        });

        genderFemaleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkGenderTextView(1);
            }
        });

        genderUncheckedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkGenderTextView(2);
            }
        });
    }

    /**
     * Precondition: a user is signed in, because the email and uid are read from the current
     * Firebase user.
     */
    private void registerUserInfo() {
        if (allCheck()) {
            Log.d("Test", "파이어베이스에 유저 정보 저장 시작");
            String userName = nameEditText.getText().toString();
            String userEmail = SplashActivity.firebaseAuth.getCurrentUser().getEmail();
            String userUid = SplashActivity.firebaseAuth.getCurrentUser().getUid();
            // The dialog shows uppercase types, and the profile stores them lowercase; for
            // example, INTJ is saved as intj.
            String userMbtiType = mbtiSelectTextView.getText().toString().toLowerCase();
            String year = yearEditText.getText().toString();
            String month = monthSelectTextView.getText().toString();
            // Maps the month label to its 1-based position in month_arr; for example, the third
            // entry becomes "3". birthdayCheck has already required a label that parses.
            String[] monthArr = getResources().getStringArray(R.array.month_arr);
            for (int i = 0; i < monthArr.length; i++) {
                if (monthArr[i].equals(month)) {
                    month = String.valueOf(i + 1);
                    break;
                }
            }
            String day = dayEditText.getText().toString();

            // The %s widths pad with spaces, not zeros. Year 1999, March and day 5 give "1999- 3-
            // 5", while day 15 gives "1999- 3-15".
            String userBirthday = String.format("%4s", year) + "-" + String.format("%2s", month) + "-" + String.format("%2s", day);
            int userGenderInt = genderCheckInt;
            String introduction = introduceEditText.getText().toString();

            // The profile is cached on SplashActivity before the write, so it stays set even if
            // the save fails. configUserInfo replaces it after a successful save.
            SplashActivity.userVo = new UserVo(
                    userUid,
                    userName,
                    userEmail,
                    "",
                    userMbtiType,
                    userBirthday,
                    userGenderInt,
                    System.currentTimeMillis(),
                    2,
                    new HashMap<>(),
                    new HashMap<>(),
                    MyFirebaseMessagingService.getTokenFromPref(this),
                    new HashMap<>(),
                    introduction,
                    new ArrayList<>(),
                    "",
                    "",
                    "",
                    new ArrayList<>(),
                    new ArrayList<>(),
                    new ArrayList<>(),
                    "",
                    true,
                    UserVo.ViewType.CONTENT);
            // set writes the whole users document for this uid, replacing any existing content.
            SplashActivity.firebaseFirestore.collection("users").document(SplashActivity.firebaseAuth.getCurrentUser().getUid())
                    .set(SplashActivity.userVo).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.d("Test", "파이어베이스 유저 정보 저장 성공");
                    // Setting success before finish keeps onDestroy from signing the user out.
                    success = true;
                    PreferenceManager.setBoolean(UserRegisterActivity.this, "needShowLocView", true, "pref_history");
                    MainActivity.showToast(UserRegisterActivity.this, getString(R.string.success_to_register), Toast.LENGTH_SHORT);
                    // Reloads the saved document so that token sync, preferences and MainActivity
                    // state follow the same path as a normal login.
                    SplashActivity.configUserInfo(UserRegisterActivity.this);
                    finish();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // Nothing is reset and the form stays open for another try. Leaving the screen
                    // now still counts as an exit without a save.
                    MainActivity.showToast(UserRegisterActivity.this, getString(R.string.fail_to_register), Toast.LENGTH_SHORT);
                }
            });
        } else {
            MainActivity.showToast(this, getString(R.string.check_blank_please), Toast.LENGTH_SHORT);
        }
    }

    /**
     * The && chain stops at the first failing check, so only that field's notice is refreshed.
     * Notices of later fields keep whatever they showed after an earlier attempt.
     */
    private boolean allCheck() {
        return nameCheck() && mbtiTypeCheck()
                && birthdayCheck() && genderCheck() && introduceCheck()
                && privacyCheck();
    }

    private boolean nameCheck() {
        String userName = nameEditText.getText().toString();
        if (userName != null && userName.matches(nameRegex)) {
            nameNotifyTextView.setVisibility(View.GONE);
            return true;
        }
        nameNotifyTextView.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * Any non-empty text passes. The view is filled only from the MBTI dialog, so typed values
     * cannot appear.
     */
    private boolean mbtiTypeCheck() {
        String userMbtiType = mbtiSelectTextView.getText().toString();
        if (userMbtiType != null && !userMbtiType.isEmpty()) {
            mbtiNotifyTextView.setVisibility(View.GONE);
            return true;
        }
        mbtiNotifyTextView.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * Uses the same label-to-number mapping as registerUserInfo. The notice is shown first and
     * hidden only when every step passes, so each early return leaves it visible.
     */
    private boolean birthdayCheck() {
        String year = yearEditText.getText().toString();
        String month = monthSelectTextView.getText().toString();
        String day = dayEditText.getText().toString();
        String[] monthArr = getResources().getStringArray(R.array.month_arr);
        for (int i = 0; i < monthArr.length; i++) {
            if (monthArr[i].equals(month)) {
                month = String.valueOf(i + 1);
                break;
            }
        }
        birthdayNotifyTextView.setVisibility(View.VISIBLE);
        // An unpicked month leaves the text empty, which fails here; a year or day left blank
        // fails the same way.
        if (year != null && !year.isEmpty() && month != null && !month.isEmpty() && day != null && !day.isEmpty()) {
            String birthdayStr = year + "-" + month + "-" + day;
            Date birthday;
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                // Strict parsing rejects impossible dates. For example, 2001-2-30 throws instead
                // of rolling over into March, and non-numeric text also lands in the catch.
                format.setLenient(false);
                birthday = format.parse(birthdayStr);
            } catch (Exception e) {
                return false;
            }
            // A date later than now is rejected. Today itself passes because it parses to
            // midnight, which is already past.
            if (birthday.getTime() > System.currentTimeMillis()) {
                return false;
            }
            birthdayNotifyTextView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    private boolean genderCheck() {
        if (genderCheckInt != -1) {
            genderNotifyTextView.setVisibility(View.GONE);
            return true;
        }
        genderNotifyTextView.setVisibility(View.VISIBLE);
        return false;
    }

    private boolean introduceCheck() {
        String introduction = introduceEditText.getText().toString();
        // Up to 100 characters pass, including an empty introduction; 101 characters fail.
        if (introduction != null && introduction.length() > 100) {
            introduceNotifyTextView.setVisibility(View.VISIBLE);
            return false;
        }
        introduceNotifyTextView.setVisibility(View.GONE);
        return true;
    }

    private boolean privacyCheck() {
        if(privacyCheckBox.isChecked()) {
            privacyNotifyTextView.setVisibility(View.GONE);
            return true;
        }
        privacyNotifyTextView.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * Every option is reset before the chosen one is highlighted, so just one shows as selected.
     * Any value other than 0 or 1 highlights the third option.
     */
    private void checkGenderTextView(int checkInt) {
        genderCheckInt = checkInt;
        uncheckTextView(genderMaleTextView);
        uncheckTextView(genderFemaleTextView);
        uncheckTextView(genderUncheckedTextView);
        switch (checkInt) {
            case 0:
                checkTextView(genderMaleTextView);
                break;
            case 1:
                checkTextView(genderFemaleTextView);
                break;
            default:
                checkTextView(genderUncheckedTextView);
        }
    }

    /**
     * Selected style: white text on the blue_ball tint.
     */
    private void checkTextView(TextView textView) {
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue_ball)));
    }

    /**
     * Unselected style takes its colors from the current theme's surface attributes, resolved
     * through MainActivity.getAttrColor.
     */
    private void uncheckTextView(TextView textView) {
        textView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSurface, this));
        textView.setBackgroundTintList(ColorStateList.valueOf(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorSurface, this)));
    }

    /**
     * The chosen label goes into mbtiSelectTextView, which is the only text that mbtiTypeCheck and
     * registerUserInfo read.
     */
    private void showMbtiSelectDialog() {
        final String[] mbtiArr = {"INTJ", "INTP", "ENTJ", "ENTP", "INFJ", "INFP", "ENFJ", "ENFP",
                "ISTJ", "ISFJ", "ESTJ", "ESFJ", "ISTP", "ISFP", "ESTP", "ESFP"};
        new AlertDialog.Builder(this).setTitle(R.string.select_mbti)
                .setItems(mbtiArr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mbtiSelectTextView.setText(mbtiArr[which].toUpperCase());
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Shows the same month_arr that birthdayCheck and registerUserInfo search, so a picked label
     * maps back to its month number.
     */
    private void showMonthSelectDialog() {
        final String[] monthArr = getResources().getStringArray(R.array.month_arr);
        new AlertDialog.Builder(this).setTitle(R.string.select_month)
                .setItems(monthArr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        monthSelectTextView.setText(monthArr[which]);
                        dialog.dismiss();
                    }
                }).create().show();
    }

    @Override
    protected void onDestroy() {
        // Any exit before a successful save, including the back arrow, signs out through
        // MainActivity if it exists. This keeps a signed-in account from remaining without a
        // profile document. A rotation recreates the form and is no exit.
        if (!success && !isChangingConfigurations()) {
            if(MainActivity._MainActivity != null) MainActivity._MainActivity.signOut();
        }
        super.onDestroy();
    }
}
