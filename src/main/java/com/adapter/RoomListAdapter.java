/*
 * Shows a mixed list of room rows, a room-making keyword row, loading rows and native ad rows in a
 * RecyclerView, and turns taps on them into entering or creating a chat room. getItemViewType maps
 * each RoomVo's view type to an int, and onCreateViewHolder uses that int to inflate and wire the
 * matching holder; onBindViewHolder fills only room rows. A room tap checks login, shows a clover
 * dialog, then connectRoom reads the room from the Realtime Database and takes a free seat with a
 * transaction; a keyword tap opens a naming dialog that leads to makeRoom pushing a new room. Both
 * paths end in launchRoomActivity, and login, user and database state is read from static fields
 * of SplashActivity, MainActivity and the fragments.
 */
package com.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.MainActivity;
import com.activity.R;
import com.activity.RoomActivity;
import com.activity.SplashActivity;
import com.bumptech.glide.Glide;
import com.fragment.ChatFragment;
import com.fragment.ProfileFragment;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.vo.DBRoomVo;
import com.vo.NativeAdHolder;
import com.vo.ProgressLoadingHolder;
import com.vo.RoomVo;
import com.vo.RoomVoKeywordHolder;
import com.vo.RoomVoListContentHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RoomListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Codes returned by getItemViewType and switched on in onCreateViewHolder; any RoomVo view
     * type other than CONTENT, PROGRESS or KEYWORD falls through to AD_TYPE.
     */
    private static final int CONTENT_TYPE = 1;
    private static final int PROGRESS_TYPE = 2;
    private static final int KEYWORD_TYPE = 3;
    private static final int AD_TYPE = 4;

    /**
     * Milliseconds in one hour, 1000 * 60 * 60 = 3,600,000, computed in int arithmetic, which
     * fits, before being widened to long.
     */
    private final long DIV_HOUR = 1000 * 60 * 60;

    private Context context;
    /**
     * Backing list assigned from the caller, so changes the caller makes appear here; makeRoom
     * reads list.get(0), so it must not be empty when a room is made.
     */
    private ArrayList<RoomVo> list;
    private int contentLayoutId, progressLayoutId, keywordLayoutId, adLayoutId;

    /* dialog */
    private AlertDialog userWaitDialog;

    /* Ad */
    private AdLoader adLoader;

    /* text view */
    private TextView pauseTextView;


    /**
     * The context inflates rows, reads strings and colours, builds AlertDialogs and starts
     * RoomActivity, so it has to be one that can show dialogs.
     */
    public RoomListAdapter(int contentLayoutId, int progressLayoutId, int keywordLayoutId, int adLayoutId,
                           ArrayList<RoomVo> list, Context context) {
        this.contentLayoutId = contentLayoutId;
        this.progressLayoutId = progressLayoutId;
        this.keywordLayoutId = keywordLayoutId;
        this.adLayoutId = adLayoutId;
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Click listeners are attached once per created holder rather than per bind, so they look
        // up the row with getAdapterPosition at click time instead of capturing a position.
        if (viewType == CONTENT_TYPE) {
            View contentView = LayoutInflater.from(context).inflate(contentLayoutId, parent, false);
            RoomVoListContentHolder contentHolder = new RoomVoListContentHolder(contentView);
            setClickListeners(contentHolder);
            return contentHolder;
        } if (viewType == PROGRESS_TYPE) {
            View contentView = LayoutInflater.from(context).inflate(progressLayoutId, parent, false);
            ProgressLoadingHolder progressHolder = new ProgressLoadingHolder(contentView);
            return progressHolder;
        } else if (viewType == KEYWORD_TYPE) {
            View contentView = LayoutInflater.from(context).inflate(keywordLayoutId, parent, false);
            RoomVoKeywordHolder adHolder = new RoomVoKeywordHolder(contentView);
            setClickListeners(adHolder);
            return adHolder;
        } else {
            // Ad rows start loading a native ad as soon as the holder is created; a recycled ad
            // holder is rebound without loading again.
            View contentView = LayoutInflater.from(context).inflate(adLayoutId, parent, false);
            NativeAdHolder adHolder = new NativeAdHolder(contentView);
            showAd(contentView);
            return adHolder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only room rows are bound; progress, keyword and ad rows keep whatever their layout or
        // the ad loader put into them.
        if (holder instanceof RoomVoListContentHolder) {
            RoomVoListContentHolder rHolder = (RoomVoListContentHolder) holder;
            RoomVo vo = list.get(position);

            rHolder.roomNameTextView.setText(vo.getRoomName());
            rHolder.userCountTextView.setText(vo.getUserCount() + context.getString(R.string.person_unit));
            rHolder.timestampTextView.setText(MainActivity.getDateStr(vo.getTimestamp(), context));

            /* set gender text and color */
            int gender = vo.getMyGender();
            // Code 1 is female and 0 male; any other value, including the two-digit codes
            // modifyRoomInfo writes once a second user joins (for example 10), shows "?" with the
            // theme colour.
            if (gender == 1) {
                rHolder.genderTextView.setText(context.getString(R.string.female));

                /* tint color as gender is female */
                rHolder.genderTextView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.pink)));
                // All three tags share the tint so the row reads as one colour.
                rHolder.mbtiTextView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.pink)));
                rHolder.birthdayTextView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.pink)));
            } else if (gender == 0) {
                rHolder.genderTextView.setText(context.getString(R.string.male));

                /* tint color as gender is male */
                rHolder.genderTextView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.dark_blue)));
                rHolder.mbtiTextView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.dark_blue)));
                rHolder.birthdayTextView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.dark_blue)));
            } else {
                rHolder.genderTextView.setText("?");

                /* tint color as gender is unknown */
                rHolder.genderTextView.setBackgroundTintList(ColorStateList.valueOf(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, context)));
                rHolder.mbtiTextView.setBackgroundTintList(ColorStateList.valueOf(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, context)));
                rHolder.birthdayTextView.setBackgroundTintList(ColorStateList.valueOf(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, context)));
            }

            /* set room url as image view */
            Glide
                    .with(context)
                    .load(vo.getRoomImageUrl())
                    .placeholder(getRoomDrawableId(gender))
                    .into(rHolder.roomImageView);

            rHolder.userNameTextView.setText(vo.getMyName());
            // getMyMbti must not be null; it is upper-cased for display whatever case it was
            // stored in.
            rHolder.mbtiTextView.setText(vo.getMyMbti().toUpperCase());
            // Keeps only the text before the first "-", so a birthday of "1998-05-03" shows
            // "#1998"; a value with no "-" is shown whole, and a null birthday would throw.
            rHolder.birthdayTextView.setText("#" + vo.getMyBirthday().split("-")[0].trim());

            /* set visibility me text view as room is one people and me */
            int roomUserCount = vo.getUserCount();
            Map<String, Boolean> userMap = vo.getUserMap();
            // The "me" label shows only when the room has exactly one user and that user map
            // contains the current uid; SplashActivity.userVo must be non-null here because getUid
            // is called on it.
            if (roomUserCount == 1 && userMap != null && userMap.get(SplashActivity.userVo.getUid()) != null) {
                rHolder.meTextView.setVisibility(View.VISIBLE);
            } else {
                rHolder.meTextView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row per list entry, including the progress, keyword and ad placeholders.
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        RoomVo vo = list.get(position);

        switch (vo.getViewType()) {
            case CONTENT:
                return CONTENT_TYPE;
            case PROGRESS:
                return PROGRESS_TYPE;
            case KEYWORD:
                return KEYWORD_TYPE;
            default:
                return AD_TYPE;
        }
    }

    /* connect chat room or make room on click */
    private void setClickListeners(RecyclerView.ViewHolder holder) {
        if (holder instanceof RoomVoListContentHolder) {
            RoomVoListContentHolder rHolder = (RoomVoListContentHolder) holder;
            rHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Login is checked first; when it fails, loginCheck may open the chat
                    // fragment's login sheet and nothing else happens.
                    if (!loginCheck()) {
                        return;
                    }
                    int position = rHolder.getAdapterPosition();
                    // NO_POSITION means the holder is being removed or not yet laid out, so the
                    // user is asked to tap again instead of indexing the list with -1.
                    if (position == RecyclerView.NO_POSITION) {
                        MainActivity.showToast(context, context.getString(R.string.click_again), Toast.LENGTH_SHORT);
                        return;
                    }

                    RoomVo vo = list.get(position);
                    String roomId = vo.getRoomId();
                    showChatStartDialog(roomId);
                }
            });
        } else {
            // Any holder other than a room holder is cast to the keyword holder;
            // onCreateViewHolder only passes these two kinds here.
            RoomVoKeywordHolder rHolder = (RoomVoKeywordHolder) holder;
            rHolder.makeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!loginCheck()) {
                        return;
                    }
                    int position = rHolder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        MainActivity.showToast(context, context.getString(R.string.click_again), Toast.LENGTH_SHORT);
                        return;
                    }

                    showMakeRoomDialog();
                }
            });
        }
    }

    /**
     * A positive clover count leads to the confirm dialog, zero or less to the reward-ad offer;
     * userVo must be non-null, which the click listener's loginCheck ensures.
     */
    public void showChatStartDialog(String roomId) {
        if (SplashActivity.userVo.getClover() > 0) {
            showUseCloverDialog(roomId);
        } else {
            showNoCloverDialog(roomId);
        }
    }

    private void showUseCloverDialog(String roomId) {
        // OK joins the room through connectRoom and then closes the dialog; the shown count is the
        // cached local value plus a unit string.
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_use_clover, null);
        TextView cloverCountTextView = view.findViewById(R.id.dialog_clover_count_text_view);
        AppCompatButton okButton = view.findViewById(R.id.dialog_clover_ok_button);
        AppCompatButton cancelButton = view.findViewById(R.id.dialog_clover_cancel_button);

        cloverCountTextView.setText(SplashActivity.userVo.getClover() + context.getString(R.string.unit));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing in this class changes the clover count on this path.
                connectRoom(roomId);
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

    private void showNoCloverDialog(String roomId) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_no_clover, null);
        AppCompatButton okButton = view.findViewById(R.id.dialog_no_clover_ok_button);
        AppCompatButton cancelButton = view.findViewById(R.id.dialog_no_clover_cancel_button);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no MainActivity instance, OK does nothing and the dialog stays open.
                if (MainActivity._MainActivity != null) {
                    MainActivity._MainActivity.showRewardAd(new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            // The reward adds 2 to the current count, so 0 becomes 2; when logged
                            // out getCloverCount gives -1, and -1 + 2 = 1 passes setCloverCount's
                            // first guard, but its login check then skips the write.
                            int oldCloverCount = getCloverCount();
                            setCloverCount(oldCloverCount + 2);
                            MainActivity.showToast(context, context.getString(R.string.get_clover), Toast.LENGTH_SHORT);

                            // The success flag, launch code and room id are left in MainActivity
                            // static fields; this class does not read them again, so the room is
                            // not joined from here.
                            MainActivity.isRewardSuccess = true;
                            MainActivity.isLaunchFlag = 101;
                            MainActivity.roomId = roomId;
                        }
                    }, null);
                    dialog.dismiss();
                }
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
     * -1 marks "no logged-in user", so it cannot be mistaken for a real count of zero.
     */
    private int getCloverCount() {
        if (SplashActivity.isLogined() && SplashActivity.userVo != null) {
            return SplashActivity.userVo.getClover();
        }
        return -1;
    }

    /* 사용자 clover 개수 업데이트 */
    private void setCloverCount(int cloverCount) {
        // Counts of zero or less are ignored, so this method cannot lower the count to zero.
        if (cloverCount <= 0)
            return;

        if (SplashActivity.isLogined() && SplashActivity.userVo != null
                && SplashActivity.firebaseFirestore != null) {

            // Writes the count to the user's Firestore document keyed by uid; the local userVo and
            // the profile screen change only after the write succeeds, so a failed write leaves
            // the local count as it was.
            SplashActivity.firebaseFirestore
                    .collection("users")
                    .document(SplashActivity.userVo.getUid())
                    .update("clover", cloverCount)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                Log.d("Test", "클로버 업데이트 완료");
                                SplashActivity.userVo.setClover(cloverCount);
                                if (ProfileFragment._ProfileFragment != null) {
                                    ProfileFragment._ProfileFragment.updateUI();
                                }
                            } else {
                                Log.d("Test", "클로버 업데이트 실패");
                            }
                        }
                    });
        }
    }

    /**
     * True only when logged in with a loaded userVo; otherwise the chat fragment, if it exists,
     * shows its bottom sheet and the caller must stop.
     */
    public boolean loginCheck() {
        if (SplashActivity.isLogined() && SplashActivity.userVo != null) {
            return true;
        } else {
            if (ChatFragment._ChatFragment != null) {
                ChatFragment._ChatFragment.showBottomSheetDialog();
            }
            return false;
        }
    }

    /**
     * The wait dialog is built once by createUserWaitDialog and reused on later calls.
     */
    private void showProgressBar() {
        createUserWaitDialog();
        userWaitDialog.show();
    }

    private void dismissProgressBar() {
        if (userWaitDialog != null) {
            userWaitDialog.dismiss();
        }
    }

    /**
     * Hides the chat fragment's own progress bar, which is separate from userWaitDialog.
     */
    private void dismissFragmentProgressBar() {
        if (ChatFragment._ChatFragment != null) {
            ChatFragment._ChatFragment.dismissProgressBar();
        }
    }

    /* connect another's chat room */
    public void connectRoom(String roomId) {
        /* guard */
        if (!SplashActivity.isLogined() || SplashActivity.userVo == null
                || SplashActivity.firebaseDatabase == null) {
            // Without a login, user or database handle, a toast is shown and the method returns
            // before any read.
            showRoomLoginError();
            return;
        }

        Log.d("Test", "connect room: " + roomId);

        /* show progress bar */
        if (ChatFragment._ChatFragment != null) {
            // From here on, each exit path below hides this bar again, through
            // dismissFragmentProgressBar or launchRoomActivity.
            ChatFragment._ChatFragment.showProgressBar();
        }

        /* Access database and enter gathered room */
        DatabaseReference reference = SplashActivity.firebaseDatabase.getReference("rooms/" + roomId);
        // A single read of the room, not a live listener; the callback runs later on the main
        // thread.
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                /* guard */
                if (snapshot == null || !snapshot.exists()) {
                    // A room that no longer exists just hides the progress bar, with no message.
                    dismissFragmentProgressBar();
                    return;
                }

                /* db vo */
                DBRoomVo vo = snapshot.getValue(DBRoomVo.class);

                /* get users in room */
                Map<String, Boolean> userMap = vo.getUsers();

                /* 상대방이 나간 상태 */
                if (userMap.size() == 1) {
                    // In a one-user room the current user re-enters with isFirst false if they are
                    // that user; otherwise they try to take the free seat.
                    if (userMap.get(SplashActivity.userVo.getUid()) != null) {
                        MainActivity.showToast(context, context.getString(R.string.already_in), Toast.LENGTH_SHORT);
                        launchRoomActivity(roomId, false);
                    } else {
                        // The transaction re-reads the room at the server, so two users racing for
                        // the same seat cannot both be added.
                        reference.runTransaction(new Transaction.Handler() {
                            @NonNull
                            @Override
                            public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                                DBRoomVo current = currentData.getValue(DBRoomVo.class);
                                if (current == null) {
                                    // The first attempt may see no local value; returning it
                                    // unchanged lets the database retry with the server copy.
                                    return Transaction.success(currentData);
                                }
                                if (current.getUsers() == null || current.getUsers().size() != 1) {
                                    // Aborts when the seat was taken meanwhile, which reaches
                                    // onComplete as not committed and shows the full-room toast.
                                    return Transaction.abort();
                                }
                                modifyRoomInfo(current);
                                currentData.setValue(current);
                                return Transaction.success(currentData);
                            }

                            @Override
                            public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData) {
                                // Joining counts as done only when committed with data present; a
                                // room deleted meanwhile commits as empty and falls to the
                                // full-room toast.
                                if (committed && currentData != null && currentData.exists()) {
                                    launchRoomActivity(roomId, true);
                                } else {
                                    MainActivity.showToast(context, context.getString(R.string.full_room), Toast.LENGTH_SHORT);
                                    dismissFragmentProgressBar();
                                }
                            }
                        });
                    }
                    // The transaction completes later, so the wait dialog closes before its
                    // outcome is known; the fragment bar stays until onComplete.
                    dismissProgressBar();
                } else {
                    // In a room with two or more users, a member re-enters with isFirst false and
                    // anyone else is told the room is full.
                    if (userMap.get(SplashActivity.userVo.getUid()) != null) {
                        launchRoomActivity(roomId, false);
                    } else {
                        MainActivity.showToast(context, context.getString(R.string.full_room), Toast.LENGTH_SHORT);
                        dismissFragmentProgressBar();
                    }
                    dismissProgressBar();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // The database error message is shown to the user as it is.
                MainActivity.showToast(context, error.getMessage(), Toast.LENGTH_SHORT);
                dismissFragmentProgressBar();

            }
        });
    }

    /**
     * Appends the joining user to the room's comma-joined per-user fields, creator first and
     * joiner second, changing vo in place inside the transaction; the user count is set to 2
     * rather than incremented.
     */
    private void modifyRoomInfo(DBRoomVo vo) {
        vo.getUsers().put(SplashActivity.userVo.getUid(), true);
        vo.setUserCount(2);
        // Same "count_millis" form makeRoom writes as "1_" plus its timestamp, with the count now
        // 2 and the join time.
        vo.setUserCountAndTimestamp("2_" + System.currentTimeMillis());

        String existMbtiList = vo.getMyMbti();
        String existBirthdayList = vo.getMyBirthday();
        int existGenderValue = vo.getMyGender();
        String existUserNameList = vo.getMyName();
        String existProfileUrl = vo.getRoomImageUrl();

        // MBTI is appended lower-cased, so an existing "intj" and a joiner's "ENFP" become
        // "intj,enfp".
        String newMbti = existMbtiList + "," + SplashActivity.userVo.getMbtiType().toLowerCase();
        String newBirthday = existBirthdayList + "," + SplashActivity.userVo.getBirthday();
        String newUserName = existUserNameList + "," + SplashActivity.userVo.getUserName();
        // Gender is packed as two digits, creator then joiner: a female creator (1) and a male
        // joiner (0) give 1 * 10 + 0 = 10.
        int newGender = (existGenderValue * 10) + SplashActivity.userVo.getGender();

        String newProfileUrl;
        // A missing or empty profile URL still appends a comma, so "a.jpg" becomes "a.jpg," and
        // the list keeps one slot per user.
        if (SplashActivity.userVo.getProfileUrl() == null
                || SplashActivity.userVo.getProfileUrl().isEmpty()) {
            newProfileUrl = existProfileUrl + ",";
        } else {
            newProfileUrl = existProfileUrl + "," + SplashActivity.userVo.getProfileUrl();
        }

        vo.setMyMbti(newMbti);
        vo.setMyBirthday(newBirthday);
        vo.setMyName(newUserName);
        vo.setMyGender(newGender);
        vo.setRoomImageUrl(newProfileUrl);
    }

    private void makeRoom(String roomTitle) {
        /* guard */
        if (!SplashActivity.isLogined() || SplashActivity.userVo == null
                || SplashActivity.firebaseDatabase == null) {
            // Without a login, user or database handle, a toast is shown and no room is written.
            showRoomLoginError();
            return;
        }

        Map<String, Boolean> users = new HashMap<String, Boolean>() {{
            // The creator is the only entry of the new room's user map.
            put(SplashActivity.userVo.getUid(), true); // 본인의 아이디 추가
        }};

        // push creates a unique key on the client before any write, so the room id is known in
        // advance for the room record and for the intent.
        DatabaseReference reference = SplashActivity.firebaseDatabase.getReference().child("rooms").push();
        String roomId = reference.getKey();
        list.get(0).getMbtiTypeInt();
        list.get(0).getAgeStartInt();
        list.get(0).getAgeEndInt();
        list.get(0).getGenderCheckInt();
        list.get(0).getDistanceInt();
        // A null result means a location permission was missing and has been requested, or no
        // cached fix was found; either way the room is not made and the user must try again.
        double[] latLon = getLatLon();
        if (latLon == null || latLon.length != 2) {
            MainActivity.showToast(context, context.getString(R.string.need_to_permission), Toast.LENGTH_SHORT);
            dismissProgressBar();
            return;
        }

        // One timestamp feeds both the timestamp field and "1_" plus timestamp, so the two agree.
        long timestamp = System.currentTimeMillis();
        // The creator's name, MBTI, birthday, gender and profile URL fill the single-user fields
        // that modifyRoomInfo later extends, and latitude comes before longitude as getLatLon
        // returns them.
        DBRoomVo vo = new DBRoomVo(1, users, roomId, roomTitle, SplashActivity.userVo.getProfileUrl(),
                "", timestamp, 0, 1900, 2023,
                2, 0, latLon[0], latLon[1], SplashActivity.userVo.getUserName(),
                SplashActivity.userVo.getMbtiType(), SplashActivity.userVo.getBirthday(), SplashActivity.userVo.getGender(),
                "1_" + timestamp, null, null);

        // RoomActivity opens only after the write succeeds; a failed write is only logged.
        reference.setValue(vo).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    launchRoomActivity(roomId, true);
                } else {
                    Log.d("Test", "snapshot 감지 실패");
                }
            }
        });

        // This log runs right after setValue is issued, before the write has completed.
        Log.d("Test", "채팅방 개설 완료");
    }

    private void showRoomLoginError() {
        MainActivity.showToast(context, context.getString(R.string.login_for_chat), Toast.LENGTH_SHORT);
        dismissProgressBar();
    }

    /**
     * isFirst is true after creating a room or taking a seat, false when re-entering a room the
     * user is already in.
     */
    private void launchRoomActivity(String roomId, boolean isFirst) {
        if (ChatFragment._ChatFragment != null) {
            ChatFragment._ChatFragment.dismissProgressBar();
        }

        Intent intent = new Intent(context, RoomActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("isFirst", isFirst);
        context.startActivity(intent);
    }

    /**
     * Built only once; later calls return at once, and the exit text cancels the dialog.
     */
    private void createUserWaitDialog() {
        if (userWaitDialog != null)
            return;

        userWaitDialog = new AlertDialog.Builder(context).create();
        View userWaitView = LayoutInflater.from(context).inflate(R.layout.dialog_user_wait, null);
        pauseTextView = userWaitView.findViewById(R.id.dialog_user_wait_exit_text_view);
        pauseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userWaitDialog.cancel();
            }
        });

        userWaitDialog.setView(userWaitView);
        userWaitDialog.create();
    }

    /* get lon and lat from the where user is */
    @Nullable
    private double[] getLatLon() {
        /* declare */
        Location location;
        // Needs the MainActivity instance and both fine and coarse location permission; checks
        // stop at the first missing one, so only that permission is requested on this call.
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        /* guard */
        if (MainActivity._MainActivity == null
                || !checkPermission(MainActivity._MainActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                || !checkPermission(MainActivity._MainActivity,Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return null;
        }

        // Only the network provider's cached fix is used; with none, a one-shot update is
        // requested so a later attempt can find a fix, and this call still returns null.
        location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location == null) {
            MainActivity.showToast(context, context.getString(R.string.location_error), Toast.LENGTH_SHORT);
            LocationListener locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(@NonNull Location location) {
                    double lon = location.getLongitude();
                    double lat = location.getLatitude();
                    Log.d("Test", "lon: " + lon);
                    Log.d("Test", "lat: " + lat);
                    // The listener removes itself after the first fix, so updates requested with
                    // zero interval and distance stop at once.
                    lm.removeUpdates(this);

                }
            };
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);

            return null;
        }
        // Latitude first, longitude second, the order makeRoom passes them on in.
        return new double[] {location.getLatitude(), location.getLongitude()};
    }

    private boolean checkPermission(Activity activity, String permission) {
        // When not granted, the permission request is started without waiting for the answer, so
        // the caller sees false even if the user grants it moments later.
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions(activity, new String[] {permission}, 1235);
            return false;
        }
    }

    /* calculate distance a to b */
    private double getDistanceAtoB(double latA, double lonA, double latB, double lonB) {
        /* declare */
        Location locationA = new Location("A");

        /* set */
        locationA.setLatitude(latA);
        locationA.setLongitude(lonA);

        /* declare */
        Location locationB = new Location("B");

        /* set */
        locationB.setLatitude(latB);
        locationB.setLongitude(lonB);

        /* get distance by double type */
        double distance = locationA.distanceTo(locationB);
        // Location.distanceTo gives the distance in metres as a float, widened here to double.
        return distance;
    }

    /* trans double distance value to string */
    private String transDistanceDoubleToStr(double distance) {
        /* double to int to truncate decimal point */
        int dIntValue = (int) distance;

        /* calc */
        int km = dIntValue / 1000;
        // The value is truncated first, so 1534.9 m becomes 1534, giving km 1 and "1km", while
        // 999.9 m gives km 0 and "999m".
        int m = dIntValue % 1000;

        if (km == 0) {
            return m + "m";
        } else {
            return km + "km";
        }
    }

    private void showMakeRoomDialog() {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_make_room, null);
        EditText editText = view.findViewById(R.id.dialog_make_room_edit_text);
        TextView okTextView = view.findViewById(R.id.dialog_make_room_ok_text_view);
        TextView cancelTextView = view.findViewById(R.id.dialog_make_room_cancel_text_view);

        // Only an empty name is rejected and the dialog stays open; a name of only spaces is
        // accepted.
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String input = editText.getText().toString();
                if (input == null || input.isEmpty()) {
                    MainActivity.showToast(context, context.getString(R.string.input_room_name), Toast.LENGTH_SHORT);
                    return;
                }
                // The dialog closes even if makeRoom returns early for missing login or location.
                makeRoom(input);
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

    private void showAd(View contentView) {
        // Each ad holder creates its own loader, and the field keeps only the most recent one.
        adLoader = MainActivity.getNativeAdLoader(contentView, context, R.string.ad_test_native_id, R.id.native_ad_item_view);
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private int getRoomDrawableId(int genderCode) {
        // Placeholder picked from the gender code: 0 man, 1 woman, and any other value, including
        // two-digit two-user codes such as 10, the generic user icon.
        switch (genderCode) {
            case 0:
                return R.drawable.ic_man;
            case 1:
                return R.drawable.ic_woman;
            default:
                return R.drawable.ic_user;
        }
    }
}
