/*
 * Shows the logged-in user's chat room list and drives random-chat matching. On creation it
 * restores filter settings from the "pref_chat" preferences, builds a RecyclerView over a list it
 * shares with MainRoomListAdapter, and fills that list by attaching short-lived Realtime Database
 * listeners to each room id stored on SplashActivity.userVo. Rooms are inserted in descending
 * timestamp order below an ad row. A bottom sheet edits the mbti, birth-year, gender and region
 * filters and writes each change straight to preferences; starting a match builds a Firestore
 * users query from them and opens a chat with the first result that also passes the local checks.
 * A static instance field lets other screens trigger refreshes while the view exists.
 */
package com.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.activity.AlarmActivity;
import com.activity.MainActivity;
import com.activity.MyCloverActivity;
import com.activity.R;
import com.activity.SplashActivity;
import com.adapter.MainRoomListAdapter;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.manager.PreferenceManager;
import com.vo.AlarmVo;
import com.vo.DBRoomVo;
import com.vo.RoomVo;
import com.vo.UserVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatFragment extends Fragment {

    private final String TAG = "Test";
    private View rootView;

    /**
     * Built once in configRecyclerView over the same list object as the list field, so every
     * change to list must be followed by a notify call on this adapter.
     */
    private MainRoomListAdapter adapter;
    private AlertDialog emdDialog;
    private AlertDialog userWaitDialog;
    /**
     * Generation counter for random-chat searches: checkEmptyRoom snapshots it before querying and
     * drops the result if the wait dialog's exit button has incremented it meanwhile.
     */
    private int randomChatSearchId;

    private View dividerView;
    private ProgressBar progressBar;
    private ImageView randomChatImageView;
    private ImageView alarmImageView;
    private ImageView notiImageView;
    private LinearLayout emptyLayout;
    private RecyclerView recyclerView;
    /**
     * Points at the fragment between onCreateView and onDestroyView and is null otherwise; the
     * static updateAllUI reaches the instance only through it.
     */
    public static ChatFragment _ChatFragment;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Login prompt taken from MainActivity in initVars; it stays null when
     * MainActivity._MainActivity is null at that moment.
     */
    private BottomSheetDialog bottomSheetDialog;
    private LinearLayout needLoginLayout;

    /**
     * Region codes at three levels, as last read from preferences; a lower-level code is kept only
     * while it starts with the code above it (see showSelectDialog).
     */
    private String emdCode;
    private String sidoCode;
    private String siggCode;

    /**
     * Rows shown by the adapter; after setRoomList, index 0 holds the ad row and content rows
     * follow in descending timestamp order.
     */
    private ArrayList<RoomVo> list;

    /**
     * Labels for the mbti filter: index 0 is the unchecked label meaning any type and indices 1 to
     * 16 are the types, so mbtiTypeInt is a direct index into this array.
     */
    private String[] mbtiArr;
    /**
     * Most specific non-empty region code: emd, else sigg, else sido. Length 2 is treated as a
     * sido code, length 5 as a sigg code, and any other length as an emd code.
     */
    private String code;
    /**
     * Filter values mirrored in the pref_chat preferences under keys of the same names;
     * genderCheckInt uses 0, 1 and 2, with 2 meaning no gender filter, and the age bounds are
     * birth years.
     */
    private int mbtiTypeInt;
    private int ageStartInt;
    private int ageEndInt;
    private int genderCheckInt;
    private int distanceInt;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated first because initVars looks every view up from rootView.
        rootView = inflater.inflate(R.layout.fragment_chat, container, false);

        // Published before updateUI runs, since updateUI calls dismissBottomSheetDialog through
        // this static field.
        _ChatFragment = this;

        // Order matters: views and filter values must exist before the listeners, the adapter and
        // the first room load use them.
        initVars();

        setVars();

        setClickListeners();

        configRecyclerView();

        // Either shows the need-login layout or starts loading rooms into the adapter just
        // created.
        updateUI();

        return rootView;
    }

    private void initVars() {
        dividerView = rootView.findViewById(R.id.fragment_chat_divider_view);
        progressBar = rootView.findViewById(R.id.fragment_chat_progress_bar);
        // The login bottom sheet is shared with MainActivity; the guard only avoids dereferencing
        // a missing activity instance.
        if (MainActivity._MainActivity != null) {
            bottomSheetDialog = MainActivity._MainActivity.getLoginBottomSheetDialog();
        }
        recyclerView = rootView.findViewById(R.id.fragment_chat_recycler_view);
        swipeRefreshLayout = rootView.findViewById(R.id.fragment_chat_swipe_layout);
        showProgressBar();

        mbtiArr = new String[]{getString(R.string.unchecked2), "INTJ", "INTP", "ENTJ", "ENTP", "INFJ", "INFP", "ENFJ", "ENFP", "ISTJ", "ISFJ", "ESTJ", "ESFJ", "ISTP", "ISFP", "ESTP", "ESFP"};
        randomChatImageView = rootView.findViewById(R.id.fragment_chat_random_chat_image_view);
        needLoginLayout = rootView.findViewById(R.id.fragment_chat_need_login_layout);
        emptyLayout = rootView.findViewById(R.id.fragment_chat_empty_layout);
        alarmImageView = rootView.findViewById(R.id.fragment_chat_note_alarm_image_view);
        notiImageView = rootView.findViewById(R.id.fragment_chat_note_alarm_noti_image_view);
    }

    private void setVars() {
        // Pull-to-refresh reloads every room from scratch; each listener branch in setRoomList
        // clears the refreshing spinner again.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setRoomList();
            }
        });

        // A stored -1 is treated as never set by the checks below, which replace it with a default
        // and write that default back.
        mbtiTypeInt = PreferenceManager.getInt(getContext(), "mbtiTypeInt", "pref_chat");
        ageStartInt = PreferenceManager.getInt(getContext(), "ageStartInt", "pref_chat");
        ageEndInt = PreferenceManager.getInt(getContext(), "ageEndInt", "pref_chat");
        genderCheckInt = PreferenceManager.getInt(getContext(), "genderCheckInt", "pref_chat");
        distanceInt = PreferenceManager.getInt(getContext(), "distanceInt", "pref_chat");
        sidoCode = PreferenceManager.getString(getContext(), "sidoCode", "pref_chat");
        siggCode = PreferenceManager.getString(getContext(), "siggCode", "pref_chat");
        emdCode = PreferenceManager.getString(getContext(), "emdCode", "pref_chat");

        // Picks the most specific region: for sido "AB", sigg "ABCDE" and emd "" the code becomes
        // "ABCDE".
        if (!emdCode.isEmpty()) {
            code = emdCode;
        } else if (!siggCode.isEmpty()) {
            code = siggCode;
        } else {
            code = sidoCode;
        }

        if (mbtiTypeInt == -1) {
            mbtiTypeInt = 0;
            PreferenceManager.setInt(getContext(), "mbtiTypeInt", mbtiTypeInt, "pref_chat");
        }

        if (ageStartInt == -1) {
            // A lower bound of 1900 matches the first entry of the birth-year pickers, so the
            // default range starts fully open.
            ageStartInt = 1900;
            PreferenceManager.setInt(getContext(), "ageStartInt", ageStartInt, "pref_chat");
        }

        if (ageEndInt == -1) {
            // The default upper bound is the current year as formatted by SimpleDateFormat, which
            // is also the last entry of the birth-year pickers.
            ageEndInt = Integer.valueOf(new SimpleDateFormat("yyyy").format(System.currentTimeMillis()));
            PreferenceManager.setInt(getContext(), "ageEndInt", ageEndInt, "pref_chat");
        }

        if (genderCheckInt == -1) {
            // Default 0 is the first gender option; with 0 the match query still filters on
            // gender, since only 2 skips that filter.
            genderCheckInt = 0;
            PreferenceManager.setInt(getContext(), "genderCheckInt", genderCheckInt, "pref_chat");
        }

        if (distanceInt == -1) {
            distanceInt = 0;
            PreferenceManager.setInt(getContext(), "distanceInt", distanceInt, "pref_chat");
        }

        // Refreshes the alarm badge now that the view references exist.
        setNotiVars();
    }

    /* 메인 알림 */
    public void setNotiVars() {
        // Shows the badge only when the newest stored alarm is newer than the lastTime mark in
        // pref_note_alarm; e.g. alarms at 100 and 250 with lastTime 200 give a maximum of 250 >
        // 200, so the badge shows.
        List<AlarmVo> alarmVoList = PreferenceManager.getAlarmVoAll(getContext(), "pref_note_alarm");
        long lastTime = PreferenceManager.getLong(getContext(), "lastTime", "pref_note_alarm");

        if (alarmVoList == null || alarmVoList.isEmpty()) {
            notiImageView.setVisibility(View.GONE);

            return;
        }

        // The maximum starts at 0, so a list whose timestamps are all 0 or negative falls into the
        // hide branch below.
        long maxTimestamp = 0;

        for (int i = 0; i < alarmVoList.size(); i++) {
            AlarmVo alarmVo = alarmVoList.get(i);

            if (alarmVo.getTimestamp() > maxTimestamp) {
                maxTimestamp = alarmVo.getTimestamp();
            }
        }

        if (maxTimestamp == 0) {
            notiImageView.setVisibility(View.GONE);

            return;
        }

        if (maxTimestamp > lastTime) {
            notiImageView.setVisibility(View.VISIBLE);
        } else {
            notiImageView.setVisibility(View.GONE);
        }
    }

    private void setClickListeners() {
        // Opens the filter sheet without a login check; the check happens on the sheet's start
        // button.
        randomChatImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRandomChatBottom();
            }
        });

        alarmImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users get the login sheet instead of the alarm screen.
                if (!loginCheck()) return;

                Intent intent = new Intent(getContext(), AlarmActivity.class);
                intent.putExtra("index", 1);
                startActivity(intent);
                // The badge is hidden right away; setNotiVars shows it again later if lastTime in
                // pref_note_alarm still predates the newest alarm.
                notiImageView.setVisibility(View.GONE);
            }
        });

        needLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is ignored: loginCheck is called only to show the login sheet when
                // logged out.
                loginCheck();
            }
        });
    }

    private void configRecyclerView() {
        // The list must exist before the adapter is built, because the adapter receives this
        // reference and all later changes go through it.
        setAdapterList();
        adapter = new MainRoomListAdapter(R.layout.fragment_chat_main_content_item, R.layout.loading_progress_bar_layout, R.layout.native_ad_item, list, getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void setAdapterList() {
        // Keeps the same ArrayList instance when one exists so the adapter's reference stays
        // valid; clearing rather than replacing it matters.
        if (list == null) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public static void updateAllUI() {
        // Called from outside this fragment, possibly when its view is gone, so each use of the
        // instance is null-guarded.
        if (_ChatFragment != null) {
            _ChatFragment.dismissBottomSheetDialog();
        }

        // Without Firestore nothing can be refetched; otherwise users/{uid} is read and, on
        // success, replaces SplashActivity.userVo so setRoomList sees the current room map and
        // blacklist.
        if (SplashActivity.firebaseFirestore == null) {
            return;
        }

        // 로그인한 유저 불러오기
        SplashActivity.firebaseFirestore.collection("users").document(SplashActivity.userVo.getUid()).get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        Log.d("Test", "updateAllUI 성공");
                        // Replaces the shared user object wholesale; toObject yields null when the
                        // document does not exist.
                        SplashActivity.userVo = documentSnapshot.toObject(UserVo.class);

                        if (_ChatFragment != null) {
                            // The room list is rebuilt only after the new user data has arrived,
                            // so it uses the refreshed rooms map.
                            _ChatFragment.setRoomList();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.d("Test", "updateAllUI 실패: " + e);
            }
        });
    }

    public void updateUI() {
        // The logged-out path leaves the list untouched and only shows the login prompt.
        if (!SplashActivity.isLogined() || SplashActivity.userVo == null) {
            showNeedLoginLayout();

            return;
        }

        // Reached through the static field; when called from onCreateView it is this same
        // instance.
        _ChatFragment.dismissBottomSheetDialog();
        hideNeedLoginLayout();
        setRoomList();
    }

    private void setRoomList() {
        // Same guards as updateUI plus the Realtime Database handle, which the per-room listeners
        // need.
        if (!SplashActivity.isLogined() || SplashActivity.userVo == null || SplashActivity.firebaseDatabase == null) {
            swipeRefreshLayout.setRefreshing(false);
            dismissProgressBar();
            showNeedLoginLayout();

            return;
        }

        // Old rows are dropped before reloading so rooms removed from the user's map disappear;
        // the listeners re-add the rest as their data arrives.
        list.clear();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        Map<String, String> roomsMap = SplashActivity.userVo.getRooms();
        // Room ids are the keys of userVo.getRooms(); the key sort only fixes the order in which
        // listeners are attached, while display order comes from sortingInsert.
        List<String> sortedList = toSortedList(roomsMap);

        if (sortedList == null || sortedList.isEmpty()) {
            swipeRefreshLayout.setRefreshing(false);
            dismissProgressBar();
            showEmptyLayout();

            return;
        }

        // Ad placeholder: its timestamp Long.MAX_VALUE - 1 is larger than any real room time, so
        // sortingInsert places every room after it and sortRoomVoList keeps it at index 0. Its
        // null roomId never matches a room's id.
        list.add(new RoomVo(0, null, null, null, null, null, Long.MAX_VALUE - 1, 0, 0, 0, 0, 0, 0, 0, null, null, null, 0, 0, null, null, null, RoomVo.ViewType.AD));

        for (int i = 0; i < sortedList.size(); i++) {
            String roomId = sortedList.get(i);

            showProgressBar();

            DatabaseReference reference = SplashActivity.firebaseDatabase.getReference("rooms/" + roomId);
            // keepSynced asks the client to keep this room's data synchronized locally, even after
            // the listener below is removed.
            reference.keepSynced(true);
            // One listener per room; callbacks run independently and in any order, each inserting
            // or updating its own row.
            reference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot != null && snapshot.exists()) {
                        DBRoomVo DBRoomVo = snapshot.getValue(com.vo.DBRoomVo.class);

                        // The snapshot exists but does not map to a DBRoomVo, so the room's id is
                        // removed from the user's rooms and roomsMeta in Firestore.
                        if (DBRoomVo == null) {
                            // 해당 채팅방이 삭제된 경우
                            dismissProgressBar();
                            swipeRefreshLayout.setRefreshing(false);

                            deleteUserInfoRooms(roomId);
                            return;
                        } else if (DBRoomVo.getMyName() == null || DBRoomVo.getMyName().isEmpty()) {
                            // 이름이 없는 채팅방은 삭제
                            SplashActivity.firebaseDatabase.getReference("rooms/" + roomId).removeValue();
                            // Nameless rooms are deleted both from rooms/{roomId} in the Realtime
                            // Database and from the user's document.
                            deleteUserInfoRooms(roomId);
                            return;
                        } else {
                            // 정상적인 채팅방들이 리스트에 추가되는 부분

                            if (isBlackList(DBRoomVo)) {
                                // Rooms that include any blacklisted user are skipped, and this
                                // listener is removed immediately so later updates cannot add the
                                // row.
                                dismissProgressBar();
                                swipeRefreshLayout.setRefreshing(false);
                                reference.removeEventListener(this);
                                return;
                            }

                            RoomVo roomVo = new RoomVo(DBRoomVo, RoomVo.ViewType.CONTENT);
                            // Inserts by timestamp, or moves an existing row with the same roomId,
                            // so repeated callbacks for one room never duplicate it.
                            sortingInsert(roomVo);

                            dismissProgressBar();
                            swipeRefreshLayout.setRefreshing(false);
                            // The first successful room hides the empty layout, which was shown
                            // only when the user had no room ids.
                            hideEmptyLayout();
                        }
                    } else {
                        // 해당 채팅방이 삭제된 경우
                        dismissProgressBar();
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    // Captures the listener so the delayed Runnable can unregister it; this point
                    // is reached after a callback with room data or when the snapshot does not
                    // exist.
                    ValueEventListener valueEventListener = this;

                    // 3초 뒤 리스너 제거
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Each callback schedules its own removal on the main thread, so the
                            // listener applies updates only for about three seconds after its
                            // first callback; later changes show up after the next setRoomList.
                            reference.removeEventListener(valueEventListener);
                        }
                    }, 3000);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    // A cancelled read just ends the loading state for this room and detaches the
                    // listener.
                    dismissProgressBar();
                    swipeRefreshLayout.setRefreshing(false);
                    reference.removeEventListener(this);
                }
            });
        }
    }

    private boolean isBlackList(DBRoomVo DBRoomVo) {
        // Returns true when any user id in the room's users map is a key in the logged-in user's
        // blacklist; a null or empty blacklist gives false. E.g. users {a, b} with blacklist {b:
        // …} gives true.
        Map<String, Long> blacklist = SplashActivity.userVo.getBlacklist();
        Map<String, Boolean> users = DBRoomVo.getUsers();

        if (blacklist == null) {
            blacklist = new HashMap<>();
        }

        if (blacklist.isEmpty()) return false;

        for (String key : users.keySet()) {
            if (blacklist.containsKey(key)) return true;
        }

        return false;
    }

    // 새로운 아이템을 정렬된 위치에 삽입
    private void sortingInsert(RoomVo newItem) {
        // Walks the list once, moving insertIndex to just after every row with a larger timestamp.
        // For [ad, A:500, B:300] and a new C:400, the index becomes 1 after ad, 2 after A and
        // stays 2 at B, so C lands between A and B. Equal timestamps do not advance the index, so
        // a new row goes before rows with the same time.
        int insertIndex = 0;

        // 추가 또는 삽입할 위치 찾기
        for (int i = 0; i < list.size(); i++) {
            RoomVo curRoomVo = list.get(i);

            // On a roomId match the old row is removed and the new one inserted at the index
            // computed from the rows before it only; e.g. [ad, A:500, C:400] updated with C:600
            // stops at C with index 1, giving [ad, C:600, A:500].
            if (Objects.equals(curRoomVo.getRoomId(), newItem.getRoomId())) {
                // 리스트 내부에 이미 같은 roomId가 있는 경우
                list.remove(i);
                // Removal and insertion are notified separately so the RecyclerView can animate
                // the move.
                if (adapter != null) {
                    adapter.notifyItemRemoved(i);
                }
                list.add(insertIndex, newItem);
                if (adapter != null) {
                    adapter.notifyItemInserted(insertIndex);
                }
                return;
            }

            if (curRoomVo.getTimestamp() > newItem.getTimestamp()) {
                insertIndex = i + 1;
            }
        }

        // 리스트 내부에 같은 roomId가 없는 경우
        list.add(insertIndex, newItem);

        if (adapter != null) {
            adapter.notifyItemInserted(insertIndex);
        }
    }

    // map을 key값만 뽑아 리스트로 만들고 정렬 후 리턴
    private List<String> toSortedList(Map<String, String> map) {
        // Returns null for a null map, which setRoomList treats like an empty room list.
        if (map == null) return null;

        Set<String> keySet = map.keySet();
        List<String> keyList = new ArrayList<>(keySet);

        // Natural String order; e.g. ids "b1", "a9", "a10" come out as "a10", "a9", "b1".
        sortStringList(keyList);

        for (int i = 0; i < keyList.size(); i++) {
            Log.d("Test", i + ": " + keyList.get(i));
        }

        return keyList;
    }

    // String 리스트 정렬
    private void sortStringList(List<String> stringList) {
        Collections.sort(stringList);
    }

    // RoomVo 리스트 정렬(timestamp 내림차순 정렬)
    private void sortRoomVoList(List<RoomVo> roomVoList) {
        // The comparator returns 1 when o1 is older, so newer timestamps sort first and the ad
        // row's Long.MAX_VALUE - 1 stays on top. Collections.sort is stable, so rows with equal
        // times keep their relative order.
        Collections.sort(roomVoList, new Comparator<RoomVo>() {
            @Override
            public int compare(RoomVo o1, RoomVo o2) {
                if (o1.getTimestamp() < o2.getTimestamp()) {
                    return 1;
                } else if (o1.getTimestamp() > o2.getTimestamp()) {
                    return -1;
                }

                return 0;
            }
        });
    }

    // 채팅방이 삭제 되었는데 그대로 유저의 rooms에 있는 경우 삭제
    private void deleteUserInfoRooms(String roomId) {
        // Mutates the shared SplashActivity.userVo in memory, then writes it to users/{uid} with
        // set, which replaces the whole document with this object's fields.
        if (!SplashActivity.isLogined() || SplashActivity.userVo == null || SplashActivity.firebaseFirestore == null) {
            return;
        }

        UserVo userVo = SplashActivity.userVo;

        if (userVo.getRooms() != null) {
            // Both maps are keyed by room id; removing from each keeps them consistent for the
            // next setRoomList and checkEmptyRoom.
            userVo.getRooms().remove(roomId);
        }

        if (userVo.getRoomsMeta() != null) {
            userVo.getRoomsMeta().remove(roomId);
        }

        SplashActivity.firebaseFirestore.collection("users").document(SplashActivity.userVo.getUid()).set(userVo);
    }

    public MainRoomListAdapter getAdapter() {
        return adapter;
    }

    // 파이어베이스에 연결하지 않고 리스트 갱신
    public void updateListOffline(String roomId, long timestamp, int badgeCount, String roomContent) {
        // Updates a row already in the list without a database read. A timestamp or badgeCount of
        // -1 and a null roomContent mean leave unchanged. The ad row is skipped through its null
        // roomId, and if several rows share the id the last one is updated.
        RoomVo updateVo = null;

        for (RoomVo roomVo : list) {
            String curRoomId = roomVo.getRoomId();

            if (curRoomId == null) continue;

            if (curRoomId.equals(roomId)) {
                updateVo = roomVo;
            }
        }

        if (updateVo == null) return;

        if (timestamp != -1) {
            updateVo.setTimestamp(timestamp);
        }

        if (badgeCount != -1) {
            updateVo.setBadgeCount(badgeCount);
        }

        if (roomContent != null) {
            updateVo.setRoomContent(roomContent);
        }

        // The whole list is re-sorted newest first, so a new timestamp moves the room; e.g. B:300
        // set to 900 goes above A:500 but stays below the ad row.
        sortRoomVoList(list);

        if (adapter != null) {
            // Positions may change arbitrarily after the sort, hence a full refresh instead of
            // item notifications.
            adapter.notifyDataSetChanged();
        }
    }

    private boolean loginCheck() {
        // Logged in means both the session flag and a loaded user object; otherwise the login
        // sheet opens and callers abort.
        if (SplashActivity.isLogined() && SplashActivity.userVo != null) {
            return true;
        }

        showBottomSheetDialog();

        return false;
    }

    public void showBottomSheetDialog() {
        bottomSheetDialog.show();
    }

    public void dismissBottomSheetDialog() {
        // Works on the shared login sheet obtained in initVars.
        bottomSheetDialog.dismiss();
    }

    private void showRandomChatBottom() {
        // A separate sheet is created on each open and shadows the login-sheet field;
        // STATE_EXPANDED shows it fully open rather than peeked.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getContext(), R.style.BottomSheetDialogTheme);
        bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);

        View v = LayoutInflater.from(getContext()).inflate(R.layout.bottom_random_chat, null);

        View mbtiSelectLayout = v.findViewById(R.id.bottom_random_chat_mbti_select_layout);
        View ageStartLayout = v.findViewById(R.id.bottom_random_chat_age_start_layout);
        View ageEndLayout = v.findViewById(R.id.bottom_random_chat_age_end_layout);

        TextView mbtiSelectTextView = v.findViewById(R.id.bottom_random_chat_mbti_select_text_view);
        TextView ageStartTextView = v.findViewById(R.id.bottom_random_chat_age_start_text_view);
        TextView ageEndTextView = v.findViewById(R.id.bottom_random_chat_age_end_text_view);
        TextView maleTextView = v.findViewById(R.id.bottom_random_chat_gender_male_text_view);
        TextView femaleTextView = v.findViewById(R.id.bottom_random_chat_gender_female_text_view);
        TextView uncheckedTextView = v.findViewById(R.id.bottom_random_chat_gender_unchecked_text_view);
        TextView startTextView = v.findViewById(R.id.bottom_random_chat_start_text_view);
        View emdLayout = v.findViewById(R.id.bottom_random_chat_emd_layout);
        TextView emdTextView = v.findViewById(R.id.bottom_random_chat_emd_text_view);

        // Labels are filled from the current fields, so the sheet reopens with the last saved
        // filters.
        mbtiSelectTextView.setText(mbtiArr[mbtiTypeInt]);
        ageStartTextView.setText("#" + ageStartInt);
        ageEndTextView.setText("#" + ageEndInt);

        // Besides highlighting the matching option, this also rewrites genderCheckInt to
        // preferences with its current value.
        checkGenderTextView(genderCheckInt, maleTextView, femaleTextView, uncheckedTextView);
        setEmdTextView(emdTextView);

        mbtiSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMbtiSelectDialog(mbtiSelectTextView);
            }
        });

        ageStartTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAgeStartSelectDialog(ageStartTextView);
            }
        });

        ageEndTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAgeEndSelectDialog(ageEndTextView);
            }
        });

        // Gender choices 0, 1 and 2 each persist immediately; filters have no separate confirm
        // step.
        maleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkGenderTextView(0, maleTextView, femaleTextView, uncheckedTextView);
            }
        });

        femaleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkGenderTextView(1, maleTextView, femaleTextView, uncheckedTextView);
            }
        });

        uncheckedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkGenderTextView(2, maleTextView, femaleTextView, uncheckedTextView);
            }
        });

        startTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is required only at the point of starting a match.
                if (!loginCheck()) return;

                showRandomChatStartDialog();
            }
        });

        emdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmdDialog(emdTextView);
            }
        });

        bottomSheetDialog.setContentView(v);
        bottomSheetDialog.show();
    }

    private void setEmdTextView(TextView emdTextView) {
        // Shows the region name for code through a lookup picked by code length: 2 uses the sido
        // request and reads ctp_kor_nm, 5 uses the sigg request and reads full_nm, and any other
        // non-empty length uses the emd request. An empty code just blanks the label.
        if (code == null || code.isEmpty()) {
            emdTextView.setText("");
        } else if (code.length() == 2) {
            // 시, 도 선택
            MainActivity.requestSIDOCode(code, false, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // The response is parsed as response.status, then
                        // response.result.featureCollection.features[0].properties; a status other
                        // than OK or an empty features array leaves the label unchanged.
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getJSONObject("response").getString("status");

                        if (!Objects.equals(status, "OK")) return;

                        JSONArray featureArr = jsonObject.getJSONObject("response").getJSONObject("result").getJSONObject("featureCollection").getJSONArray("features");

                        if (featureArr.length() < 1) return;

                        JSONObject propObj = featureArr.getJSONObject(0).getJSONObject("properties");
                        String ctp_kor_nm = propObj.getString("ctp_kor_nm");

                        emdTextView.setText(ctp_kor_nm);
                    } catch (Exception e) {
                        // A missing key or malformed JSON throws inside the try, so a bad response
                        // only logs and the label keeps its text.
                        Log.d("Test", "requestSIDOCode exception: " + e);
                    }
                }
            }, new Response.ErrorListener() {
                // Network errors are ignored; the label keeps its previous text.
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }, getContext());
        } else if (code.length() == 5) {
            MainActivity.requestSIGGCode(code, false, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getJSONObject("response").getString("status");

                        if (!Objects.equals(status, "OK")) return;

                        JSONArray featureArr = jsonObject.getJSONObject("response").getJSONObject("result").getJSONObject("featureCollection").getJSONArray("features");

                        if (featureArr.length() < 1) return;

                        JSONObject propObj = featureArr.getJSONObject(0).getJSONObject("properties");
                        String full_nm = propObj.getString("full_nm");
                        emdTextView.setText(full_nm);
                    } catch (Exception e) {
                        Log.d("Test", "requestSIGGCode exception: " + e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }, getContext());
        } else {
            // The emd lookup parses the same response layout and reads full_nm.
            ProfileFragment.requestEMDCode(code, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getJSONObject("response").getString("status");

                        if (!Objects.equals(status, "OK")) return;

                        JSONArray featureArr = jsonObject.getJSONObject("response").getJSONObject("result").getJSONObject("featureCollection").getJSONArray("features");

                        if (featureArr.length() < 1) return;

                        JSONObject propObj = featureArr.getJSONObject(0).getJSONObject("properties");
                        String full_nm = propObj.getString("full_nm");
                        emdTextView.setText(full_nm);
                    } catch (Exception e) {
                        Log.d("Test", "requestEMDCode exception: " + e);
                    }
                }
            }, getContext());
        }
    }

    private void showMbtiSelectDialog(TextView mbtiSelectTextView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the chosen index in mbtiArr, so choosing the first item stores 0,
                // meaning any type.
                mbtiTypeInt = which;
                PreferenceManager.setInt(getContext(), "mbtiTypeInt", mbtiTypeInt, "pref_chat");

                dialog.dismiss();
                mbtiSelectTextView.setText(mbtiArr[mbtiTypeInt]);
            }
        };

        builder.setTitle(R.string.select_mbti).setItems(mbtiArr, listener).create().show();
    }

    private void showAgeStartSelectDialog(TextView ageStartTextView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // Item i is the year 1900 + i, so the list has current year − 1899 entries and always ends
        // at the current year.
        int curYear = Integer.valueOf(new SimpleDateFormat("yyyy").format(System.currentTimeMillis()));
        int size = curYear - 1900 + 1;
        String[] items = new String[size];

        for (int i = 0; i < size; i++) {
            // Each label wraps the year in the us_born and kor_born strings; only the index is
            // used once one is picked.
            items[i] = getContext().getString(R.string.us_born) + String.valueOf(i + 1900) + getContext().getString(R.string.kor_born);
        }

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Maps the picked index back to a year, e.g. index 90 gives 1990; the start bound
                // is not compared with the end here, ageCheck does that when a match starts.
                ageStartInt = which + 1900;
                PreferenceManager.setInt(getContext(), "ageStartInt", ageStartInt, "pref_chat");

                dialog.dismiss();
                ageStartTextView.setText("#" + ageStartInt);
            }
        };

        builder.setTitle(R.string.select_age).setItems(items, listener).create().show();
    }

    private void showAgeEndSelectDialog(TextView ageEndTextView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        int curYear = Integer.valueOf(new SimpleDateFormat("yyyy").format(System.currentTimeMillis()));
        int size = curYear - 1900 + 1;
        String[] items = new String[size];

        for (int i = 0; i < size; i++) {
            items[i] = getContext().getString(R.string.us_born) + String.valueOf(i + 1900) + getContext().getString(R.string.kor_born);
        }

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Same index-to-year mapping as the start picker.
                ageEndInt = which + 1900;
                PreferenceManager.setInt(getContext(), "ageEndInt", ageEndInt, "pref_chat");

                dialog.dismiss();
                ageEndTextView.setText("#" + ageEndInt);
            }
        };

        builder.setTitle(R.string.select_age).setItems(items, listener).create().show();
    }

    private void checkGenderTextView(int index, TextView maleTextView, TextView femaleTextView, TextView uncheckedTextView) {
        // Stores the index before highlighting, so every call, including the initial one from
        // showRandomChatBottom, persists it.
        genderCheckInt = index;
        PreferenceManager.setInt(getContext(), "genderCheckInt", genderCheckInt, "pref_chat");

        // All three are reset first so exactly one option stays highlighted.
        uncheckTextView(maleTextView);
        uncheckTextView(femaleTextView);
        uncheckTextView(uncheckedTextView);

        switch (index) {
            case 0: // 남자
                checkTextView(maleTextView);

                break;
            case 1: // 여자
                checkTextView(femaleTextView);

                break;
            default: // 선택안함
                checkTextView(uncheckedTextView);

                break;
        }
    }

    private void checkTextView(TextView textView) {
        // Selected style: white text on the blue_ball tint.
        textView.setTextColor(getContext().getResources().getColor(R.color.white));
        textView.setBackgroundTintList(ColorStateList.valueOf(getContext().getResources().getColor(R.color.blue_ball)));
    }

    private void uncheckTextView(TextView textView) {
        // Unselected style uses the theme's colorOnSurface and colorSecondary attributes, resolved
        // through MainActivity.getAttrColor.
        textView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSurface, getContext()));
        textView.setBackgroundTintList(ColorStateList.valueOf(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorSecondary, getContext())));
    }

    public void showRandomChatStartDialog() {
        // With at least one clover the user confirms spending one; with none the clover screen
        // opens instead of searching.
        if (SplashActivity.userVo.getClover() > 0) {
            showUseCloverDialog();
        } else {
            Intent intent = new Intent(getContext(), MyCloverActivity.class);
            getContext().startActivity(intent);
        }
    }

    private void showUseCloverDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getContext()).create();

        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_use_clover, null);

        TextView cloverCountTextView = v.findViewById(R.id.dialog_clover_count_text_view);
        AppCompatButton okButton = v.findViewById(R.id.dialog_clover_ok_button);
        AppCompatButton cancelButton = v.findViewById(R.id.dialog_clover_cancel_button);

        // Shows the current clover count followed by the unit string.
        cloverCountTextView.setText(SplashActivity.userVo.getClover() + getContext().getString(R.string.unit));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search starts before this confirm dialog closes; randomChatStart shows its
                // own wait dialog.
                randomChatStart();

                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setView(v);
        dialog.create();
        dialog.show();
    }

    public void randomChatStart() {
        // Invalid filters stop here, before any dialog or query.
        if (!allCheck()) return;

        Log.d(TAG, "랜덤 채팅 시작");

        // The wait dialog appears before the asynchronous query so its exit button can abandon the
        // search.
        showUserWaitDialog();

        checkEmptyRoom();
    }

    private boolean allCheck() {
        // Checks run in order and stop at the first failure; only the age and gender checks show a
        // toast.
        if (!mbtiCheck()) return false;
        if (!ageCheck()) return false;
        if (!genderCheck()) return false;

        return true;
    }

    private boolean mbtiCheck() {
        int minMbti = 0;
        int maxMbti = 16;

        // The valid range 0..16 equals the indices of mbtiArr, so the label lookup in
        // checkEmptyRoom stays in bounds when this passes.
        return mbtiTypeInt >= minMbti && mbtiTypeInt <= maxMbti;
    }

    private boolean ageCheck() {
        // Equal years are allowed, so 1990 to 1990 matches only that birth year, while 2000 to
        // 1995 is rejected with a toast.
        if (ageStartInt > ageEndInt) {
            MainActivity.showToast(getContext(), getContext().getString(R.string.notify_age), Toast.LENGTH_SHORT);

            return false;
        }

        return true;
    }

    private boolean genderCheck() {
        // Only -1 is rejected here; setVars already replaces a stored -1 with 0.
        if (genderCheckInt == -1) {
            MainActivity.showToast(getContext(), getContext().getString(R.string.notify_gender_select), Toast.LENGTH_SHORT);

            return false;
        }

        return true;
    }

    // 설정한 조건(지역, mbti, 나이, 성별)에 맞는 유저를 찾아 랜덤채팅 시작
    private void checkEmptyRoom() {
        // Runs one Firestore query on users filtered by region, mbti, birth year and gender, then
        // scans the results for the first other user who is not already in a room with the
        // logged-in user and passes conditionCheckVersion2, and opens a chat with them. Each
        // failure path shows the no-user dialog and closes the wait dialog.
        if (SplashActivity.firebaseFirestore == null) {
            showNoEmptyRoomDialog();
            dismissUserWaitDialog();

            return;
        }

        if (!loginCheck()) {
            showNoEmptyRoomDialog();
            dismissUserWaitDialog();

            return;
        }

        // Filter values are copied into locals so the query and its labels use the values in force
        // at this moment.
        int _mbtiTypeInt = mbtiTypeInt;
        int _ageStartInt = ageStartInt;
        int _ageEndInt = ageEndInt;
        int _genderCheckInt = genderCheckInt;
        String _mbti = mbtiArr[_mbtiTypeInt];
        String _ageStart = String.valueOf(_ageStartInt);
        String _ageEnd = String.valueOf(_ageEndInt);

        Map<String, List<String>> roomsMetaMap = SplashActivity.userVo.getRoomsMeta();
        List<String> roomInfoSumList = new ArrayList<>();

        for (String key : roomsMetaMap.keySet()) {
            roomInfoSumList.addAll(roomsMetaMap.get(key));
        }

        // The region is reread from preferences here instead of using the code field, with the
        // same emd, sigg, sido fallback as in setVars.
        String curSidoCode = PreferenceManager.getString(getContext(), "sidoCode", "pref_chat");
        String curSiggCode = PreferenceManager.getString(getContext(), "siggCode", "pref_chat");
        String curEmdCode = PreferenceManager.getString(getContext(), "emdCode", "pref_chat");
        String code;

        if (!curEmdCode.isEmpty()) {
            code = curEmdCode;
        } else if (!curSiggCode.isEmpty()) {
            code = curSiggCode;
        } else {
            code = curSidoCode;
        }

        if (!SplashActivity.isLogined() || SplashActivity.userVo == null || SplashActivity.firebaseFirestore == null) {
            showNoEmptyRoomDialog();
            dismissUserWaitDialog();

            return;
        }

        Query query = SplashActivity.firebaseFirestore.collection("users");

        // An empty code adds no region filter. Length 2 filters sidoCode, length 5 filters the
        // sigCode field, and any other length filters emdCode.
        if (!code.isEmpty()) {
            if (code.length() == 2) {
                // 시, 도 선택만 한 경우 DB의 sidoCode 값과 비교
                query = query.whereEqualTo("sidoCode", code);
            } else if (code.length() == 5) {
                // 시, 도 및 시, 군, 구까지 선택한 경우 DB의 sigCode 값과 비교
                query = query.whereEqualTo("sigCode", code);
            } else {
                // 모두 선택한 경우 DB의 emdCode 값과 비교
                query = query.whereEqualTo("emdCode", code);
            }
        }

        if (_mbtiTypeInt == 0) {
            query = query.whereGreaterThanOrEqualTo("birthday", _ageStart).whereLessThanOrEqualTo("birthday", _ageEnd + "\uFFFF");
        } else {
            // A specific type also matches only documents whose mbtiType equals the lowercased
            // label, e.g. "intj".
            query = query.whereEqualTo("mbtiType", _mbti.toLowerCase()).whereGreaterThanOrEqualTo("birthday", _ageStart).whereLessThanOrEqualTo("birthday", _ageEnd + "\uFFFF");
        }

        // Gender 2 means any; 0 and 1 are compared as numbers with the gender field.
        if (_genderCheckInt != 2) {
            query = query.whereEqualTo("gender", _genderCheckInt);
        }

        query.limit(10);

        // Snapshot of the generation counter; if the exit button bumps it before the result
        // arrives, the callback returns without touching any dialog.
        int searchId = randomChatSearchId;

        query.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (searchId != randomChatSearchId) return;

                if (task.isSuccessful()) {
                    Log.d(TAG, "모든 유저 정보 가져오기 성공");

                    UserVo userVo = null;

                    for (DocumentSnapshot document : task.getResult()) {
                        // Each result is mapped to UserVo and tagged as a content row.
                        userVo = document.toObject(UserVo.class);
                        userVo.setViewType(UserVo.ViewType.CONTENT);

                        // 자기 자신은 제외
                        if (Objects.equals(userVo.getUid(), SplashActivity.userVo.getUid())) {
                            continue;
                        }

                        // 로그인 유저가 이미 함께 입장중인 유저가 아닌 경우
                        Map<String, List<String>> roomsMetaMap = SplashActivity.userVo.getRoomsMeta();
                        // roomsMeta maps each room id to a list of user ids; a candidate found in
                        // any of those lists already shares a room and is skipped.
                        boolean isChatInRoom = false;

                        for (String key : roomsMetaMap.keySet()) {
                            List<String> uidList = roomsMetaMap.get(key);

                            if (uidList.contains(userVo.getUid())) {
                                isChatInRoom = true;

                                break;
                            }
                        }

                        if (isChatInRoom) continue;

                        // The server filters are repeated locally; the first candidate that passes
                        // starts the chat and ends the scan.
                        if (conditionCheckVersion2(userVo)) {
                            // The room name is the two user names joined by ", ", logged-in user
                            // first.
                            String roomName = SplashActivity.userVo.getUserName() + ", " + userVo.getUserName();
                            MainRoomListAdapter.startChat(roomName, userVo.getUid(), false, getContext());

                            Log.d(TAG, "랜덤 채팅 시작 전 roomName: " + roomName);
                            dismissUserWaitDialog();
                            return;
                        }
                    }

                    // No candidate passed, which includes an empty result.
                    showNoEmptyRoomDialog();
                    dismissUserWaitDialog();
                } else {
                    Log.d(TAG, "모든 유저 정보 가져오기 실패: " + task.getException());
                    showNoEmptyRoomDialog();
                    dismissUserWaitDialog();
                }
            }
        });
    }

    private boolean conditionCheckVersion2(UserVo userVo) {
        // Re-checks a candidate against the current filters: its mbti text becomes an mbtiArr
        // index, its birthday becomes a year, and both go with its gender to isMbtiOk, isAgeOk and
        // isGenderOk, all of which must hold.
        int mbtiTypeIntOfUser = 0;  // 아래 조건문에서 걸려야만 0이 아닌 다른 값으로 바뀜

        String mbtiTypeOfUser = userVo.getMbtiType();
        String birthdayOfUser = userVo.getBirthday();
        int genderOfUser = userVo.getGender();

        // mbti 형식 맞추기
        for (int i = 0; i < mbtiArr.length; i++) {
            // Case-insensitive match against the labels; a type not in the list leaves index 0,
            // which isMbtiOk accepts only when the filter is also 0.
            if (mbtiArr[i].equalsIgnoreCase(mbtiTypeOfUser.toLowerCase())) {
                mbtiTypeIntOfUser = i;

                break;
            }
        }

        // 생년월일 형식 맞추기
        birthdayOfUser = birthdayOfUser.split("-")[0].trim();
        // The year is the text before the first "-", trimmed, so "1995-…" gives 1995; a
        // non-numeric prefix makes parseInt throw NumberFormatException.
        int birthdayIntOfUser = Integer.parseInt(birthdayOfUser);

        // 로그인 유저 정보
        int mbtiTypeIntOfLoginUser = mbtiTypeInt;
        int ageStartIntOfLoginUser = ageStartInt;
        int ageEndIntOfLoginUser = ageEndInt;
        int genderCheckIntOfLoginUser = genderCheckInt;

        // Short-circuits in this order, so later checks are skipped once one fails.
        return isMbtiOk(mbtiTypeIntOfLoginUser, mbtiTypeIntOfUser)
                && isAgeOk(ageStartIntOfLoginUser, ageEndIntOfLoginUser, birthdayIntOfUser)
                && isGenderOk(genderCheckIntOfLoginUser, genderOfUser);
    }

    public void showProgressBar() {
    }

    public void dismissProgressBar() {
    }

    private void showNoEmptyRoomDialog() {
        // Info dialog with the notify title and no_user message; its OK text only dismisses it.
        AlertDialog dialog = new AlertDialog.Builder(getContext()).create();

        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_info, null);
        TextView titleTextView = v.findViewById(R.id.dialog_info_title_text_view);
        TextView contentTextView = v.findViewById(R.id.dialog_info_content_text_view);
        TextView okTextView = v.findViewById(R.id.dialog_info_ok_text_view);

        titleTextView.setText(R.string.notify);
        titleTextView.setTextSize(18);
        contentTextView.setText(R.string.no_user);
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setView(v);
        dialog.create();
        dialog.show();
    }

    private void showEmdDialog(TextView emdTextView) {
        // Three-level region picker. Each level's choice is written to preferences at once by
        // showSelectDialog; cancel restores the three codes captured when the dialog opened, and
        // OK recomputes code from preferences and refreshes the label in the filter sheet.
        emdDialog = new AlertDialog.Builder(getContext()).create();

        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_select_emd, null);
        TextView sidoTextView = v.findViewById(R.id.dialog_select_emd_sido_text_view);
        TextView siggTextView = v.findViewById(R.id.dialog_select_emd_sigg_text_view);
        TextView emdTextView2 = v.findViewById(R.id.dialog_select_emd_emd_text_view);
        TextView okTextView = v.findViewById(R.id.dialog_select_emd_ok_text_view);
        TextView cancelTextView = v.findViewById(R.id.dialog_select_emd_cancel_text_view);

        // Captured once at open time so cancel can roll back every change made while the dialog
        // was open.
        String curSidoCode = PreferenceManager.getString(getContext(), "sidoCode", "pref_chat");
        String curSiggCode = PreferenceManager.getString(getContext(), "siggCode", "pref_chat");
        String curEmdCode = PreferenceManager.getString(getContext(), "emdCode", "pref_chat");

        // Fills the labels now because emdDialog was assigned above; setLocationTextView returns
        // early while it is null.
        setLocationTextView(sidoTextView, siggTextView, emdTextView2);

        // 시, 도
        sidoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing to pick until MainActivity has loaded the sido map.
                if (MainActivity.sidoCodeToNameMap == null) return;

                Map<String, String> emdMap = MainActivity.sidoCodeToNameMap;
                List<String[]> emdCodeAndNameList = mapMapToKeyValueArr(emdMap);
                // Index 0 of the list holds codes and index 1 the matching names; both start with
                // the all-regions entry.
                String[] emdCodeArr = emdCodeAndNameList.get(0);
                String[] emdNameArr = emdCodeAndNameList.get(1);

                // Level 0 writes sidoCode and may clear sigg and emd.
                showSelectDialog(new TextView[]{sidoTextView, siggTextView, emdTextView2}, 0, getContext().getString(R.string.sido) + " " + getContext().getString(R.string.setting), emdCodeArr, emdNameArr);
            }
        });

        // 시, 군, 구
        siggTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainActivity.siggCodeToNameMap == null) return;
                // A sigg list is offered only after a sido is shown, and only sigg codes starting
                // with the saved sido code are listed.
                if (sidoTextView.getText().toString().isEmpty()) return;

                String curSidoCode = PreferenceManager.getString(getContext(), "sidoCode", "pref_chat");
                Map<String, String> emdMap = MainActivity.siggCodeToNameMap;
                List<String[]> emdCodeAndNameList = mapMapToKeyValueArr(emdMap, curSidoCode);
                String[] emdCodeArr = emdCodeAndNameList.get(0);
                String[] emdNameArr = emdCodeAndNameList.get(1);

                showSelectDialog(new TextView[]{sidoTextView, siggTextView, emdTextView2}, 1, getContext().getString(R.string.sigg) + " " + getContext().getString(R.string.setting), emdCodeArr, emdNameArr);
            }
        });

        // 읍, 면, 동
        emdTextView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainActivity.emdCodeToNameMap == null) return;
                // Likewise, emd choices require a sigg and are filtered by the saved sigg code as
                // prefix.
                if (siggTextView.getText().toString().isEmpty()) return;

                String curSiggCode = PreferenceManager.getString(getContext(), "siggCode", "pref_chat");
                Map<String, String> emdMap = MainActivity.emdCodeToNameMap;
                List<String[]> emdCodeAndNameList = mapMapToKeyValueArr(emdMap, curSiggCode);
                String[] emdCodeArr = emdCodeAndNameList.get(0);
                String[] emdNameArr = emdCodeAndNameList.get(1);

                showSelectDialog(new TextView[]{sidoTextView, siggTextView, emdTextView2}, 2, getContext().getString(R.string.emd) + " " + getContext().getString(R.string.setting), emdCodeArr, emdNameArr);
            }
        });

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same fallback as setVars: emd, then sigg, then sido.
                String curSidoCode = PreferenceManager.getString(getContext(), "sidoCode", "pref_chat");
                String curSiggCode = PreferenceManager.getString(getContext(), "siggCode", "pref_chat");
                String curEmdCode = PreferenceManager.getString(getContext(), "emdCode", "pref_chat");

                String code;

                if (!curEmdCode.isEmpty()) {
                    code = curEmdCode;
                } else if (!curSiggCode.isEmpty()) {
                    code = curSiggCode;
                } else {
                    code = curSidoCode;
                }

                // Updates the field used by setEmdTextView; checkEmptyRoom reads preferences
                // directly instead.
                ChatFragment.this.code = code;
                setEmdTextView(emdTextView);

                emdDialog.dismiss();
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rolls the three preferences back to their values from when the dialog opened.
                PreferenceManager.setString(getContext(), "sidoCode", curSidoCode, "pref_chat");
                PreferenceManager.setString(getContext(), "siggCode", curSiggCode, "pref_chat");
                PreferenceManager.setString(getContext(), "emdCode", curEmdCode, "pref_chat");

                emdDialog.dismiss();
            }
        });

        emdDialog.setView(v);
        emdDialog.create();
        emdDialog.show();
    }

    // 저장된 지역 코드의 이름을 텍스트뷰에 표시
    private void setLocationTextView(TextView sidoTextView, TextView siggTextView, TextView emdTextView2) {
        // Reads the three saved codes and shows each level's name, or a blank; it does nothing
        // while emdDialog is null.
        if (emdDialog == null) return;

        String curSidoCode = PreferenceManager.getString(getContext(), "sidoCode", "pref_chat");
        String curSiggCode = PreferenceManager.getString(getContext(), "siggCode", "pref_chat");
        String curEmdCode = PreferenceManager.getString(getContext(), "emdCode", "pref_chat");

        // 시, 도
        setLocationTextViewDetail(sidoTextView, curSidoCode, MainActivity.sidoCodeToNameMap);

        // 시, 군, 구
        setLocationTextViewDetail(siggTextView, curSiggCode, MainActivity.siggCodeToNameMap);

        // 읍, 면, 동
        setLocationTextViewDetail(emdTextView2, curEmdCode, MainActivity.emdCodeToNameMap);
    }

    private void setLocationTextViewDetail(TextView textView, String curCode, Map<String, String> codeToNameMap) {
        // Blank both for an empty code and for a code the map does not contain or when the map has
        // not been loaded.
        if (curCode.isEmpty()) {
            textView.setText("");
        } else if (codeToNameMap == null || !codeToNameMap.containsKey(curCode)) {
            textView.setText("");
        } else {
            textView.setText(codeToNameMap.get(curCode));
        }
    }

    // 코드를 보기 쉽게 정렬하여 코드 배열과 이름 배열을 리스트로 만들어 리턴
    private List<String[]> mapMapToKeyValueArr(Map<String, String> map) {
        // Builds parallel code and name arrays for the sido picker, one slot larger than the map
        // for the "" entry meaning all regions. Arrays.sort puts "" first because the empty string
        // sorts before every other string; e.g. keys "CD", "AB" become ["", "AB", "CD"] with names
        // [all_sido, name of AB, name of CD].
        String[] keyArr = new String[map.size() + 1];
        String[] valueArr = new String[map.size() + 1];

        keyArr[0] = ""; //전체 지역
        int i = 1;

        for (String key : map.keySet()) {
            keyArr[i++] = key;
        }

        Arrays.sort(keyArr);

        for (int j = 0; j < keyArr.length; j++) {
            String key = keyArr[j];

            // Only the "" entry has no map value, so it gets the all_sido label.
            if (key.isEmpty()) {
                valueArr[j] = getContext().getString(R.string.all_sido); //전체 지역
            } else {
                valueArr[j] = map.get(key);
            }
        }

        List<String[]> keyAndValueList = new ArrayList<>();
        keyAndValueList.add(keyArr);
        keyAndValueList.add(valueArr);

        return keyAndValueList;
    }

    private List<String[]> mapMapToKeyValueArr(Map<String, String> map, String startWithWhatStr) {
        // Variant for lower levels: keeps only keys starting with the parent code, plus "" at the
        // front after sorting; e.g. prefix "AB" over keys "ABCDE", "CDEFG", "AB123" gives ["",
        // "AB123", "ABCDE"].
        List<String> keyList = new ArrayList<>();
        keyList.add("");    // 전체 지역

        for (String key : map.keySet()) {
            if (key.startsWith(startWithWhatStr)) {
                keyList.add(key);
            }
        }

        Collections.sort(keyList);

        String[] keyArr = new String[keyList.size()];
        String[] valueArr = new String[keyList.size()];

        for (int k = 0; k < keyList.size(); k++) {
            String key = keyList.get(k);
            keyArr[k] = key;

            if (key.isEmpty()) {
                // The label for the "" entry depends on the parent's length: a 2-character sido
                // prefix gives all_sigg, anything else all_emd.
                if (startWithWhatStr.length() == 2) {
                    valueArr[k] = getContext().getString(R.string.all_sigg);
                } else {
                    valueArr[k] = getContext().getString(R.string.all_emd);
                }
            } else {
                valueArr[k] = map.get(key);
            }
        }

        List<String[]> keyAndValueList = new ArrayList<>();
        keyAndValueList.add(keyArr);
        keyAndValueList.add(valueArr);

        return keyAndValueList;
    }

    private void showSelectDialog(TextView[] locationTextViews, int flag, String title, String[] codes, String[] names) {
        // Preference keys by level; flag 0, 1 or 2 is the level being chosen and indexes this
        // array.
        String[] pref_keys = new String[]{"sidoCode", "siggCode", "emdCode"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String selectedCode = codes[which];

                // Writes the chosen code at level flag, then walks the lower levels: each keeps
                // its value only if it starts with the code kept just above and that code is not
                // empty, otherwise it is cleared. E.g. changing sido "AB" to "CD" with sigg
                // "ABCDE" clears sigg, and since the code above is now empty emd is cleared too;
                // reselecting "AB" keeps both.
                for (int i = flag; i < 3; i++) {
                    String curKey = pref_keys[i];

                    if (i == flag) {
                        PreferenceManager.setString(getContext(), curKey, selectedCode, "pref_chat");
                    } else {
                        // 상위 단계를 바꿨다면 그 하위 단계 값은 초기화가 되어야 됨
                        String value = PreferenceManager.getString(getContext(), curKey, "pref_chat");

                        if (!value.startsWith(selectedCode) || selectedCode.isEmpty()) {
                            value = "";
                            PreferenceManager.setString(getContext(), curKey, value, "pref_chat");
                        }

                        // Carries the surviving or cleared code down so the next level is checked
                        // against it.
                        selectedCode = value;
                    }
                }

                // The dialog labels are refreshed from preferences so they show the result of the
                // cascade.
                setLocationTextView(locationTextViews[0], locationTextViews[1], locationTextViews[2]);

                dialog.dismiss();
            }
        };

        builder.setTitle(title).setItems(names, listener).create().show();
    }

    private boolean isAgeOk(int ageStartIntOfLoginUser, int ageEndIntOfLoginUser, int birthdayIntOfOtherUser) {
        // Inclusive on both ends: with 1990..1995, birth years 1990 and 1995 pass and 1996 does
        // not.
        return (ageStartIntOfLoginUser <= birthdayIntOfOtherUser
                &&
                birthdayIntOfOtherUser <= ageEndIntOfLoginUser);
    }

    private boolean isGenderOk(int genderCheckIntOfLoginUser, int genderOfOtherUser) {
        // Gender 2 accepts anyone; otherwise the numbers must be equal, so filter 0 matches only
        // gender 0.
        if (genderCheckIntOfLoginUser == 2) {
            // 상대방 성별 무관
            return true;
        } else if (genderCheckIntOfLoginUser == genderOfOtherUser) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isMbtiOk(int mbtiTypeIntOfLoginUser, int mbtiTypeIntOfOtherUser) {
        // Filter 0 accepts any type; otherwise the indices must match, e.g. filter 1 matches only
        // a candidate whose type mapped to index 1.
        if (mbtiTypeIntOfLoginUser == 0) {
            // 상대방 MBTI 무관
            return true;
        } else if (mbtiTypeIntOfLoginUser == mbtiTypeIntOfOtherUser) {
            return true;
        } else {
            return false;
        }
    }

    private void createUserWaitDialog() {
        // Built once and reused; later calls only show it again.
        if (userWaitDialog != null) return;

        userWaitDialog = new AlertDialog.Builder(getContext()).create();

        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_user_wait, null);
        TextView exitTextView = v.findViewById(R.id.dialog_user_wait_exit_text_view);

        exitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bumping the counter makes any query still in flight discard its result in
                // checkEmptyRoom.
                randomChatSearchId++;
                userWaitDialog.cancel();
            }
        });

        userWaitDialog.setView(v);
        userWaitDialog.create();
    }

    private void showUserWaitDialog() {
        createUserWaitDialog();
        userWaitDialog.show();
    }

    private void dismissUserWaitDialog() {
        if (userWaitDialog != null) {
            userWaitDialog.dismiss();
        }
    }

    private void showEmptyLayout() {
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void hideEmptyLayout() {
        emptyLayout.setVisibility(View.GONE);
    }

    private void showNeedLoginLayout() {
        needLoginLayout.setVisibility(View.VISIBLE);
    }

    private void hideNeedLoginLayout() {
        needLoginLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView: ChatFragment");
        // Clears the static reference so updateAllUI no longer reaches this fragment once its
        // views are gone.
        _ChatFragment = null;

        super.onDestroyView();
    }
}
