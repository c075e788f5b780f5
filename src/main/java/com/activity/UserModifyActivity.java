/*
 * Lets the signed-in user edit the profile held in SplashActivity.userVo, change an email-account
 * password, log out, or withdraw, all started from click listeners wired in onCreate. Form values
 * are checked locally first. The whole user object is then rebuilt and written to the Firestore
 * "users" document, and the same change is patched into the comma-separated member fields of each
 * Realtime Database room listed in the user's rooms map. Withdrawal is a chain of async callbacks
 * in which each step starts the next: reauthentication (email, Google, Facebook, or a Kakao token
 * handed to MyFirebaseKakaoService), room exit or deletion, the user document, profile image
 * files, and finally the auth account. Shared state lives in static fields of SplashActivity,
 * MainActivity and ChatFragment, which this screen reads and replaces.
 */
package com.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.AccessToken;
import com.fragment.ChatFragment;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.ListResult;
import com.google.firebase.storage.StorageReference;
import com.kakao.sdk.auth.AuthApiClient;
import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.common.model.ClientError;
import com.kakao.sdk.common.model.ClientErrorCause;
import com.kakao.sdk.common.model.KakaoSdkError;
import com.kakao.sdk.user.UserApiClient;
import com.kakao.sdk.user.model.AccessTokenInfo;
import com.manager.MyFirebaseKakaoService;
import com.manager.MyFirebaseMessagingService;
import com.vo.CloverHistoryVo;
import com.vo.CommentVo;
import com.vo.DBMessageVo;
import com.vo.DBRoomVo;
import com.vo.PostVo;
import com.vo.UserVo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * This screen edits the signed-in user's profile and password, and handles logout and account
 * withdrawal. Profile edits are copied into every room the user belongs to, and withdrawal first
 * checks the credential, then removes room membership, the user document, profile images and the
 * auth account, in that order.
 */
public class UserModifyActivity extends AppCompatActivity {
    /**
     * Accepts 2 to 16 characters, each a lowercase ASCII letter, a digit or a Hangul syllable;
     * uppercase letters, spaces and symbols fail, so "ab" passes and "Ab" or "a" does not.
     */
    private static String nameRegex = "^(?=.*[a-z0-9가-힣])[a-z0-9가-힣]{2,16}$";
    /**
     * Accepts 8 to 16 ASCII letters or digits with at least one letter and at least one digit:
     * "abc12345" passes, "abcdefgh" fails for lacking a digit, and "abc_1234" fails on the
     * underscore.
     */
    private static String passwordRegex = "^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{8,16}$";
    /**
     * Read from the launching intent; when true, setVars moves focus to the introduction field.
     */
    private boolean isIntroClick;
    private ScrollView scrollView;
    private ImageView backPressImageView;
    private EditText nameEditText, yearEditText, dayEditText, currentPasswordEditText, newPasswordEditText, newPasswordConfirmEditText;
    private TextView mbtiTextView, monthTextView, maleTextView, femaleTextView, uncheckedTextView,
            basicModifyTextView, passwordModifyTextView, nameNotifyTextView, mbtiNotifyTextView, birthdayNotifyTextView,
            genderNotifyTextView, currentPasswordNotifyTextView, newPasswordNotifyTextView, newPasswordConfirmNotifyTextView;
    private LinearLayout passwordModifyLayout;
    private View mbtiSelectLayout, monthSelectLayout;
    /**
     * genderCheckInt holds the selected gender code (0, 1 or 2 as set by the buttons); -1 counts
     * as unset and fails genderCheck. roomUpdateCount counts finished room writes in
     * modifyRoomInfo.
     */
    private int genderCheckInt, roomUpdateCount;
    private ProgressBar progressBar;
    private TextView withdrawTextView, currentPasswordDeleteNotifyTextView;
    private EditText currentPasswordDeleteEditText;
    private LinearLayout currentPasswordDeleteLayout;
    private EditText introduceEditText;
    private TextView introduceNotifyTextView, logoutTextView;
    private boolean storageDeleteSuccess, firestoreDeleteSuccess;
    private String token;
    
    /**
     * Order matters: the intent flag must be read and the views bound before setVars fills them,
     * and listeners are attached last so no click runs against unbound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_modify);

        getIntentVars();
        initVars();
        setVars();
        setClickListeners();
    }

    private void getIntentVars() {
        isIntroClick = getIntent().getBooleanExtra("isIntroClick", false);
    }

    /**
     * Binds every view used later; all other methods assume these fields are non-null after this
     * runs.
     */
    private void initVars() {
        backPressImageView = findViewById(R.id.user_modify_back_press_image_view);
        nameEditText = findViewById(R.id.user_modify_name_edit_text);
        yearEditText = findViewById(R.id.user_modify_year_edit_text);
        dayEditText = findViewById(R.id.user_modify_day_edit_text);
        currentPasswordEditText = findViewById(R.id.user_modify_current_password_edit_text);
        newPasswordEditText = findViewById(R.id.user_modify_new_password_edit_text);
        newPasswordConfirmEditText = findViewById(R.id.user_modify_new_password_confirm_edit_text);
        mbtiTextView = findViewById(R.id.user_modify_mbti_select_text_view);
        monthTextView = findViewById(R.id.user_modify_month_text_view);
        maleTextView = findViewById(R.id.user_modify_gender_male_text_view);
        femaleTextView = findViewById(R.id.user_modify_gender_female_text_view);
        uncheckedTextView = findViewById(R.id.user_modify_gender_unchecked_text_view);
        mbtiSelectLayout = findViewById(R.id.user_modify_mbti_select_layout);
        monthSelectLayout = findViewById(R.id.user_modify_month_select_layout);
        basicModifyTextView = findViewById(R.id.user_modify_basic_complete_text_view);
        passwordModifyTextView = findViewById(R.id.user_modify_password_complete_text_view);
        nameNotifyTextView = findViewById(R.id.user_modify_name_notify_text_view);
        mbtiNotifyTextView = findViewById(R.id.user_modify_mbti_notify_text_view);
        birthdayNotifyTextView = findViewById(R.id.user_modify_birthday_notify_text_view);
        genderNotifyTextView = findViewById(R.id.user_modify_gender_notify_text_view);
        currentPasswordNotifyTextView = findViewById(R.id.user_modify_current_password_notify_text_view);
        newPasswordNotifyTextView = findViewById(R.id.user_modify_new_password_notify_text_view);
        newPasswordConfirmNotifyTextView = findViewById(R.id.user_modify_new_password_confirm_notify_text_view);
        passwordModifyLayout = findViewById(R.id.user_modify_password_layout);
        progressBar = findViewById(R.id.user_modify_progress_bar);
        withdrawTextView = findViewById(R.id.user_modify_withdraw_text_view);
        currentPasswordDeleteEditText = findViewById(R.id.user_modify_delete_current_password_edit_text);
        currentPasswordDeleteNotifyTextView = findViewById(R.id.user_modify_delete_current_password_notify_text_view);
        currentPasswordDeleteLayout = findViewById(R.id.user_modify_delete_current_password_layout);
        introduceEditText = findViewById(R.id.user_modify_introduce_edit_text);
        introduceNotifyTextView = findViewById(R.id.user_modify_introduce_notify_text_view);
        scrollView = findViewById(R.id.user_modify_scroll_view);
        logoutTextView = findViewById(R.id.user_modify_logout_text_view);
    }

    /**
     * Fills the form from the cached SplashActivity.userVo. Any exception here, such as a null
     * userVo, a null MBTI or a birthday without three dash-separated parts, shows an error toast
     * and closes the screen.
     */
    private void setVars() {
        try {
            String name = SplashActivity.userVo.getUserName();
            String mbtiType = SplashActivity.userVo.getMbtiType();
            String birthday = SplashActivity.userVo.getBirthday();
            genderCheckInt = SplashActivity.userVo.getGender();
            String introduce = SplashActivity.userVo.getIntroduce();

            nameEditText.setText(name);
            // Shown in uppercase here; modifyUserInfo lowercases it again before saving.
            mbtiTextView.setText(mbtiType.toUpperCase());
            // The stored birthday is padded, e.g. "1995- 3- 7", so each part is trimmed before
            // display; the month part is shown as the raw number, not a name from month_arr.
            yearEditText.setText(birthday.split("-")[0].trim());
            monthTextView.setText(birthday.split("-")[1].trim());
            dayEditText.setText(birthday.split("-")[2].trim());
            checkGenderTextView(genderCheckInt);
            // Only email/password accounts see the password-change form and the password field
            // used for withdrawal; other providers reauthenticate without typing a password.
            if (getProviderId().contains("password")) {
                passwordModifyLayout.setVisibility(View.VISIBLE);
                currentPasswordDeleteLayout.setVisibility(View.VISIBLE);
            } else {
                passwordModifyLayout.setVisibility(View.GONE);
                currentPasswordDeleteLayout.setVisibility(View.GONE);
            }
            introduceEditText.setText(introduce == null ? "" : introduce);
            // Opened with the intro flag, the screen puts the cursor straight into the
            // introduction field.
            if (isIntroClick) {
                introduceEditText.setFocusable(true);
                introduceEditText.requestFocus();
            }
        } catch (Exception e) {
            // A failure while filling the form closes the screen instead of leaving it half
            // filled.
            MainActivity.showToast(this, getString(R.string.occur_error), Toast.LENGTH_SHORT);
            finish();
        }
    }

    /**
     * Gender buttons only change local state; nothing is saved until the modify dialog is
     * confirmed.
     */
    private void setClickListeners() {
        backPressImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        basicModifyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showModifyUserInfoDialog();
            }
        });
        passwordModifyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChangePasswordDialog();
            }
        });
        mbtiSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMbtiSelectDialog();
            }
        });
        monthSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMonthSelectDialog();
            }
        });
        maleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkGenderTextView(0);
            }
        });
        femaleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkGenderTextView(1);
            }
        });
        uncheckedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkGenderTextView(2);
            }
        });
        withdrawTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteUserDialog();
            }
        });
        logoutTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same view acts as logout or login depending on its current label, which is
                // compared with the logout string.
                if (logoutTextView.getText().toString().equals(getString(R.string.logout))) {
                    showLogoutDialog();
                } else {
                    // Both the MainActivity instance and its sheet are checked, since either may
                    // be absent; if so the click does nothing.
                    if (MainActivity._MainActivity != null && MainActivity._MainActivity.getLoginBottomSheetDialog() != null) {
                        MainActivity._MainActivity.getLoginBottomSheetDialog().show();
                    }
                }
            }
        });
    }

    /**
     * Builds a confirm dialog from the shared dialog_save layout; only the OK button logs out.
     */
    private void showLogoutDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);
        TextView titleTextView = dialogView.findViewById(R.id.dialog_save_title_text_view);
        TextView contentTextView = dialogView.findViewById(R.id.dialog_save_content_text_view);
        TextView okTextView = dialogView.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancelTextView = dialogView.findViewById(R.id.dialog_save_cancel_text_view);

        titleTextView.setText(R.string.logout);
        contentTextView.setText(R.string.logout_content);
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sign-out and clearing of the cached user happen only while MainActivity is
                // alive; the dialog still closes and the screen still finishes either way.
                if (MainActivity._MainActivity != null) {
                    MainActivity._MainActivity.signOut();
                    SplashActivity.clearUserInfo();
                    MainActivity.showToast(UserModifyActivity.this, getString(R.string.success_to_logout), Toast.LENGTH_SHORT);
                }
                alertDialog.dismiss();
                UserModifyActivity.this.finish();
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        alertDialog.setView(dialogView);
        alertDialog.create();
        alertDialog.show();
    }

    /**
     * Validates the form, rebuilds the user object and writes it to Firestore; on success it
     * refreshes cached info and patches every room. Invalid input only shows a toast and touches
     * nothing remote.
     */
    private void modifyUserInfo() {
        if (allCheck()) {
            progressBar.setVisibility(View.VISIBLE);
            Log.d("Test", "파이어베이스에 유저 정보 수정 시작");
            String userName = nameEditText.getText().toString();
            // Every field the form does not edit (profile URL, clover, rooms, blacklist, history,
            // region codes, posts and so on) is copied from the current userVo so that the
            // full-document write below keeps it.
            String profileImageUrl = SplashActivity.userVo.getProfileUrl();
            String email = SplashActivity.firebaseAuth.getCurrentUser().getEmail();
            String userId = SplashActivity.firebaseAuth.getCurrentUser().getUid();
            String mbtiType = mbtiTextView.getText().toString().toLowerCase();
            String birthYear = yearEditText.getText().toString();
            String birthMonth = monthTextView.getText().toString();

            // Turns the displayed month name back into its 1-based position: the third entry of
            // month_arr becomes "3". If the text matches no entry it is kept unchanged.
            String[] monthArray = getResources().getStringArray(R.array.month_arr);
            for (int i=0; i<monthArray.length; i++) {
                if (monthArray[i].equals(birthMonth)) {
                    birthMonth = ""+(i+1);
                    break;
                }
            }
            String birthDay = dayEditText.getText().toString();
            // Pads year to 4 and month and day to 2 characters with leading spaces, not zeros:
            // year 1995, month 3, day 7 gives "1995- 3- 7", which setVars later trims back apart.
            String birthday = String.format("%4s", birthYear) + "-" + String.format("%2s", birthMonth) + "-" + String.format("%2s", birthDay);
            int gender = genderCheckInt;
            int clover = SplashActivity.userVo.getClover();
            Map<String, String> channelRoomMap = SplashActivity.userVo.getRooms();
            String token = MyFirebaseMessagingService.getTokenFromPref(this);
            String introduce = introduceEditText.getText().toString();
            Map<String, List<String>> meetingMap = SplashActivity.userVo.getRoomsMeta();
            Map<String, Long> blackListMap = SplashActivity.userVo.getBlacklist();
            List<CloverHistoryVo> cloverHistoryList = SplashActivity.userVo.getCloverHistory();
            String emdCode = SplashActivity.userVo.getEmdCode();
            String sigCode = SplashActivity.userVo.getSigCode();
            String sidoCode = SplashActivity.userVo.getSidoCode();
            List<PostVo> postList = SplashActivity.userVo.getPostVoList();
            List<CommentVo> commentList = SplashActivity.userVo.getCommentVoList();
            List<PostVo> likeList = SplashActivity.userVo.getLikeVoList();
            String vChatId = SplashActivity.userVo.getVChatId();
            boolean isVChatNotifyOn = SplashActivity.userVo.isVChatNotifyOn();
            // Captured before userVo is replaced, because modifyRoomInfoDetail finds the user's
            // slot in each room by matching this old name.
            String oldUserName = SplashActivity.userVo.getUserName();

            // The shared userVo is swapped before the write, with a fresh timestamp, so the room
            // patching that follows reads the new values from it.
            SplashActivity.userVo = new UserVo(userId, userName, email, profileImageUrl, mbtiType, birthday, gender, System.currentTimeMillis(), clover, channelRoomMap, meetingMap, token, blackListMap, introduce, cloverHistoryList, emdCode, sigCode, sidoCode, postList, commentList, likeList, vChatId, isVChatNotifyOn, UserVo.ViewType.CONTENT);
            // set() replaces the whole user document with the new object rather than merging
            // fields.
            SplashActivity.firebaseFirestore
                    .collection("users")
                    .document(SplashActivity.firebaseAuth.getCurrentUser().getUid())
                    .set(SplashActivity.userVo)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {
                            Log.d("Test", "파이어베이스 유저 정보 수정 성공");
                            MainActivity.showToast(UserModifyActivity.this, getString(R.string.success_to_register), Toast.LENGTH_SHORT);
                            SplashActivity.configUserInfo(UserModifyActivity.this);
                            // Runs after the Firestore write succeeds, so rooms are only patched
                            // once the user document holds the new values.
                            modifyRoomInfo(oldUserName); // 속한 방들의 내 정보를 수정
                            modifyUserMetaInfo();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // UI changes are posted to the main looper before the toast is shown
                            // and the progress bar is hidden.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    MainActivity.showToast(UserModifyActivity.this, getString(R.string.fail_to_register), Toast.LENGTH_SHORT);
                                    progressBar.setVisibility(View.GONE);
                                }
                            });
                        }
                    });
        } else {
            // All four checks share this one toast; the specific warning views were already set by
            // allCheck.
            MainActivity.showToast(this, getString(R.string.check_blank_please), Toast.LENGTH_SHORT);
        }
    }

    /**
     * For each room id in the user's rooms map, reads the room once, rewrites the user's entries
     * in it and writes the whole room back. The progress bar is hidden and the screen finished
     * right after the reads are registered, so the writes complete in the background.
     */
    private void modifyRoomInfo(String oldUserName) {
        // Without a login, user object or database, the method returns with the progress bar still
        // shown and the screen open.
        if (!SplashActivity.isLogined() || SplashActivity.userVo == null || SplashActivity.firebaseDatabase == null) {
            return;
        }
        Map<String, String> rooms = SplashActivity.userVo.getRooms();
         // A user with no rooms map has nothing to patch, so the screen closes at once.
         if (rooms == null) {
             progressBar.setVisibility(View.GONE);
             finish();
             return;
         }
        // Reset before the loop so the completion check below counts only this batch.
        roomUpdateCount = 0;
        for (String roomId : rooms.keySet()) {
            DatabaseReference roomRef = SplashActivity.firebaseDatabase.getReference("rooms").child(roomId);
            // keepSynced keeps this room path in the local cache synced with the server.
            roomRef.keepSynced(true);
            // A single-value read fires once and then detaches, so later room changes do not
            // re-run this edit.
            roomRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // A room id whose node no longer exists is skipped and never reaches the
                    // counter below.
                    if (snapshot != null && snapshot.exists()) {
                        final DBRoomVo dbRoomVo = snapshot.getValue(DBRoomVo.class);
                        modifyRoomInfoDetail(dbRoomVo, oldUserName);
                        // setValue writes the whole edited room object, replacing what was read.
                        SplashActivity.firebaseDatabase.getReference("rooms").child(roomId)
                                .setValue(dbRoomVo).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        // The check runs before the increment, so with 3 rooms it
                                        // is true when the count is 2, i.e. on the third completed
                                        // write, and only then is the chat list refreshed.
                                        if (roomUpdateCount == rooms.size() - 1) {
                                            if (ChatFragment._ChatFragment != null) ChatFragment._ChatFragment.updateUI();
                                        }
                                        roomUpdateCount++;
                                    }
                                });
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }
        progressBar.setVisibility(View.GONE);
        finish();
    }

    // 해당 방과 관련된 정보 수정
    private void modifyRoomInfoDetail(DBRoomVo dbRoomVo, String oldUserName) {
        if (dbRoomVo.getMyName() == null || dbRoomVo.getMyName().isEmpty()) return;
        String myMbti = dbRoomVo.getMyMbti();
        String myBirthday = dbRoomVo.getMyBirthday();
        int myGender = dbRoomVo.getMyGender();
        String myName = dbRoomVo.getMyName();
        // The room image URL field holds one profile URL per member in the same comma-separated
        // order as the names.
        String myProfileImageUrl = dbRoomVo.getRoomImageUrl();
        String myEmdCode = dbRoomVo.getMyEmdCode() == null ? "" : dbRoomVo.getMyEmdCode();

        // A limit of -1 keeps trailing empty fields, so "a,," gives three slots and a member with
        // an empty URL keeps its position.
        String[] myMbtiArr = myMbti.split(",", -1);
        String[] myBirthdayArr = myBirthday.split(",", -1);
        String[] myNameArr = myName.split(",", -1);
        String[] myProfileImageUrlArr = myProfileImageUrl.split(",", -1);
        String[] myEmdCodeArr = myEmdCode.split(",", -1);


        // Mbti 와 Birthday 와 name 데이터를 split 한 배열을 가지고 modify
        for (int i=0; i<myNameArr.length; i++) {
            // Matches the first trimmed name equal to the old name; with no match the arrays are
            // left as they were, though they are still re-joined below.
            if (myNameArr[i].trim().equals(oldUserName)) {
                // Each array is only written when its length equals the name count, so an array
                // that has fallen out of step with the names is left untouched rather than
                // shifted.
                modifyStringArrayItem(myNameArr, i, myNameArr.length, SplashActivity.userVo.getUserName());
                modifyStringArrayItem(myMbtiArr, i, myNameArr.length, SplashActivity.userVo.getMbtiType().toLowerCase());
                modifyStringArrayItem(myBirthdayArr, i, myNameArr.length, SplashActivity.userVo.getBirthday());
                myGender = getNewGender(myGender, i, myNameArr.length, SplashActivity.userVo.getGender());
                // An empty URL is written when the user has none, so the slot stays present and
                // the array stays aligned.
                if (SplashActivity.userVo.getProfileUrl() != null && !SplashActivity.userVo.getProfileUrl().isEmpty())
                    modifyStringArrayItem(myProfileImageUrlArr, i, myNameArr.length, SplashActivity.userVo.getProfileUrl());
                else  {
                    modifyStringArrayItem(myProfileImageUrlArr, i, myNameArr.length, "");
                }
                modifyStringArrayItem(myEmdCodeArr, i, myNameArr.length, SplashActivity.userVo.getEmdCode() == null ? "" : SplashActivity.userVo.getEmdCode());
                break;
            }
        }
        // Re-joining also trims every slot, so " a, b" is written back as "a,b".
        String newMyMbti = StringArrayToString(myMbtiArr);
        String newMyBirthday = StringArrayToString(myBirthdayArr);
        String newMyName = StringArrayToString(myNameArr);
        String newMyProfileImageUrl = StringArrayToString(myProfileImageUrlArr);
        String newMyEmdCode = StringArrayToString(myEmdCodeArr);

        // userVoList 속 스스로의 userVo 수정
        if (dbRoomVo.getUserVoList() == null) {
            dbRoomVo.setUserVoList(new HashMap<>());
        }
        // The user's own entry in the room's user map is replaced with the current object, keyed
        // by uid; this runs even when no name slot matched.
        dbRoomVo.getUserVoList().put(SplashActivity.userVo.getUid(), SplashActivity.userVo);

        if (newMyMbti == null || newMyBirthday == null ||
                newMyName == null || newMyProfileImageUrl == null)
            return;

        // All six fields are set together so the per-member arrays stay aligned by position.
        dbRoomVo.setMyMbti(newMyMbti);
        dbRoomVo.setMyBirthday(newMyBirthday);
        dbRoomVo.setMyName(newMyName);
        dbRoomVo.setMyGender(myGender);
        dbRoomVo.setRoomImageUrl(newMyProfileImageUrl);
        dbRoomVo.setMyEmdCode(newMyEmdCode);
    }

    /**
     * Writes newItem at idx only when the array has exactly size slots; otherwise it returns
     * silently.
     */
    private void modifyStringArrayItem(String[] arr, int idx, int size, String newItem) {
        if (arr.length != size) {
            return;
        }
        arr[idx] = newItem;
    }

    /**
     * Joins trimmed items with commas, e.g. {" a", "b "} gives "a,b". Returns null only for a null
     * or zero-length array.
     */
    private String StringArrayToString(String[] stringArray) {
        if (stringArray == null || stringArray.length == 0) return null;
        String output = "";
        for (int i=0; i<stringArray.length; i++) {
            if (i == 0) {
                output = stringArray[i].trim();
            } else {
                output += ("," + stringArray[i].trim());
            }
        }
        return output;
    }

    // 자리마다 한 명의 성별이 담긴 숫자에서 idx 자리의 성별을 바꾼다
    private int getNewGender(int dbGender, int idx, int size, int newGender) {
        // Left-pads with zeros to one digit per member so that a leading 0 is not lost: size 3 and
        // 12 give "012"; putting 1 at idx 0 gives "112", which parses to 112, while putting 0 at
        // idx 2 gives "010", which parses to 10.
        String dbGenderStr = String.format("%0"+size+"d", dbGender);
        StringBuilder stringBuilder = new StringBuilder(dbGenderStr);
        stringBuilder.deleteCharAt(idx);
        stringBuilder.insert(idx, newGender);
        int newDbGender = Integer.valueOf(stringBuilder.toString());
        return newDbGender;
    }

    /**
     * Checks short-circuit, so after the first failure the later checks do not run and their
     * warning views keep whatever state they had.
     */
    private boolean allCheck() {
        return nameCheck() && mbtiTypeCheck() &&
                birthdayCheck() && genderCheck();
    }

    /**
     * Shows the name warning when the text fails nameRegex and hides it otherwise.
     */
    private boolean nameCheck() {
        String name = nameEditText.getText().toString();
        if (name == null || !name.matches(nameRegex)) {
            nameNotifyTextView.setVisibility(View.VISIBLE);
            return false;
        }
        nameNotifyTextView.setVisibility(View.GONE);
        return true;
    }

    private boolean mbtiTypeCheck() {
        String mbtiType = mbtiTextView.getText().toString();
        if (mbtiType == null || mbtiType.isEmpty()) {
            mbtiNotifyTextView.setVisibility(View.VISIBLE);
            return false;
        }
        mbtiNotifyTextView.setVisibility(View.GONE);
        return true;
    }

    /**
     * Converts the month name to its number, builds "yyyy-M-d" and requires a real, non-future
     * date.
     */
    private boolean birthdayCheck() {
        String birthdayYearStr = yearEditText.getText().toString();
        String birthdayMonthStr = monthTextView.getText().toString();
        String birthdayDayStr = dayEditText.getText().toString();
        String[] monthArray = getResources().getStringArray(R.array.month_arr);
        // Same name-to-number mapping as in modifyUserInfo, so both always agree on the month.
        for (int i=0; i<monthArray.length; i++) {
            if (monthArray[i].equals(birthdayMonthStr)) {
                birthdayMonthStr = ""+(i+1);
                break;
            }
        }

        // The warning is shown up front and only hidden at the very end, so every early return
        // leaves it visible.
        birthdayNotifyTextView.setVisibility(View.VISIBLE);
        if (birthdayYearStr == null || birthdayYearStr.isEmpty() ||
                birthdayMonthStr == null || birthdayMonthStr.isEmpty() ||
                birthdayDayStr == null || birthdayDayStr.isEmpty()) return false;

        // No padding here; the parser accepts one-digit month and day, so "1995-3-7" is valid.
        String birthDay = birthdayYearStr + "-" + birthdayMonthStr + "-" + birthdayDayStr;

        Date birthDate;
        try {
            SimpleDateFormat birthDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Non-lenient parsing rejects impossible dates such as "2001-2-30" or month 13 instead
            // of rolling them into the next month.
            birthDateFormat.setLenient(false);
            birthDate = birthDateFormat.parse(birthDay);
        } catch (Exception e) {
            Log.d("Test", "date format error: " + e);
            return false;
        }
        long currentTime = System.currentTimeMillis();
        // 현재 시간보다 이후면(즉, 미래를 의미) false
        if (birthDate.getTime() > currentTime) {
            return false;
        }

        // Reached only for a complete, real date that is not after the current time.
        birthdayNotifyTextView.setVisibility(View.GONE);
        return true;
    }

    /**
     * Only -1 is treated as missing; any other code passes.
     */
    private boolean genderCheck() {
        if (genderCheckInt == -1) {
            genderNotifyTextView.setVisibility(View.VISIBLE);
            return false;
        }
        genderNotifyTextView.setVisibility(View.GONE);
        return true;
    }

    /**
     * Stores the code, resets all three buttons, then highlights one. Any value other than 0 or 1
     * highlights the third button, including -1, though genderCheck still rejects -1.
     */
    private void checkGenderTextView(int gender) {
        // 0 남 / 1 여 / 2 공개X
        this.genderCheckInt = gender;
        uncheckTextView(maleTextView);
        uncheckTextView(femaleTextView);
        uncheckTextView(uncheckedTextView);

        switch (gender) {
            case 0:
                checkTextView(maleTextView);
                break;
            case 1:
                checkTextView(femaleTextView);
                break;
            default:
                checkTextView(uncheckedTextView);
                break;
        }
    }

    /**
     * The selected look: white text on the blue_ball tint.
     */
    private void checkTextView(TextView textView) {
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue_ball)));
    }

    /**
     * The unselected look uses colors resolved from the theme's surface attributes.
     */
    private void uncheckTextView(TextView textView) {
        textView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSurface, this));
        textView.setBackgroundTintList(ColorStateList.valueOf(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorSurface, this)));
    }

    /**
     * Offers the 16 MBTI types in uppercase; the pick only updates the label until the form is
     * saved.
     */
    private void showMbtiSelectDialog() {
        final String[] mbtiArr = {"INTJ", "INTP", "ENTJ", "ENTP", "INFJ", "INFP", "ENFJ", "ENFP", "ISTJ", "ISFJ", "ESTJ", "ESFJ", "ISTP", "ISFP", "ESTP", "ESFP"};
        AlertDialog.Builder mbtiTypeDialogBuilder = new AlertDialog.Builder(this)
                .setTitle(R.string.select_mbti)
                .setItems(mbtiArr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mbtiTextView.setText(mbtiArr[i].toUpperCase());
                        dialogInterface.dismiss();
                    }
                });
        Dialog mbtiDialog = mbtiTypeDialogBuilder.create();
        mbtiDialog.show();
    }

    /**
     * The display names from month_arr go into the label and are mapped back to numbers by
     * position when checked and saved.
     */
    private void showMonthSelectDialog() {
        final String[] monthArray = this.getResources().getStringArray(R.array.month_arr);
        AlertDialog.Builder monthDialogBuilder = new AlertDialog.Builder(this)
                .setTitle(R.string.select_month)
                .setItems(monthArray, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        monthTextView.setText(monthArray[i]);
                        dialogInterface.dismiss();
                    }
                });
        Dialog monthDialog = monthDialogBuilder.create();
        monthDialog.show();
    }

    /**
     * Requires a signed-in user, a new password matching passwordRegex and an identical
     * confirmation, then reauthenticates with the typed current password before updating.
     */
    private void changePassword() {
        // Because of short-circuiting, a failing format check skips the confirmation check, so its
        // warning is not refreshed. The current password is not checked for emptiness; an empty
        // one simply fails reauthentication.
        if (SplashActivity.firebaseAuth == null || SplashActivity.firebaseAuth.getCurrentUser() == null
                || !newPasswordCheck() || !newPasswordConfirmCheck()) {
            MainActivity.showToast(this, getString(R.string.check_blank_please), Toast.LENGTH_SHORT);
            return;
        }

        FirebaseUser firebaseUser = SplashActivity.firebaseAuth.getCurrentUser();
        // Builds an email credential from the account email and the typed current password.
        AuthCredential authCredential = EmailAuthProvider.getCredential(firebaseUser.getEmail(), currentPasswordEditText.getText().toString());
        progressBar.setVisibility(View.VISIBLE);

        // 사용자 인증
        firebaseUser.reauthenticate(authCredential)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Log.d("Test", "사용자 인증 성공");
                        // The update is only attempted after reauthentication succeeds.
                        firebaseUser.updatePassword(newPasswordEditText.getText().toString())
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        // Success hides the current-password warning and closes
                                        // the screen; failure shows it and keeps the form open.
                                        if (task.isSuccessful()) {
                                            currentPasswordNotifyTextView.setVisibility(View.GONE);
                                            MainActivity.showToast(UserModifyActivity.this, getString(R.string.success_to_password_modify), Toast.LENGTH_SHORT);
                                            finish();
                                        } else {
                                            currentPasswordNotifyTextView.setVisibility(View.VISIBLE);
                                            MainActivity.showToast(UserModifyActivity.this, getString(R.string.fail_to_password_modify), Toast.LENGTH_SHORT);
                                        }
                                        progressBar.setVisibility(View.GONE);
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        // On failure the UI reset is posted to the main looper.
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressBar.setVisibility(View.GONE);
                                                currentPasswordNotifyTextView.setVisibility(View.VISIBLE);
                                                MainActivity.showToast(UserModifyActivity.this, getString(R.string.fail_to_password_modify), Toast.LENGTH_SHORT);
                                            }
                                        });
                                    }
                                });
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d("Test", "사용자 인증 실패");
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                currentPasswordNotifyTextView.setVisibility(View.VISIBLE);
                                MainActivity.showToast(UserModifyActivity.this, getString(R.string.fail_to_password_modify), Toast.LENGTH_SHORT);
                            }
                        });
                    }
                });
    }

    // 새로운 비밀번호의 만족 여부
    private boolean newPasswordCheck() {
        String password = newPasswordEditText.getText().toString();
        if (password == null || !password.matches(passwordRegex)) {
            newPasswordNotifyTextView.setVisibility(View.VISIBLE);
            return false;
        }
        newPasswordNotifyTextView.setVisibility(View.GONE);
        return true;
    }

    // 새로운 비밀번호 확인과의 일치 여부
    private boolean newPasswordConfirmCheck() {
        // Compares the two fields exactly, including case and spaces.
        if (!Objects.equals(newPasswordEditText.getText().toString(), newPasswordConfirmEditText.getText().toString())) {
            newPasswordConfirmNotifyTextView.setVisibility(View.VISIBLE);
            return false;
        }
        newPasswordConfirmNotifyTextView.setVisibility(View.GONE);
        return true;
    }

    // currentPassword 비었는지 확인
    private boolean currentPasswordDeleteCheck() {
        // Only checks that the withdrawal password field is not empty; correctness is decided by
        // reauthentication.
        String password = currentPasswordDeleteEditText.getText().toString();
        if (password == null || password.isEmpty()) {
            currentPasswordDeleteNotifyTextView.setVisibility(View.VISIBLE);
            return false;
        }
        currentPasswordDeleteNotifyTextView.setVisibility(View.GONE);
        return true;
    }

    // 비밀번호로 회원가입 했는지, 구글/페이스북/카카오로 가입했는지 확인하는 함수
    private String getProviderId() {
        // Reports the sign-in provider as a string that callers test with contains().
        try {
            // With no auth or no current user this reports "password", which makes setVars show
            // the password sections.
            if (SplashActivity.firebaseAuth == null || SplashActivity.firebaseAuth.getCurrentUser() == null) {
                return "password";
            }
            // Reads the provider at index 1 of the provider list, e.g. "google.com" or
            // "facebook.com".
            String providerId = SplashActivity.firebaseAuth.getCurrentUser().getProviderData().get(1).getProviderId();
            return providerId;
        } catch (Exception e) {
            // Any exception, such as a list with fewer than two entries, is reported as "kakao",
            // which sends withdrawal down the Kakao path.
            return "kakao";
        }
    }

    /**
     * Posts a leave notice into the room's message list before the user's data disappears.
     */
    private void sendDeleteMsg(String channelRoomId) {
        DBMessageVo deleteMessageVo = new DBMessageVo(SplashActivity.userVo.getUid(), SplashActivity.userVo.getUserName()+getString(R.string.is_out), 0, System.currentTimeMillis(), null, null);
        // push() adds the message under a new unique key, so existing messages are never
        // overwritten.
        SplashActivity.firebaseDatabase.getReference().child("messages/"+channelRoomId).push().setValue(deleteMessageVo);
    }

    //파이어베이스 사용하는 유저 및 모든 데이터 삭제
    private void deleteUser() {
        // Withdrawal always starts with reauthentication; the deletes are only reached from its
        // success callbacks.
        deleteAuthentication();
    }

    /**
     * Called once reauthentication has succeeded. Starts room exit or deletion for every room,
     * then deletes the user document, and only on success moves on to storage and the account.
     */
    public void deleteFirebaseFirestore(String uid) {
        if (!SplashActivity.isLogined() || SplashActivity.userVo == null ||
                SplashActivity.firebaseDatabase == null || SplashActivity.firebaseFirestore == null) {
            return;
        }

        // Room work is fired for each room without waiting; the user document delete below starts
        // right away.
        Map<String, String> channelRooms = SplashActivity.userVo.getRooms();
        if (channelRooms != null) {
            Iterator<String> channelRoomIds = channelRooms.keySet().iterator();
            while (channelRoomIds.hasNext()) {
                String channelRoomId = channelRoomIds.next();
                // The leave notice is sent before the room is handled, so if this is the last
                // member it is removed along with the room's messages.
                sendDeleteMsg(channelRoomId);
                deleteFirebaseDatabase(channelRoomId, uid);
            }
        }

        // Deleting the user document is the gate for the rest: storage and account removal start
        // only in its success listener.
        SplashActivity.firebaseFirestore.collection("users")
                .document(uid)
                .delete()
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        // Storage cleanup runs only after the user document is deleted
                        // successfully. If that delete fails, an error message is shown.
                        deleteFirebaseStorage(uid);
                        Log.d("Test", "파이어스토어 유저 정보 삭제 성공");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d("Test", "파이어스토어 유저 정보 삭제 실패: " + e);
                        // Failure stops the chain here, with the auth account and stored images
                        // left in place.
                        progressBar.setVisibility(View.GONE);
                        MainActivity.showToast(UserModifyActivity.this, getString(R.string.fail_to_withdraw), Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * Decides per room whether the user leaves it or the room is removed.
     */
    private void deleteFirebaseDatabase(String channelRoomId, String uid) {
        if (!SplashActivity.isLogined() || SplashActivity.userVo == null || SplashActivity.firebaseDatabase == null)
            return;

        // keepSynced keeps this room path in the local cache synced with the server.
        DatabaseReference channerRoomRef = SplashActivity.firebaseDatabase.getReference("rooms/" + channelRoomId);
        channerRoomRef.keepSynced(true);

        channerRoomRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                DBRoomVo dbRoomVo = snapshot.getValue(DBRoomVo.class);
                // A missing room has nothing to clean up.
                if (dbRoomVo == null) return;
                // 다른 사람이 있다면, 본인을 제거하고 갱신.
                if (dbRoomVo.getUserCount() >= 2) {
                    // With a count of 2 the user leaves and 1 member remains; with a count of 1 or
                    // less the room and its messages are deleted.
                    exitRoom(dbRoomVo, uid);
                } else {
                    deleteRoom(channelRoomId);
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });

    }

    /**
     * Lists the files under profileImages/<uid>, starts a delete for each, then calls
     * deleteAccount.
     */
    private void deleteFirebaseStorage(String uid) {
        // Without a storage instance the method returns and neither files nor the account are
        // deleted.
        if (SplashActivity.firebaseStorage == null) return;

        // getItems holds only the files directly under this folder; nested folders come back as
        // prefixes and are not visited here.
        SplashActivity.firebaseStorage.getReference()
                .child("profileImages")
                .child(uid)
                .listAll()
                .addOnCompleteListener(new OnCompleteListener<ListResult>() {
                    @Override
                    public void onComplete(@NonNull Task<ListResult> task) {
                        if(task.isSuccessful()) {
                            Log.d("Test", "스토리지 리스트 불러오기 성공");
                            // File deletes are started but not awaited. Account deletion starts
                            // right away, whether or not the list call succeeded.
                            List<StorageReference> deleteRefList = task.getResult().getItems();
                            // Each delete result is only logged; one failed delete does not stop
                            // the others or the account removal.
                            for (int i=0; i<deleteRefList.size(); i++) {
                                StorageReference deleteRef = deleteRefList.get(i);
                                deleteRef.delete().addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            Log.d("Test", "스토리지 유저 정보 삭제 성공");
                                        } else {
                                            Log.d("Test", "스토리지 유저 정보 삭제 실패: " + task.getException());
                                        }
                                    }
                                });
                            }
                            deleteAccount();

                        } else {
                            Log.d("Test", "스토리지 리스트 불러오기 실패");
                            deleteAccount();
                        }
                    }
                });
    }

    private void deleteAuthentication() {
        // This step runs first: nothing is removed until the credential checks out. A password
        // account with an empty password field returns here with only the warning shown.
        if (SplashActivity.firebaseAuth != null && SplashActivity.firebaseAuth.getCurrentUser() != null) {
            // 사용자 인증과 사용자 탈퇴
            FirebaseUser firebaseUser = SplashActivity.firebaseAuth.getCurrentUser();
            // 만약 password 이면, 사용자 인증 한번 더해
            if (getProviderId().contains("password")) {
                // For email accounts the typed password is required; an empty field only shows the
                // warning.
                if (!currentPasswordDeleteCheck()) return;
                AuthCredential authCredential = EmailAuthProvider.getCredential(firebaseUser.getEmail(),
                        currentPasswordDeleteEditText.getText().toString());
                deleteAuthenticationDetail(firebaseUser, authCredential);
            }
            // 만약 google 이면, 사용자 인증 한번 더해
            else if (getProviderId().contains("google")) {
                // Uses the ID token of the last Google sign-in on this device; without one,
                // withdrawal stops silently.
                GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(this);
                if (googleSignInAccount == null) return;
                // The Google credential is built from the ID token alone, with a null access
                // token.
                AuthCredential authCredential = GoogleAuthProvider.getCredential(googleSignInAccount.getIdToken(), null);
                deleteAuthenticationDetail(firebaseUser, authCredential);
            }
            // 만약 facebook 이면, 사용자 인증 한번 더해
            else if (getProviderId().contains("facebook")) {
                // The Facebook credential comes from the current Facebook access token.
                AuthCredential authCredential = FacebookAuthProvider.getCredential(AccessToken.getCurrentAccessToken().getToken());
                deleteAuthenticationDetail(firebaseUser, authCredential);
            }
            // 만약 kakao 이면, 사용자 인증 한번 더해
            else {
                // The Kakao path shows the progress bar itself because it does not pass through
                // deleteAuthenticationDetail.
                progressBar.setVisibility(View.VISIBLE);
                signInKakaoCheckToken();
            }
        }
    }

    private void deleteAuthenticationDetail(FirebaseUser firebaseUser, AuthCredential authCredential) {
        // The progress bar stays up through the whole chain; later steps hide it on failure or at
        // account deletion.
        progressBar.setVisibility(View.VISIBLE);

        // Firebase asks for a recent sign-in before deleting an account, so the user is
        // reauthenticated first; only then are the rooms, the user document, the images and the
        // account removed. A wrong credential leaves everything in place.
        firebaseUser.reauthenticate(authCredential)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Log.d("Test", "사용자 인증 성공");
                        // The uid is taken from the reauthenticated user and passed down the chain
                        // to the room, document and storage deletes.
                        deleteFirebaseFirestore(firebaseUser.getUid());
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d("Test", "사용자 인증 실패");
                        // A failed reauthentication shows the password warning for every provider,
                        // not only email accounts.
                        progressBar.setVisibility(View.GONE);
                        currentPasswordDeleteNotifyTextView.setVisibility(View.VISIBLE);
                        MainActivity.showToast(UserModifyActivity.this, getString(R.string.fail_to_withdraw), Toast.LENGTH_SHORT);
                    }
                });
    }

    // 회원 탈퇴: the local userVo is cleared only after the delete succeeds.
    private void deleteAccount() {
        SplashActivity.firebaseAuth.getCurrentUser().delete().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // On success the cached user is nulled, MainActivity signs out and refreshes its
                // fragments, and the screen closes; on failure only a toast is shown.
                if (task.isSuccessful()) {
                    Log.d("Test", "파이어베이스 유저 탈퇴 성공");
                    SplashActivity.userVo = null;
                    if (MainActivity._MainActivity != null) {
                        MainActivity._MainActivity.signOut();
                        MainActivity._MainActivity.updateFragmentsUI();
                    }
                    MainActivity.showToast(UserModifyActivity.this, getString(R.string.success_to_withdraw), Toast.LENGTH_SHORT);
                    finish();
                } else {
                    Log.d("Test", "파이어베이스 유저 탈퇴 실패");
                    MainActivity.showToast(UserModifyActivity.this, getString(R.string.fail_to_withdraw), Toast.LENGTH_SHORT);
                }
                // Runs in both branches, so the progress bar is always hidden when the account
                // delete finishes.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Removes the room node first and only then its message list.
     */
    private void deleteRoom(String channelRoomId) {
        if (SplashActivity.firebaseDatabase == null)
            return;

        SplashActivity.firebaseDatabase.getReference("rooms/"+channelRoomId)
                .removeValue()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Messages are deleted only after the room node is gone; a failed room
                            // removal keeps both.
                            SplashActivity.firebaseDatabase.getReference("messages/"+channelRoomId)
                                    .removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if (task.isSuccessful()) Log.d("Test", "room 삭제");
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Removes the user from a room that still has other members and writes the whole room back.
     */
    private void exitRoom(DBRoomVo dbRoomVo, String uid) {
        Map<String, Boolean> userMap = dbRoomVo.getUsers();
        String roomId = dbRoomVo.getRoomId();
        Iterator<String> userIds = userMap.keySet().iterator();
        while (userIds.hasNext() && userIds.next().equals(uid)) {}
        // Removing a uid that is not present leaves the map unchanged, but the count below is
        // still decremented.
        dbRoomVo.getUsers().remove(uid);
        // The count is stored separately from the users map, so it is decremented by hand to stay
        // in step.
        dbRoomVo.setUserCount(dbRoomVo.getUserCount()-1);
        // The combined key is rebuilt from the new count and the unchanged timestamp: count 3
        // becoming 2 with timestamp 1000 gives "2_1000".
        dbRoomVo.setUserCountAndTimestamp(dbRoomVo.getUserCount()+"_"+dbRoomVo.getTimestamp());
        // The write replaces the whole room node; only a failure is reported, with a generic error
        // toast.
        SplashActivity.firebaseDatabase.getReference("rooms/"+roomId)
                .setValue(dbRoomVo)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (!task.isSuccessful()) {
                            MainActivity.showToast(UserModifyActivity.this, getString(R.string.occur_error), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Confirm dialog for saving the profile form.
     */
    private void showModifyUserInfoDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);
        TextView titleTextView = dialogView.findViewById(R.id.dialog_save_title_text_view);
        TextView contentTextView = dialogView.findViewById(R.id.dialog_save_content_text_view);
        TextView okTextView = dialogView.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancelTextView = dialogView.findViewById(R.id.dialog_save_cancel_text_view);

        titleTextView.setText(R.string.modify);
        contentTextView.setText(R.string.modify_content);
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes immediately while the save continues behind the progress bar.
                modifyUserInfo();
                alertDialog.dismiss();
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        alertDialog.setView(dialogView);
        alertDialog.create();
        alertDialog.show();
    }

    /**
     * Confirm dialog for the password change.
     */
    private void showChangePasswordDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);
        TextView titleTextView = dialogView.findViewById(R.id.dialog_save_title_text_view);
        TextView contentTextView = dialogView.findViewById(R.id.dialog_save_content_text_view);
        TextView okTextView = dialogView.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancelTextView = dialogView.findViewById(R.id.dialog_save_cancel_text_view);

        titleTextView.setText(R.string.modify_password);
        contentTextView.setText(R.string.modify_password_content);
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation failures show a toast after this dialog closes; the form stays open
                // for correction.
                changePassword();
                alertDialog.dismiss();
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        alertDialog.setView(dialogView);
        alertDialog.create();
        alertDialog.show();
    }

    /**
     * Confirm dialog for withdrawal; confirming starts the reauthentication chain.
     */
    private void showDeleteUserDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);

        TextView titleTextView = dialogView.findViewById(R.id.dialog_save_title_text_view);
        TextView contentTextView = dialogView.findViewById(R.id.dialog_save_content_text_view);
        TextView okTextView = dialogView.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancelTextView = dialogView.findViewById(R.id.dialog_save_cancel_text_view);

        titleTextView.setText(R.string.withdrawal);
        contentTextView.setText(R.string.withdrawal_content);
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes right away; any password-field warning then shows on the
                // screen behind it.
                deleteUser();
                alertDialog.dismiss();
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        alertDialog.setView(dialogView);
        alertDialog.create();
        alertDialog.show();
    }

    /**
     * On a successful Kakao account login this goes on with the custom-token withdrawal, as the
     * KakaoTalk path does.
     */
    Function2<OAuthToken, Throwable, Unit> kakaoAccountLoginCallback = new Function2<OAuthToken, Throwable, Unit>() {
        @Override
        public Unit invoke(OAuthToken oAuthToken, Throwable error) {
            // Any login error, including cancelling, ends withdrawal with a toast.
            if (error != null) {
                MainActivity.showToast(UserModifyActivity.this, getString(R.string.kakao_login_error), Toast.LENGTH_SHORT);
            } else if (oAuthToken != null) {
                Log.d("Test", "카카오 로그인 성공: " + oAuthToken.getAccessToken());
                // The Kakao access token is passed with this screen, its progress bar and the
                // current user, and the rest of the withdrawal continues from there.
                MyFirebaseKakaoService.getInstance().getCustomTokenForWithdrawal(oAuthToken.getAccessToken(), UserModifyActivity.this, progressBar, SplashActivity.firebaseAuth.getCurrentUser(), UserModifyActivity.this);
            }
            // Returning null satisfies the Kotlin Unit return type from Java.
            return null;
        }
    };

    /**
     * Tries an existing Kakao token first and falls back to a full login when there is none or it
     * is invalid.
     */
    private void signInKakaoCheckToken() {
        // hasToken only says a token is stored locally; accessTokenInfo below checks it with the
        // server.
        if (AuthApiClient.getInstance().hasToken()) {
            UserApiClient.getInstance().accessTokenInfo(new Function2<AccessTokenInfo, Throwable, Unit>() {
                @Override
                public Unit invoke(AccessTokenInfo accessTokenInfo, Throwable error) {
                    if (error != null) {
                        // Only an invalid-token error triggers a fresh login; any other error ends
                        // withdrawal with a toast.
                        if (error instanceof KakaoSdkError && ((KakaoSdkError) error).isInvalidTokenError()) {
                            signInKakaoDetail();
                        } else {
                            MainActivity.showToast(UserModifyActivity.this, getString(R.string.kakao_login_error), Toast.LENGTH_SHORT);
                        }
                    } else {
                        // The stored token was just confirmed valid, so it is read from the token
                        // manager and used directly.
                        String accessToken = AuthApiClient.getInstance().getTokenManagerProvider().getManager().getToken().getAccessToken();
                        Log.d("Test", "빠른 카카오 로그인 성공: " + accessToken);
                        MyFirebaseKakaoService.getInstance().getCustomTokenForWithdrawal(accessToken, UserModifyActivity.this, progressBar, SplashActivity.firebaseAuth.getCurrentUser(), UserModifyActivity.this);
                    }
                    return null;
                }
            });
        } else {
            // With no stored token, a full login is needed.
            signInKakaoDetail();
        }
    }

    /**
     * Logs in through the KakaoTalk app when it is available, otherwise through the Kakao account
     * login.
     */
    private void signInKakaoDetail() {
        if (UserApiClient.getInstance().isKakaoTalkLoginAvailable(this)) {
            UserApiClient.getInstance().loginWithKakaoTalk(this, new Function2<OAuthToken, Throwable, Unit>() {
                @Override
                public Unit invoke(OAuthToken oAuthToken, Throwable error) {
                    if (error != null) {
                        // If the user cancels the app login, withdrawal stops silently without
                        // falling back.
                        if (error instanceof ClientError && ((ClientError) error).getReason() == ClientErrorCause.Cancelled) {
                            return null ;
                        }
                        // Any other app-login error retries with account login, which ends in
                        // kakaoAccountLoginCallback.
                        UserApiClient.getInstance().loginWithKakaoAccount(UserModifyActivity.this, kakaoAccountLoginCallback);
                    } else if (oAuthToken != null) {
                        String accessToken = oAuthToken.getAccessToken();
                        Log.d("Test", "카카오 로그인 성공: " + accessToken);
                        MyFirebaseKakaoService.getInstance().getCustomTokenForWithdrawal(accessToken, UserModifyActivity.this, progressBar, SplashActivity.firebaseAuth.getCurrentUser(), UserModifyActivity.this);
                    }
                    return null;
                }
            });
        } else {
            // Without the KakaoTalk app, account login is the only route.
            UserApiClient.getInstance().loginWithKakaoAccount(this, kakaoAccountLoginCallback);
        }
    }

    private void modifyUserMetaInfo() {}
}
