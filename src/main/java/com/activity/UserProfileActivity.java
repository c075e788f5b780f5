/*
 * Shows another user's profile and the actions a logged-in viewer can take on it: text chat, a
 * note, a voice call, blocking and reporting. The profile comes from the user map of an open
 * RoomActivity when it holds the uid; otherwise it is read from the Firestore "users" collection,
 * and setVars2 fills every view once userVo is set. A voice call is started by writing a shared
 * vChatId to the caller's user document, pushing a notification through the API server and opening
 * VoiceChatActivity. Blocking adds the uid to the viewer's blacklist, then leaves or deletes each
 * Realtime Database room shared with that user and prunes the room from the viewer's user
 * document. The static _UserProfileActivity handle lets that static block chain close this screen.
 */
package com.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.adapter.MainRoomListAdapter;
import com.android.volley.Response;
import com.fragment.ChatFragment;
import com.fragment.ProfileFragment;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.vo.DBMessageVo;
import com.vo.DBRoomVo;
import com.vo.ReportVo;
import com.vo.UserVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserProfileActivity extends AppCompatActivity {

    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while a profile screen
     * exists; deleteUserInfoRooms reads it to close this screen together with the room screen
     * whose room was just left.
     */
    public static UserProfileActivity _UserProfileActivity;

    /**
     * Built on the first tap of the more icon and shown again on later taps; the block and report
     * confirmations dismiss it after their action so the user lands back on the profile.
     */
    private AlertDialog userMoreDialog;

    private ImageView backPressImageView;
    private ImageView userImageView;
    private TextView nameTextView;
    private TextView mbtiTextView;
    private TextView birthdayTextView;
    private TextView genderTextView;
    private TextView distanceTextView;
    private ImageView moreImageView;
    private TextView introduceTextView;
    private TextView emdTextView;
    private LinearLayout chatLayout;
    private LinearLayout noteLayout;
    private LinearLayout vchatLayout;

    /**
     * Profile owner's uid from the "uid" intent extra; it keys the cache lookup, the Firestore
     * fetch, blocking and reporting, so every one of those paths relies on this extra being
     * present.
     */
    private String uid;
    private double myLat;
    private double myLon;
    private double otherLat;
    private double otherLon;

    /**
     * Stays null until the cache hit or the Firestore callback assigns it, so the click handlers
     * that read it assume the profile has loaded before they are tapped.
     */
    private UserVo userVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        _UserProfileActivity = this;

        // Order matters: uid must be read before setVars looks it up, and the views must be bound
        // before setVars2 writes to them or the listeners are attached.
        getIntentVars();
        initVars();
        setVars();
        setClickListeners();
    }

    private void getIntentVars() {
        uid = getIntent().getStringExtra("uid");
    }

    private void initVars() {
        backPressImageView = findViewById(R.id.user_profile_back_press_image_view);
        userImageView = findViewById(R.id.user_profile_user_image_view);
        nameTextView = findViewById(R.id.user_profile_user_name_text_view);
        mbtiTextView = findViewById(R.id.user_profile_mbti_text_view);
        birthdayTextView = findViewById(R.id.user_profile_birthday_text_view);
        genderTextView = findViewById(R.id.user_profile_gender_text_view);
        distanceTextView = findViewById(R.id.user_profile_distance_text_view);
        moreImageView = findViewById(R.id.user_profile_more_image_view);
        introduceTextView = findViewById(R.id.user_profile_introduce_text_view);
        emdTextView = findViewById(R.id.user_profile_emd_text_view);
        chatLayout = findViewById(R.id.user_profile_chat_layout);
        noteLayout = findViewById(R.id.user_profile_note_layout);
        vchatLayout = findViewById(R.id.user_profile_vchat_layout);
    }

    /**
     * Tries three cache steps in turn: an open RoomActivity, its uid-to-profile map, then the
     * entry for uid. The first miss falls back to an asynchronous Firestore read, and only a full
     * cache hit fills the views during onCreate.
     */
    private void setVars() {
        if(RoomActivity._RoomActivity == null) {
            getFirestoreUserVo();
            return;
        }

        Map<String, UserVo> uidToUserVoMap = RoomActivity._RoomActivity.getUidToUserVoMap();
        if(uidToUserVoMap == null) {
            getFirestoreUserVo();
            return;
        }

        // A map that exists but lacks this uid, for example a user who is not in the open room, is
        // handled like no cache at all.
        userVo = uidToUserVoMap.get(uid);

        if(userVo == null) {
            getFirestoreUserVo();
            return;
        }

        setVars2();
    }

    /**
     * Runs on the main thread with a non-null userVo, either straight from setVars or from the
     * Firestore success callback; it resets visibility explicitly in each branch, so calling it
     * again redraws the screen correctly.
     */
    private void setVars2() {
//        userVo 세팅이 다 된후에
        ProfileFragment.setProfileImage(userImageView, userVo.getProfileUrl(), userVo.getGender(), this);
        nameTextView.setText(userVo.getUserName());
        mbtiTextView.setText(userVo.getMbtiType().toUpperCase());
        // Keeps only the text before the first hyphen, so a birthday of "1998-05-12" is shown as
        // "#1998".
        birthdayTextView.setText("#" + userVo.getBirthday().split("-")[0].trim());
        switch (userVo.getGender()) {
//            male
            case 0:
                genderTextView.setText(getString(R.string.male));
                break;
//            female
            case 1:
                genderTextView.setText(getString(R.string.female));
                break;
            default:
                genderTextView.setText("?");
                break;
        }

        // The distance label is hidden in every case, so the location fields and the distance
        // formatter below do not reach the screen.
        distanceTextView.setVisibility(View.GONE);

        if(userVo.getIntroduce() == null || userVo.getIntroduce().isEmpty()) {
            introduceTextView.setVisibility(View.GONE);
        } else {
            introduceTextView.setVisibility(View.VISIBLE);
        }
        introduceTextView.setText(userVo.getIntroduce());

        // A viewer with no cached profile gets myUid null, and Objects.equals then never matches a
        // real profile uid, so the more icon and the action buttons stay visible and loginCheck
        // handles taps on them.
        String myUid = SplashActivity.userVo == null ? null : SplashActivity.userVo.getUid();
        if(Objects.equals(userVo.getUid(), myUid)) {
            moreImageView.setVisibility(View.GONE);
        } else {
            moreImageView.setVisibility(View.VISIBLE);
        }

        // On one's own profile the chat, note and voice buttons are all hidden.
        if(Objects.equals(userVo.getUid(), myUid)) {
            chatLayout.setVisibility(View.GONE);
            noteLayout.setVisibility(View.GONE);
            vchatLayout.setVisibility(View.GONE);
        } else {
            chatLayout.setVisibility(View.VISIBLE);
            noteLayout.setVisibility(View.VISIBLE);
            vchatLayout.setVisibility(View.VISIBLE);

            // The voice button has four looks, checked in this order: the owner has voice
            // notifications off (gray, deny text); the owner's vChatId is non-empty and lacks my
            // uid (gray, on-call text); the vChatId contains my uid (yellow, connect text);
            // otherwise white with the plain label. Child 0 of the layout is taken as the icon and
            // child 1 as the label. Example: owner B with vChatId "A,B", viewed by A, gets the
            // yellow state.
            if(!userVo.isVChatNotifyOn()) {
                vchatLayout.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.dark_gray)));
                ((ImageView) vchatLayout.getChildAt(0)).setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.dark_gray)));
                ((TextView) vchatLayout.getChildAt(1)).setTextColor(getResources().getColor(R.color.dark_gray));
                ((TextView) vchatLayout.getChildAt(1)).setText(getString(R.string.deny_call));
            } else if(userVo.getVChatId() != null && !userVo.getVChatId().isEmpty() && (myUid == null || !userVo.getVChatId().contains(myUid))) {
                vchatLayout.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.dark_gray)));
                ((ImageView) vchatLayout.getChildAt(0)).setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.dark_gray)));
                ((TextView) vchatLayout.getChildAt(1)).setTextColor(getResources().getColor(R.color.dark_gray));
                ((TextView) vchatLayout.getChildAt(1)).setText(getString(R.string.on_call));
            } else if(userVo.getVChatId() != null && myUid != null && userVo.getVChatId().contains(myUid)) {
                vchatLayout.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.yellow_ball)));
                ((ImageView) vchatLayout.getChildAt(0)).setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.yellow_ball)));
                ((TextView) vchatLayout.getChildAt(1)).setTextColor(getResources().getColor(R.color.yellow_ball));
                ((TextView) vchatLayout.getChildAt(1)).setText(getString(R.string.vchat_connect));
            } else {
                vchatLayout.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                ((ImageView) vchatLayout.getChildAt(0)).setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                ((TextView) vchatLayout.getChildAt(1)).setTextColor(getResources().getColor(R.color.white));
                ((TextView) vchatLayout.getChildAt(1)).setText(getString(R.string.vchat));
            }
        }

        // A non-empty emd code is resolved to a name through ProfileFragment.requestEMDCode; with
        // no code the label shows the unverified text at once.
        if(userVo.getEmdCode() != null && !userVo.getEmdCode().isEmpty()) {
            ProfileFragment.requestEMDCode(userVo.getEmdCode(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
//                    getEMDCode 여기서 에러나면 기존 emdText 유지
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if(!Objects.equals(jsonObject.getJSONObject("response").getString("status"), "OK")) {
                            return;
                        }

                        // The name is read from
                        // response.result.featureCollection.features[0].properties, and only the
                        // first feature is used even when several are returned.
                        JSONArray features = jsonObject.getJSONObject("response").getJSONObject("result").getJSONObject("featureCollection").getJSONArray("features");
                        if(features.length() < 1) {
                            return;
                        }
                        String emdName = features.getJSONObject(0).getJSONObject("properties").getString("emd_kor_nm");

                        emdTextView.setText(emdName);
                    } catch (Exception e) {
                        Log.d("Test", "requestEMDCode exception: " + e);
                    }
                }
            }, this);
        } else {
            emdTextView.setText(R.string.no_verify);
        }
    }

    private void setClickListeners() {
        backPressImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        moreImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUserMoreDialog();
            }
        });
        chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chat, note and voice taps each start with loginCheck, because the code below
                // them reads the viewer's cached profile or acts on the viewer's behalf.
                if(!loginCheck()) {
                    return;
                }
                showMakeRoomAndChatDialog(userVo.getUserName(), userVo.getUid());
            }
        });
        // Opens ImageSaveActivity with a one-element URL list at index 0, flagged as coming from a
        // profile.
        userImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> imageUrlList = new ArrayList<>();
                imageUrlList.add(userVo.getProfileUrl());
                Intent intent = new Intent(UserProfileActivity.this, ImageSaveActivity.class);
                intent.putExtra("fromProfile", true);
                intent.putStringArrayListExtra("imageUrlList", imageUrlList);
                intent.putExtra("index", 0);
                startActivity(intent);
            }
        });
        noteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!loginCheck()) {
                    return;
                }

                Intent intent = new Intent(UserProfileActivity.this, NoteSendActivity.class);
                intent.putExtra("destUid", userVo.getUid());
                intent.putExtra("destToken", userVo.getToken());
                intent.putExtra("destProfileUrl", userVo.getProfileUrl());
                intent.putExtra("destUserName", userVo.getUserName());
                intent.putExtra("destMbtiType", userVo.getMbtiType());
                intent.putExtra("destGender", userVo.getGender());
                intent.putExtra("destBirthday", userVo.getBirthday());
                // Missing region codes are sent as empty strings rather than null, so
                // NoteSendActivity always receives a String for these three extras.
                intent.putExtra("destEmdCode", userVo.getEmdCode() == null ? "" : userVo.getEmdCode());
                intent.putExtra("destSigCode", userVo.getSigCode() == null ? "" : userVo.getSigCode());
                intent.putExtra("destSidoCode", userVo.getSidoCode() == null ? "" : userVo.getSidoCode());
                startActivity(intent);
            }
        });
        vchatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Voice taps pass two gates, login and then onCallCheck. If the owner's vChatId
                // already holds my uid the call is joined at once without the confirm or clover
                // steps; otherwise the confirm dialog leads on to the clover step.
                if(!loginCheck()) {
                    return;
                }

                if(!onCallCheck()) {
                    return;
                }

                if(userVo.getVChatId() != null && userVo.getVChatId().contains(SplashActivity.userVo.getUid())) {
                    vChatStart();
                    return;
                }

                showVChatStartDialog(userVo.getUserName());
            }
        });
    }

    /**
     * Returns true only when the owner accepts voice notifications and the vChatId is null, empty
     * or contains my uid. The contains check reads SplashActivity.userVo, so this must run after
     * loginCheck. Example: vChatId "C,B" viewed by A returns false and the tap does nothing.
     */
    private boolean onCallCheck() {
        if(!userVo.isVChatNotifyOn()) {
            return false;
        }

        if(userVo.getVChatId() == null ||
                userVo.getVChatId().isEmpty() ||
                userVo.getVChatId().contains(SplashActivity.userVo.getUid())) {
            return true;
        }

        return false;
    }

    /**
     * Uses the shared dialog_share layout; the message is Korean when the device language is "ko"
     * and English for any other language.
     */
    private void showVChatStartDialog(String userName) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_share, null);

        TextView titleTextView = view.findViewById(R.id.dialog_share_title_text_view);
        TextView contentTextView = view.findViewById(R.id.dialog_share_content_text_view);
        TextView okTextView = view.findViewById(R.id.dialog_share_ok_text_view);
        TextView cancelTextView = view.findViewById(R.id.dialog_share_cancel_text_view);

        titleTextView.setText(R.string.vchat);
        String language = Locale.getDefault().getLanguage();
        if(language.equals("ko")) {
            contentTextView.setText(userName + "님과 1:1 보이스 채팅을 시작하시겠습니까?\n상대방이 응답하지 않을 수도 있습니다.");
        } else {
            contentTextView.setText("Do you want to start voice chat with " + userName + "?\nThe other party may not respond.");
        }

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // showCloverDialog either offers to spend clovers or opens MyCloverActivity, and
                // this dialog is dismissed in both cases.
                showCloverDialog();
                dialog.dismiss();
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setView(view);
        dialog.create();
        dialog.show();
    }

    /**
     * Reads the owner's current Firestore document instead of trusting the cached userVo, so a
     * call that began after the profile loaded is still detected; a missing Firestore instance
     * ends the attempt silently.
     */
    private void vChatStart() {
        if(SplashActivity.firebaseFirestore == null) {
            return;
        }

        SplashActivity.firebaseFirestore.collection("users").document(userVo.getUid()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                // This local userVo shadows the field, so inside this callback it is the fresh
                // copy, not the one shown on screen.
                UserVo userVo = documentSnapshot.toObject(UserVo.class);
                if(userVo == null) {
                    return;
                }
                // A non-empty vChatId that lacks my uid means the owner is on another call; a
                // toast is shown and nothing is written.
                if(userVo.getVChatId() != null && !userVo.getVChatId().isEmpty() && !userVo.getVChatId().contains(SplashActivity.userVo.getUid())) {
                    MainActivity.showToast(UserProfileActivity.this, getString(R.string.other_is_calling), Toast.LENGTH_SHORT);
                    return;
                }

                // A new id is the caller's uid, a comma, then the callee's uid, for example "A,B"
                // when A calls B. An existing id that already includes me is reused, so both sides
                // share one value.
                String newVChatId = SplashActivity.userVo.getUid() + "," + userVo.getUid();
                String vChatId;
                if(userVo.getVChatId() == null || userVo.getVChatId().isEmpty()) {
                    vChatId = newVChatId;
                } else {
                    vChatId = userVo.getVChatId();
                }

                updateFirestore(vChatId);
            }
        });
    }

    /**
     * Writes vChatId into the "vchatId" field of my own user document. Only after that write
     * succeeds does it notify the owner and open the voice screen; if the write fails, nothing
     * else happens.
     */
    private void updateFirestore(String vChatId) {
        if(SplashActivity.firebaseFirestore == null) {
            return;
        }

        SplashActivity.firebaseFirestore.collection("users").document(SplashActivity.userVo.getUid()).update("vchatId", vChatId).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                // The notification body joins four of my fields with commas, in this order: mbti
                // type, gender, birthday, emd code. A null code is appended as the text "null".
                String body = SplashActivity.userVo.getMbtiType() + "," + SplashActivity.userVo.getGender() + "," + SplashActivity.userVo.getBirthday() + "," + SplashActivity.userVo.getEmdCode();
                // Here userVo is the field, the profile owner, so the push goes to the owner's
                // token with my name as the title and my picture as the image.
                sendFCMToSpringServer(userVo.getToken(), SplashActivity.userVo.getUserName(), body, SplashActivity.userVo.getProfileUrl(), vChatId);

//                보이스 채팅방에 들어감.
                Intent intent = new Intent(UserProfileActivity.this, VoiceChatActivity.class);
                // These extras describe the other party; VoiceChatActivity gets the shared vChatId
                // plus the owner's profile fields.
                intent.putExtra("vChatId", vChatId);
                intent.putExtra("uid", userVo.getUid());
                intent.putExtra("userName", userVo.getUserName());
                intent.putExtra("profileUrl", userVo.getProfileUrl());
                intent.putExtra("mbtiType", userVo.getMbtiType());
                intent.putExtra("birthday", userVo.getBirthday());
                intent.putExtra("gender", userVo.getGender());
                intent.putExtra("emdCode", userVo.getEmdCode());
                intent.putExtra("sigCode", userVo.getSigCode());
                intent.putExtra("sidoCode", userVo.getSidoCode());
                startActivity(intent);
            }
        });
    }

    /**
     * Runs on a new background thread because OkHttp's execute blocks until the reply arrives.
     * Each value passes through String.valueOf, so a null becomes the text "null" instead of a
     * missing key. The reply body and any exception are only logged, and the caller does not wait
     * for them.
     */
    private void sendFCMToSpringServer(String token, String title, String body, String imageUrl, String vchatId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("token", String.valueOf(token));
                    json.put("title", String.valueOf(title));
                    json.put("body", String.valueOf(body));
                    json.put("imageUrl", String.valueOf(imageUrl));
                    json.put("vchatId", String.valueOf(vchatId));
                    String jsonStr = json.toString();

                    OkHttpClient okHttpClient = new OkHttpClient();
                    RequestBody requestBody = RequestBody.create(jsonStr, MediaType.get("application/json; charset=utf-8"));

                    // The endpoint is the build-time API_SERVER value with "/voice" appended,
                    // posted as UTF-8 JSON.
                    Request request = new Request.Builder()
                            .url(BuildConfig.API_SERVER + "/voice")
                            .post(requestBody)
                            .build();

                    okhttp3.Response response = okHttpClient.newCall(request).execute();
                    Log.d("Test", response.body().string());
                } catch (Exception e) {
                    Log.d("Test", "sendFCMToSpringServer: " + e);
                }
            }
        }).start();
    }

    /**
     * After confirmation this calls MainRoomListAdapter.startChat with a room title of my name, a
     * comma and a space, then the owner's name, for example "A, B", plus the owner's uid and true.
     */
    private void showMakeRoomAndChatDialog(String userName, String destUid) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_share, null);

        TextView titleTextView = view.findViewById(R.id.dialog_share_title_text_view);
        TextView contentTextView = view.findViewById(R.id.dialog_share_content_text_view);
        TextView okTextView = view.findViewById(R.id.dialog_share_ok_text_view);
        TextView cancelTextView = view.findViewById(R.id.dialog_share_cancel_text_view);

        titleTextView.setText(R.string.chat);
        String language = Locale.getDefault().getLanguage();
        if(language.equals("ko")) {
            contentTextView.setText(userName + "님과 1:1 채팅을 시작하시겠습니까?\n상대방이 응답하지 않을 수도 있습니다.");
        } else {
            contentTextView.setText("Do you want to start chat with " + userName + "?\nThe other party may not respond.");
        }

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainRoomListAdapter.startChat(SplashActivity.userVo.getUserName() + ", " + userName, destUid, true, UserProfileActivity.this);
                dialog.dismiss();
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setView(view);
        dialog.create();
        dialog.show();
    }

    /**
     * Returns false when not logged in or when no cached profile exists. In that case it asks
     * ChatFragment to show its bottom sheet if that fragment instance exists, and callers simply
     * stop.
     */
    private boolean loginCheck() {
        if(!SplashActivity.isLogined() || SplashActivity.userVo == null) {
            if(ChatFragment._ChatFragment != null) {
                ChatFragment._ChatFragment.showBottomSheetDialog();
            }
            return false;
        }
        return true;
    }

    /**
     * Truncates to whole meters. Below 1000 it returns meters; above, it returns kilometers with
     * one decimal taken from the hundreds digit, truncated rather than rounded. Examples: 850.9
     * gives "850M", 2345.6 gives "2.3KM", 1050 gives "1.0KM".
     */
    private String transDistanceDoubleToStr(double distance) {
        int distanceInt = (int) distance;
        int km = distanceInt / 1000;
        int m = distanceInt % 1000;

        if(km == 0) {
            return m + "M";
        }

        return km + "." + String.valueOf(m / 100) + "KM";
    }

    private void showUserMoreDialog() {
        // Reuses the dialog built on the first call, so its listeners are attached once and the
        // block and report children keep working across opens.
        if(userMoreDialog != null) {
            userMoreDialog.show();
            return;
        }

        userMoreDialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_user_more, null);

        TextView userMore1TextView = view.findViewById(R.id.dialog_user_more_1_text_view);
        TextView userMore2TextView = view.findViewById(R.id.dialog_user_more_2_text_view);
        TextView userMoreCancelTextView = view.findViewById(R.id.dialog_user_more_cancel_text_view);

        // The first option leads to blocking and the second to reporting; each opens its own
        // confirmation dialog above this menu.
        userMore1TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBlockUserDialog();
            }
        });
        userMore2TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showReportUserDialog();
            }
        });
        userMoreCancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userMoreDialog.dismiss();
            }
        });

        userMoreDialog.setView(view);
        userMoreDialog.create();
        userMoreDialog.show();
    }

    /**
     * OK calls updateBlackList and shows the success toast right away, without waiting for the
     * Firestore write, then closes the more menu and this dialog.
     */
    private void showBlockUserDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);

        TextView titleTextView = view.findViewById(R.id.dialog_save_title_text_view);
        TextView contentTextView = view.findViewById(R.id.dialog_save_content_text_view);
        TextView okTextView = view.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancelTextView = view.findViewById(R.id.dialog_save_cancel_text_view);

        titleTextView.setText(R.string.block);
        contentTextView.setText(R.string.block_body);
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // uid is the profile owner from the intent; this Activity is passed as the Context
                // the room-exit chain later uses for strings and toasts.
                updateBlackList(uid, UserProfileActivity.this);
                MainActivity.showToast(UserProfileActivity.this, getString(R.string.success_to_block), Toast.LENGTH_SHORT);
                if(userMoreDialog != null) {
                    userMoreDialog.dismiss();
                }
                dialog.dismiss();
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setView(view);
        dialog.create();
        dialog.show();
    }

    private void showReportUserDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_report, null);

        TextView titleTextView = view.findViewById(R.id.dialog_report_title_text_view);
        TextView editText = view.findViewById(R.id.dialog_report_edit_text);
        AppCompatButton okButton = view.findViewById(R.id.dialog_report_ok_button);
        AppCompatButton cancelButton = view.findViewById(R.id.dialog_report_cancel_button);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = editText.getText().toString();
                // Reports shorter than five characters get a toast and the dialog stays open so
                // the text can be extended.
                if(content.length() < 5) {
                    MainActivity.showToast(UserProfileActivity.this, getString(R.string.report_notify), Toast.LENGTH_SHORT);
                    return;
                }
                createReport(content, uid);
                if(userMoreDialog != null) {
                    userMoreDialog.dismiss();
                }
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setView(view);
        dialog.create();
        dialog.show();
    }

    /**
     * Stores a ReportVo in a new auto-id document of "reports": its own id, an empty second field,
     * the reporter's uid, the reported uid, the text and the time in milliseconds. It silently
     * does nothing when logged out, without a cached profile or without Firestore.
     */
    private void createReport(String content, String reportedUid) {
        if(!SplashActivity.isLogined()) {
            return;
        }

        if(SplashActivity.userVo == null) {
            return;
        }

        if(SplashActivity.firebaseFirestore == null) {
            return;
        }

        DocumentReference documentReference = SplashActivity.firebaseFirestore.collection("reports").document();
        String reportId = documentReference.getId();
        String reporterUid = SplashActivity.userVo.getUid();
        long timestamp = System.currentTimeMillis();

        documentReference.set(new ReportVo(reportId, "", reporterUid, reportedUid, content, Long.valueOf(timestamp))).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                MainActivity.showToast(UserProfileActivity.this, getString(R.string.success_to_report), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Fallback when the cache has no profile; if Firestore is missing or the document does not
     * exist, the views keep their layout defaults.
     */
    private void getFirestoreUserVo() {
        if(SplashActivity.firebaseFirestore == null) {
            return;
        }

        SplashActivity.firebaseFirestore.collection("users").document(uid).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                if(documentSnapshot == null || !documentSnapshot.exists()) {
                    return;
                }

                // Assigns the field before setVars2 runs, which relies on userVo being set.
                userVo = documentSnapshot.toObject(UserVo.class);
                setVars2();
            }
        });
    }

    /**
     * Adds uid to my blacklist map with the current time in milliseconds, creating and attaching
     * the map when absent, so the cached SplashActivity.userVo changes before Firestore confirms.
     * Blocking the same uid again overwrites its time. On success every room shared with that uid
     * is handed to deleteFirebaseRoom; failures are only logged. It is public static so other
     * screens can call it with their own Context.
     */
    public static void updateBlackList(String uid, Context context) {
        if(uid == null || uid.isEmpty()) {
            return;
        }

        if(SplashActivity.firebaseFirestore == null) {
            return;
        }

        long timestamp = System.currentTimeMillis();

        Map<String, Long> blackList = SplashActivity.userVo.getBlacklist();
        if(blackList == null) {
            blackList = new HashMap<>();
            SplashActivity.userVo.setBlacklist(blackList);
        }
        blackList.put(uid, timestamp);
        Map<String, Long> finalBlackList = blackList;

        SplashActivity.firebaseFirestore.collection("users").document(SplashActivity.userVo.getUid()).update("blacklist", finalBlackList).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                Log.d("Test", "updateFirestore 성공");

                Map<String, List<String>> userRooms = SplashActivity.userVo.getRoomsMeta();
                if(userRooms == null) {
                    return;
                }

                // roomsMeta maps each room id to a list of member uids. For example {"r1":
                // ["A","B"], "r2": ["A","C"]} with B blocked sends only "r1" onward.
                for(String roomId : userRooms.keySet()) {
                    if(userRooms.get(roomId).contains(uid)) {
                        deleteFirebaseRoom(roomId, context);
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.d("Test", "5123: " + e);
            }
        });
    }

    /**
     * Reads rooms/<roomId> once from the Realtime Database. With two or more users the viewer only
     * leaves; with fewer, or when the node is empty, the room and its messages are deleted.
     * keepSynced(true) keeps that path's local cache in step with the server.
     */
    private static void deleteFirebaseRoom(String roomId, Context context) {
        if(!SplashActivity.isLogined()) {
            return;
        }

        if(SplashActivity.userVo == null) {
            return;
        }

        if(SplashActivity.firebaseDatabase == null) {
            return;
        }

        DatabaseReference dbRef = SplashActivity.firebaseDatabase.getReference("rooms/" + roomId);
        dbRef.keepSynced(true);
        dbRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                DBRoomVo dbRoomVo = snapshot.getValue(DBRoomVo.class);

                if(dbRoomVo != null && dbRoomVo.getUserCount() >= 2) {
                    exitRoom(dbRoomVo, context);
                } else {
                    deleteRoom(roomId);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Removes my uid from the room's users, lowers userCount by one and rebuilds
     * userCountAndTimestamp as "<count>_<timestamp>"; with 3 users and a timestamp of 1700 it
     * becomes "2_1700". The whole room node is then overwritten. On failure a toast shows; on
     * success a leave message is posted and the room is pruned from my user document.
     */
    private static void exitRoom(DBRoomVo dbRoomVo, Context context) {
        dbRoomVo.getUsers();
        String roomId = dbRoomVo.getRoomId();

        dbRoomVo.getUsers().remove(SplashActivity.userVo.getUid());
        dbRoomVo.setUserCount(dbRoomVo.getUserCount() - 1);

        dbRoomVo.setUserCountAndTimestamp(dbRoomVo.getUserCount() + "_" + dbRoomVo.getTimestamp());
        SplashActivity.firebaseDatabase.getReference("rooms/" + roomId).setValue(dbRoomVo).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if(!task.isSuccessful()) {
                    MainActivity.showToast(context, context.getString(R.string.occur_error), Toast.LENGTH_SHORT);
                    return;
                }

                sendDeleteMsg(roomId, context);
                deleteUserInfoRooms(roomId);
            }
        });
    }

    /**
     * Removes rooms/<id>, then removes messages/<id> only if that worked, then prunes my user
     * document only if that worked too; a failure at any step stops the chain without a message.
     */
    private static void deleteRoom(String roomId) {
        if(!SplashActivity.isLogined()) {
            return;
        }

        if(SplashActivity.userVo == null) {
            return;
        }

        if(SplashActivity.firebaseDatabase == null) {
            return;
        }

        SplashActivity.firebaseDatabase.getReference("rooms/" + roomId).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if(!task.isSuccessful()) {
                    return;
                }

                SplashActivity.firebaseDatabase.getReference("messages/" + roomId).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if(!task.isSuccessful()) {
                            return;
                        }

                        Log.d("Test", "room 삭제");

                        deleteUserInfoRooms(roomId);
                    }
                });
            }
        });
    }

    /**
     * Drops roomId from both the rooms and roomsMeta of the cached user, then writes the whole
     * object back with set, replacing my user document.
     */
    private static void deleteUserInfoRooms(String roomId) {
        if(!SplashActivity.isLogined()) {
            return;
        }

        if(SplashActivity.userVo == null) {
            return;
        }

        if(SplashActivity.firebaseFirestore == null) {
            return;
        }

        UserVo userVo = SplashActivity.userVo;
        if(userVo.getRooms() != null) {
            userVo.getRooms().remove(roomId);
        }
        if(userVo.getRoomsMeta() != null) {
            userVo.getRoomsMeta().remove(roomId);
        }

        SplashActivity.firebaseFirestore.collection("users").document(SplashActivity.userVo.getUid()).set(userVo).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                // After the write MainActivity refreshes its fragments. This profile and the room
                // screen close together only when the room screen shows the room just left, and
                // any open PostActivity is closed.
                if(MainActivity._MainActivity != null) {
                    MainActivity._MainActivity.updateFragmentsUI();
                }

                if(RoomActivity._RoomActivity != null && Objects.equals(RoomActivity._RoomActivity.getRoomId(), roomId) && _UserProfileActivity != null) {
                    _UserProfileActivity.finish();
                    RoomActivity._RoomActivity.finish();
                }

                if(PostActivity._PostActivity != null) {
                    PostActivity._PostActivity.finish();
                }
            }
        });
    }

    /**
     * Pushes a message under messages/<roomId> with my uid, my name followed by the is_out string,
     * a 0, the current time in milliseconds and two nulls; push gives it a new generated key.
     */
    private static void sendDeleteMsg(String roomId, Context context) {
        DBMessageVo dbMessageVo = new DBMessageVo(
                SplashActivity.userVo.getUid(),
                SplashActivity.userVo.getUserName() + context.getString(R.string.is_out),
                0,
                System.currentTimeMillis(),
                null,
                null
        );
        SplashActivity.firebaseDatabase.getReference().child("messages/" + roomId).push().setValue(dbMessageVo);
    }

    /**
     * getCloverCount returns -1 when logged out or without a cached profile, so that case and a
     * zero balance both open MyCloverActivity; only a positive count shows the spend dialog.
     */
    public void showCloverDialog() {
        if(getCloverCount() > 0) {
            showUseCloverDialog();
        } else {
            Intent intent = new Intent(this, MyCloverActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Shows the current clover balance followed by the unit string; OK goes straight to
     * vChatStart, which rechecks the owner's call state.
     */
    private void showUseCloverDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_use_clover, null);

        TextView cloverCountTextView = view.findViewById(R.id.dialog_clover_count_text_view);
        AppCompatButton okButton = view.findViewById(R.id.dialog_clover_ok_button);
        AppCompatButton cancelButton = view.findViewById(R.id.dialog_clover_cancel_button);

        cloverCountTextView.setText(SplashActivity.userVo.getClover() + getString(R.string.unit));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vChatStart();

                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setView(view);
        dialog.create();
        dialog.show();
    }

    private int getCloverCount() {
        if(!SplashActivity.isLogined()) {
            return -1;
        }

        if(SplashActivity.userVo == null) {
            return -1;
        }

        int clover = SplashActivity.userVo.getClover();
        return clover;
    }

    @Override
    protected void onDestroy() {
        // Clears the static handle so deleteUserInfoRooms no longer finds this screen after it is
        // destroyed.
        _UserProfileActivity = null;

        super.onDestroy();
    }

    /**
     * Maps the same gender codes used for the gender label, 0 to the man icon and 1 to the woman
     * icon; any other value gets the generic user icon.
     */
    private int getRoomDrawableId(int gender) {
        switch (gender) {
            case 0:
                return R.drawable.ic_man;
            case 1:
                return R.drawable.ic_woman;
            default:
                return R.drawable.ic_user;
        }
    }
}
