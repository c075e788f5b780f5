/*
 * Starts the app by creating the Firebase Auth, Firestore, Realtime Database and Storage handles
 * once per process. They are kept, with the loaded profile, in static fields that other screens
 * read. onCreate stores the optional roomId extra, starts loading the profile if a user is signed
 * in, and then hands off to MainActivity and finishes. The profile load is asynchronous, so its
 * results reach MainActivity and ProfileFragment later through their static instances, and each is
 * checked for null first.
 */
package com.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fragment.ProfileFragment;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.manager.MyFirebaseMessagingService;
import com.manager.PreferenceManager;
import com.vo.UserVo;

public class SplashActivity extends Activity {

    /**
     * Current splash instance. It is set in onCreate and cleared in onDestroy, so
     * launchMainActivity works only while this screen is alive.
     */
    public static SplashActivity _SplashActivity;
    public static FirebaseAuth firebaseAuth;
    public static FirebaseFirestore firebaseFirestore;
    public static FirebaseDatabase firebaseDatabase;
    public static FirebaseStorage firebaseStorage;
    /**
     * Profile read from the users collection. It is null when signed out, when no profile document
     * exists, and before the first load finishes.
     */
    public static UserVo userVo;
    /**
     * Static so that launchMainActivity, itself static, can forward it. It is null when the
     * launching intent carried no roomId.
     */
    private static String roomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        _SplashActivity = this;

        if(firebaseAuth == null) firebaseAuth = FirebaseAuth.getInstance();
        if(firebaseFirestore == null) firebaseFirestore = FirebaseFirestore.getInstance();
        // The Realtime Database allows persistence to be enabled only before the instance is first
        // used, so it is set once, at creation. The null guard stops a second call when the splash
        // opens again in the same process.
        if(firebaseDatabase == null) {
            firebaseDatabase = FirebaseDatabase.getInstance();
            firebaseDatabase.setPersistenceEnabled(true);
        }
        if(firebaseStorage == null) {
            firebaseStorage = FirebaseStorage.getInstance();
        }

        getIntentVars();
        // The flag passed on reflects sign-in state only. Whether a profile document exists is
        // learned later by configUserInfo, whose callbacks may arrive after MainActivity has
        // started.
        if (isLogined()) {
            configUserInfo(SplashActivity.this);
            launchMainActivity(true);
        } else {
            launchMainActivity(false);
        }
    }

    private void getIntentVars() {
        Intent intent = getIntent();
        roomId = intent.getStringExtra("roomId");
    }

    /**
     * False both before onCreate has created the auth handle and when no user is signed in.
     */
    public static boolean isLogined() {
        return firebaseAuth != null && firebaseAuth.getCurrentUser() != null;
    }

    /**
     * Drops the cached profile. The fragment refresh and the isLogout preference happen only while
     * MainActivity exists; otherwise only userVo changes.
     */
    public static void clearUserInfo() {
        userVo = null;
        if(MainActivity._MainActivity == null) return;
        MainActivity._MainActivity.updateFragmentsUI();
        PreferenceManager.setBoolean(MainActivity._MainActivity, "isLogout", true, "pref_setting");
    }
    
    /**
     * Reads users/{uid} and reconciles it with local state. It returns at once when nobody is
     * signed in.
     */
    public static void configUserInfo(Context context) {
        FirebaseUser user = firebaseAuth.getCurrentUser();
        if (user == null) return;
        String userUid = user.getUid();

        if (ProfileFragment._ProfileFragment != null) {
            ProfileFragment._ProfileFragment.showProgressBar();
        }

        firebaseFirestore.collection("users").document(userUid).get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot snapshot) {
                        if (snapshot != null && snapshot.exists()) { //register
                            userVo = snapshot.toObject(UserVo.class);
                            // The token is resent when the messaging service reports a new one or
                            // the stored profile has none. An empty or null preference token is
                            // never sent.
                            if (MyFirebaseMessagingService.isNewToken(context) || userVo.getToken() == null || userVo.getToken().isEmpty()) {
                                String newToken = MyFirebaseMessagingService.getTokenFromPref(context);
                                if(newToken != null && !newToken.isEmpty()) {
                                    MyFirebaseMessagingService.sendTokenToServer(context, newToken);
                                }
                            }
                            // This runs before the chat id is reset below, so only a profile whose
                            // id field was null turns notifications on, both locally and in
                            // Firestore.
                            if(userVo.getVChatId() == null) {
                                userVo.setVChatNotifyOn(true);
                                firebaseFirestore.collection("users").document(userUid).update("vchatNotifyOn", true);
                            }
                            PreferenceManager.setBoolean(context, "isVChatNotify", userVo.isVChatNotifyOn(), "pref_setting");
                            // With no VoiceChatActivity instance registered, the stored chat id is
                            // reset to empty both locally and in Firestore.
                            if(!isVChating()) {
                                userVo.setVChatId("");
                                firebaseFirestore.collection("users").document(userUid).update("vchatId", "");
                            }
                            // Filled locally only; the Firestore document is not updated.
                            if(userVo.getEmdCode() == null) {
                                userVo.setEmdCode("");
                            }
                            if (MainActivity._MainActivity != null) {
                                MainActivity._MainActivity.setComplete(true);
                                MainActivity.isRegister = true;
                                MainActivity._MainActivity.showLocView();
                                // The connection time is written only when MainActivity exists at
                                // callback time.
                                updateLastConnectionTime(System.currentTimeMillis());
                                MainActivity._MainActivity.askNotificationPermission();
                                MainActivity._MainActivity.askSystemAlertPermission();
                            }
                            PreferenceManager.setBoolean(context, "isLogout", false, "pref_setting");
                            PostPostActivity.deleteUserInfoKeywordList();
                        } else { //not register
                            // No profile document exists for this uid.
                            userVo = null;
                            // Registration is opened only if the user is still signed in when the
                            // response arrives. Before the splash gate has passed, the gate's
                            // checkRegistered opens it instead.
                            if (MainActivity._MainActivity != null && SplashActivity.isLogined()) {
                                if (MainActivity._MainActivity.getIsComplete()) MainActivity.launchUserRegisterActivity();
                                MainActivity.isRegister = false;
                            }
                            // The splash ends here too, whether or not registration opens.
                            if (MainActivity._MainActivity != null) {
                                MainActivity._MainActivity.setComplete(true);
                            }
                            // Without a profile, the preferences mark the account as logged out
                            // even though the Firebase session remains.
                            PreferenceManager.setBoolean(context, "isLogout", true, "pref_setting");
                        }
                        // Runs after both document branches so the fragments reflect the new
                        // userVo.
                        if (MainActivity._MainActivity != null) {
                            MainActivity._MainActivity.updateFragmentsUI();
                        }
                        if (ProfileFragment._ProfileFragment != null) {
                            ProfileFragment._ProfileFragment.dismissProgressBar();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // On failure userVo keeps its previous value. Only the splash gate and the
                        // progress bar are released so the UI does not keep waiting.
                        if (MainActivity._MainActivity != null) {
                            MainActivity._MainActivity.setComplete(true);
                        }
                        if (ProfileFragment._ProfileFragment != null) {
                            ProfileFragment._ProfileFragment.dismissProgressBar();
                        }
                    }
                });
    }

    /**
     * Does nothing when Firestore is not yet created or nobody is signed in. Otherwise it writes
     * the given millis to the profile's timestamp field.
     */
    public static void updateLastConnectionTime(long currentTimeMillis) {
        if(firebaseFirestore == null) return;
        FirebaseUser user = firebaseAuth.getCurrentUser();
        if (user == null) return;
        String userUid = user.getUid();
        firebaseFirestore.collection("users").document(userUid).update("timestamp", currentTimeMillis);
    }

    /**
     * Must run while _SplashActivity is set. Finishing removes the splash from the back stack, so
     * Back does not return to it.
     */
    public static void launchMainActivity(boolean isRegister) {
        Intent intent = new Intent(_SplashActivity, MainActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("isRegister", isRegister);
        _SplashActivity.startActivity(intent);
        _SplashActivity.finish();
    }

    /**
     * Voice chat counts as active only while a VoiceChatActivity instance is registered.
     */
    private static boolean isVChating() {
        return VoiceChatActivity._VoiceChatActivity != null;
    }

    @Override
    protected void onDestroy() {
        _SplashActivity = null;
        super.onDestroy();
    }
}
