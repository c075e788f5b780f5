/*
 * Shows a caller's name, info and photo, even over the lock screen, and waits on a socket.io
 * signalling connection, sending "standby" with vChatId once connected. Cancel, or a "bye" from
 * the server, stops the notification service and closes the screen; cancel also sends "bye" first.
 * Accept disconnects the socket and writes vChatId to the signed-in user's Firestore document.
 * Only after that write succeeds does it open VoiceChatActivity as receiver, passing along the
 * caller's details.
 */
package com.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.fragment.ProfileFragment;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.manager.MyNotificationService;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoiceStandbyActivity extends AppCompatActivity {

    private ImageView userImageView, cancelImageView, okImageView;
    private TextView userNameTextView, userInfoTextView;
    /**
     * Caller details taken from the intent. vChatId is sent with standby and bye and is also
     * written to Firestore.
     */
    private String userName, userInfo, imageUrl, vChatId;
    private Socket socket;
    /**
     * Parsed from userInfo in setVars and forwarded to VoiceChatActivity on accept.
     */
    private String mbtiType, birthday, emdCode;
    private int gender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 잠금화면 위에 표시
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.activity_voice_standby);
        Log.d("Test", "VoiceStandbyActivity onCreate");
        // Extras must be read before setVars parses userInfo, and the socket connects last, after
        // the click listeners are in place.
        getIntentVars();
        initVars();
        setVars();
        setClickListeners();
        connectToSignallingServer();
    }

    private void getIntentVars() {
        userName = getIntent().getStringExtra("userName");
        userInfo = getIntent().getStringExtra("userInfo");
        imageUrl = getIntent().getStringExtra("imageUrl");
        vChatId = getIntent().getStringExtra("vChatId");
    }

    private void initVars() {
        userNameTextView = findViewById(R.id.activity_voice_standby_user_name_text_view);
        userInfoTextView = findViewById(R.id.activity_voice_standby_user_info_text_view);
        userImageView = findViewById(R.id.activity_voice_standby_user_image_view);
        cancelImageView = findViewById(R.id.activity_voice_standby_cancel_image_view);
        okImageView = findViewById(R.id.activity_voice_standby_ok_image_view);
    }

    /**
     * userInfo is expected as four comma-separated fields: mbti, gender, birthday, emdCode (empty
     * for a caller without a town). A missing extra, too few fields, or a non-numeric gender lands
     * in the catch.
     */
    private void setVars() {
        try {
            // A limit of -1 keeps trailing empty fields, so "enfp,1,b," still yields four
            // elements, with sp[3] = "".
            String[] sp = userInfo.split(",", -1);
            mbtiType = sp[0];
            gender = Integer.parseInt(sp[1]);
            birthday = sp[2];
            emdCode = sp[3];
            userNameTextView.setText(userName);
            userInfoTextView.setText(getUserInfo(this, userInfoTextView, mbtiType, gender, birthday, emdCode));
            ProfileFragment.setProfileImage(userImageView, imageUrl, gender, this);
        } catch (Exception e) {
            // Fills in fields left unset when parsing failed, so the accept path has values to
            // forward. emdCode becomes "" rather than null because updateFirestore calls isEmpty
            // on it. gender keeps whatever was parsed, or 0 if nothing was.
            if (mbtiType == null || mbtiType.isEmpty()) {
                mbtiType = "intj";
            }
            if (birthday == null || birthday.isEmpty()) {
                birthday = "1998-12-14";
            }
            if (emdCode == null) {
                emdCode = "";
            }
            e.printStackTrace();
        }
    }

    private void setClickListeners() {
        cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {//알림 제거
                    if (MyNotificationService._MyNotificationService != null) {
                        MyNotificationService._MyNotificationService.stopSelf();
                    }
                } catch (Exception e) {
                    Log.d("Test", "VoiceStandbyActivity cancel error: " + e);
                }
                if (socket != null) {
                    // Sends "bye" with vChatId to the other side before closing.
                    socket.emit("bye", vChatId);
                }
                finish();
            }
        });
        okImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {//알림 제거
                    if (MyNotificationService._MyNotificationService != null) {
                        MyNotificationService._MyNotificationService.stopSelf();
                    }
                } catch (Exception e) {
                    Log.d("Test", "VoiceStandbyActivity ok error: " + e);
                }
                if (socket != null) {
                    // Disconnecting before the Firestore write means no later "bye" can close this
                    // screen while the write is pending.
                    socket.disconnect();//소켓 연결 끊기
                }
                updateFirestore();
            }
        });
    }

    /**
     * Creates the shared auth and Firestore instances in SplashActivity's static fields if they
     * are absent, then sets vchatId on the current user's document. Only a success listener is
     * attached, so if the write fails the screen simply stays open.
     */
    private void updateFirestore() {
        if (SplashActivity.firebaseAuth == null) {
            SplashActivity.firebaseAuth = FirebaseAuth.getInstance();
        }
        if (SplashActivity.firebaseFirestore == null) {
            SplashActivity.firebaseFirestore = FirebaseFirestore.getInstance();
        }
        //firestore에 vChatId 값 업데이트
        SplashActivity.firebaseFirestore
                .collection("users")
                .document(SplashActivity.firebaseAuth.getUid())
                .update("vchatId", vChatId)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Intent intent = new Intent(VoiceStandbyActivity.this, VoiceChatActivity.class);
                        intent.putExtra("vChatId", vChatId);
                        intent.putExtra("userName", userName);
                        intent.putExtra("profileUrl", imageUrl);
                        intent.putExtra("mbtiType", mbtiType);
                        intent.putExtra("birthday", birthday);
                        intent.putExtra("gender", gender);
                        intent.putExtra("emdCode", emdCode);
                        // For a code d1..d10, sigCode is d1–d5 and sidoCode is d1–d2; a caller
                        // without a town has neither.
                        intent.putExtra("sigCode", emdCode.isEmpty() ? "" : emdCode.substring(0, 5));
                        intent.putExtra("sidoCode", emdCode.isEmpty() ? "" : emdCode.substring(0, 2));
                        // Marks this side as the receiving end for VoiceChatActivity.
                        intent.putExtra("isReceiver", true);
                        startActivity(intent);
                        // Closes this screen so Back does not return to it.
                        finish();
                    }
                });
    }

    /**
     * Builds "MBTI, gender, year, place". For example, "enfp", 1 and "YYYY-MM-DD" give "ENFP,
     * <female>, YYYY, " followed by the place name. The call screen shows its peer the same way.
     */
    static String getUserInfo(Context context, TextView userInfoTextView, String mbtiType, int gender, String birthday, String emdCode) throws Exception {
        StringBuilder userInfo = new StringBuilder();
        userInfo.append(mbtiType.toUpperCase() + ", ");
        userInfo.append(getGenderStr(context, gender) + ", ");
        // Keeps only the part of birthday before the first '-'.
        userInfo.append(birthday.split("-")[0].trim() + ", ");
        // Known names come from the shared cache; otherwise the name is fetched, and the returned
        // string ends with ", " and no place name.
        if (!emdCode.isEmpty()) {
            if (MainActivity.emdCodeToNameMap != null && MainActivity.emdCodeToNameMap.containsKey(emdCode)) {
                userInfo.append(MainActivity.emdCodeToNameMap.get(emdCode));
            } else {
                // When the lookup answers, the callback appends the name to the same builder and
                // sets userInfoTextView itself, so the view is written once by the caller and once
                // more here.
                ProfileFragment.requestEMDCode(emdCode, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseObj = new JSONObject(response);
                            // Any status other than "OK" leaves the text without a place name.
                            if (!Objects.equals(responseObj.getJSONObject("response").getString("status"), "OK")) {
                                return;
                            }
                            JSONArray featuresArr = responseObj.getJSONObject("response").getJSONObject("result").getJSONObject("featureCollection").getJSONArray("features");
                            if (featuresArr.length() < 1) {
                                return;
                            }
                            JSONObject propertiesObj = featuresArr.getJSONObject(0).getJSONObject("properties");
                            String nameStr = propertiesObj.getString("emd_kor_nm");
                            String codeStr = propertiesObj.getString("emd_cd");
                            // Caches the name under the emd_cd returned by the service, creating
                            // the shared map if it does not exist yet.
                            if (MainActivity.emdCodeToNameMap != null) {
                                MainActivity.emdCodeToNameMap.put(codeStr, nameStr);
                            } else {
                                MainActivity.emdCodeToNameMap = new HashMap<>();
                                MainActivity.emdCodeToNameMap.put(codeStr, nameStr);
                            }
                            userInfo.append(nameStr);
                            userInfoTextView.setText(userInfo.toString());
                        } catch (Exception exception) {
                            Log.d("Test", "requestEMDCode exception: " + exception);
                        }
                    }
                }, context);
            }
        } else {
            // A caller without a code gets "?" in place of a place name.
            userInfo.append("?");
        }
        return userInfo.toString();
    }

    private static String getGenderStr(Context context, int gender) {
        String result;
        // 0 and 1 map to the localized male and female strings; any other value gives "?".
        switch (gender) {
            case 0://남성
                result = context.getString(R.string.male);
                break;
            case 1://여성
                result = context.getString(R.string.female);
                break;
            default:
                result = "?";
                break;
        }
        return result;
    }

    /**
     * IO.socket throws URISyntaxException only for a malformed address; socket then stays null,
     * and the click handlers and onDestroy skip the socket calls.
     */
    private void connectToSignallingServer() {
        try {
            Log.e("Test", "STANDBY");
            socket = IO.socket(BuildConfig.SIGNAL_SERVER);
            socket.on(Socket.EVENT_CONNECT, args -> {
                        Log.d("Test", "connectToSignallingServer: connect");
                        // Sent each time the socket connects, announcing this device as waiting on
                        // vChatId.
                        socket.emit("standby", vChatId);
                    }).on("bye", args -> {
                        try {//알림 제거
                            if (MyNotificationService._MyNotificationService != null) {
                                MyNotificationService._MyNotificationService.stopSelf();
                            }
                        } catch (Exception e) {
                            Log.d("Test", "VoiceStandbyActivity bye error: " + e);
                        }
                        // Disconnects before finishing so no further events reach this screen.
                        socket.disconnect();
                        finish();
                    })
                    .on("log", args -> {
                        for (Object obj : args) {
                            Log.d("Test", "connectToSignallingServer: (log)" + obj);
                        }
                    })
                    .on(Socket.EVENT_DISCONNECT, args -> {
                        Log.d("Test", "connectToSignallingServer: disconnect");
                    });
            socket.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Disconnects if the screen closes by any other route, so the socket does not outlive the
        // activity.
        if (socket != null) {
            socket.disconnect();
        }
        super.onDestroy();
    }
}
