/*
 * Runs one chat room screen backed by the Firebase Realtime Database, with member profiles from
 * Firestore. Startup reads the intent, binds views and listens on the room's userCount. Each
 * userCount event reloads the room record and every member's user document into uidToUserVoMap.
 * After the first complete load it picks the starting message id, starts the live message listener
 * and clears this room's notifications. Incoming messages go into list and MessageAdapter, and
 * reaching the top pages in older ones 20 at a time. Sending writes the message, updates the
 * room's timestamp fields and posts a push request per member; exiting either leaves the room or
 * deletes it.
 */
package com.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.MessageAdapter;
import com.adapter.RoomUserAdapter;
import com.bumptech.glide.Glide;
import com.fragment.ChatFragment;
import com.fragment.ProfileFragment;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.manager.GlideEngine;
import com.manager.PreferenceManager;
import com.vo.DBMessageVo;
import com.vo.DBRoomVo;
import com.vo.MessageVo;
import com.vo.RoomUserVo;
import com.vo.UserVo;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RoomActivity extends AppCompatActivity {

    /**
     * Static handle to the live instance. It is set in onCreate and set back to null in onDestroy.
     */
    public static RoomActivity _RoomActivity;

    // view
    private DrawerLayout drawerLayout;
    private ImageView backPressImageView;
    private TextView titleTextView;
    private LinearLayout albumLayout; // 이미지 첨부(갤러리에서 가져오는)
    private LinearLayout sendLayout;
    private EditText editText;
    private RecyclerView recyclerView;
    private ImageView menuImageView;
    /**
     * The views from here to newMessageLayout make up the floating banner that previews another
     * member's message when the list is not scrolled to the bottom.
     */
    private ImageView newMessageUserImageView;
    private ImageView newMessageMoreImageView;
    private TextView newMessageNameTextView;
    private TextView newMessageContentTextView;
    private LinearLayout newMessageLayout;
    private ImageView exitImageView;
    /**
     * Drawer list: one room summary row, one member-count title row, then one row per member, all
     * built in setAdapterList2.
     */
    private RecyclerView recyclerView2;

    // data
    private String roomId;
    /**
     * Room record read from rooms/<roomId>. It stays null until the first load finishes, and
     * sendMsg refuses to send while it is null.
     */
    private DBRoomVo roomVo;
    /**
     * Maps each member uid to its Firestore users document. It is refilled on every userCount
     * change and is the source for the title, the drawer, the banner and the push tokens.
     */
    private Map<String, UserVo> uidToUserVoMap;
    private MessageAdapter adapter;
    /**
     * Messages in display order, oldest first. The live listener appends to the end, and
     * top-of-list paging inserts at the front.
     */
    private ArrayList<MessageVo> list;
    /**
     * Taken from the intent. Together with isFirst, it triggers a single clover deduction on the
     * first userCount event.
     */
    private boolean needClover;
    /**
     * The live listener and its query. setMessageUpdater treats a non-null pair as "already
     * listening" and returns early.
     */
    private ChildEventListener messageEventListener;
    private Query messageQuery;

    private boolean newMessageSingleLine; // 새로운 메시지 레이아웃의 한 줄 표시 여부
    private boolean isFirst; // 처음 개설된 방인지 여부

    private ArrayList<RoomUserVo> list2;
    private RoomUserAdapter adapter2;
    /**
     * Read marks to write later, keyed by message key. The map is created lazily in the live
     * listener's onChildAdded and flushed by onStart.
     */
    private Map<String, DBMessageVo> updates; // 화면이 멈춘 동안 쌓인 읽음 처리 대상 메시지
    /**
     * True between onStop and the next onStart. While it is true, read marks are queued into
     * updates instead of being written right away.
     */
    private boolean isStop;
    private String firstMessageId; // 유저정보에 저장된, 이 방에서 읽기 시작하는 메시지 id
    /**
     * Also serves as the exclusive upper bound of the paging query. Each loaded page moves it back
     * to the oldest key that page delivered.
     */
    private String lastMessageId; // 현재 리스트에 있는 가장 오래된 메시지 id
    /**
     * True until the first complete member load. That load consumes it, so the message listener
     * and the notification reset run once per screen.
     */
    private boolean isInit;
    private String notiRoomId; // 종료 후 이어서 열 알림의 roomId

    private ValueEventListener userEntryListener;
    private Query userEntryQuery;

    private ValueEventListener userLoginLogoutListener;
    private Query userLoginLogoutQuery;

    /**
     * Listener and query for the current older-messages page. Each time the top is reached they
     * are replaced, after the old listener is detached.
     */
    private ChildEventListener topScrollEventListener;
    private Query topScrollQuery;

    private boolean isOpen; // 키보드가 열려있는지 파악

    // 이미지 업로드 시 사용
    private List<String> imageUrlList;  // 사용자가 갤러리에서 선택한 사진주소 받는 리스트
    private String uploadImageUrlStr;   // 스토리지에 저장된 사진 주소들을 ','로 이어 붙인 문자열
    /**
     * Counts download-URL lookups that have finished. When it equals imageUrlList.size(), exactly
     * one message is written for the whole batch.
     */
    private int uploadImageCount;   // 업로드가 끝난 사진 수


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initVars, because every findViewById call depends on it.
        setContentView(R.layout.activity_room);

        _RoomActivity = this;

        // Intent values must be read first, because setVars immediately registers a listener on a
        // path built from roomId.
        getIntentVars();
        initVars();
        setVars();

        setTextChangeListeners();

        setClickListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The first onStart after onCreate finds isStop false and does nothing. Only a return from
        // the stopped state flushes the queued read marks.
        if (isStop) {
            if (updates != null) {
                // seeUsersUpdateArr empties updates after writing, so the same marks are not
                // written again on a later start.
                seeUsersUpdateArr(updates);
            }
            isStop = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // From here on, incoming unread messages are buffered instead of being marked as seen in
        // the database.
        isStop = true;
    }

    private void getIntentVars()
    {
        // Missing extras leave roomId null and let both booleans default to false.
        roomId = getIntent().getStringExtra("roomId");
        isFirst = getIntent().getBooleanExtra("isFirst", false);
        needClover = getIntent().getBooleanExtra("needClover", false);
    }

    private void initVars()
    {
        drawerLayout = findViewById(R.id.room_drawer_layout);
        backPressImageView = findViewById(R.id.room_back_press_image_view);
        titleTextView = findViewById(R.id.room_title_text_view);
        albumLayout = findViewById(R.id.room_album_layout);
        sendLayout = findViewById(R.id.room_send_layout);
        editText = findViewById(R.id.room_edit_text);
        recyclerView = findViewById(R.id.room_recycler_view);
        menuImageView = findViewById(R.id.room_menu_image_view);

        newMessageUserImageView = findViewById(R.id.room_new_message_user_image_view);
        newMessageMoreImageView = findViewById(R.id.room_new_message_more_image_view);
        newMessageNameTextView = findViewById(R.id.room_new_message_name_text_view);
        newMessageContentTextView = findViewById(R.id.room_new_message_content_text_view);
        newMessageLayout = findViewById(R.id.room_new_message_layout);
        // The banner text starts as a single line; the more button flips this flag and the arrow
        // icon together.
        newMessageSingleLine = true;

        isInit = true;

        exitImageView = findViewById(R.id.room_drawer_view_exit_image_view);
        recyclerView2 = findViewById(R.id.room_drawer_view_recycler_view);
    }

    private void setTextChangeListeners()
    {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is visible only while the box holds text. Clearing the box after
                // a send therefore hides it again.
                if (!s.toString().isEmpty())
                {
                    sendLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    sendLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setVars()
    {
        showProgressBar();

        dismissNewMessageLayout();

        // A Firebase value listener fires once with the current value as soon as it is registered,
        // so this call starts the whole loading chain.
        setUserEntryExitListener(); // 설정한 roomId한테서만 듣는다
    }


    // uid(각 유저)로 어떤 userVo인지 알아내는 맵을 설정하는 작업
    private void setUidToUserVoMap()
    {
        // Without a login, a user object and both Firebase instances, nothing is loaded and the
        // list stays empty.
        if (SplashActivity.isLogined() && SplashActivity.userVo != null && SplashActivity.firebaseDatabase != null && SplashActivity.firebaseFirestore != null)
        {
            // 방 정보 구하기(나 포함 모든 유저 uid)
            Log.d("Test", "roomId2: " + roomId);
            // keepSynced keeps the local cache of this room node current, so the single-value read
            // below can be answered from cache.
            DatabaseReference roomRef = SplashActivity.firebaseDatabase.getReference("rooms/" + roomId);
            roomRef.keepSynced(true);
            // This is a one-time read, but it happens again on every userCount change because the
            // entry listener calls this method each time.
            roomRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot != null && snapshot.exists())
                    {
                        roomVo = snapshot.getValue(DBRoomVo.class);
                        Log.d("Test", "setUidToUserMap userCount: " + roomVo.getUserCount());
                        Log.d("Test", "roomVo: " + new Gson().toJson(roomVo));

                        // A stored record with no roomId ends the screen.
                        if (roomVo.getRoomId() == null || roomVo.getRoomId().isEmpty())
                        {
                            finish();
                        }

                        // 모든 유저의 uid에서 userVo 얻기
                        for (String uid : roomVo.getUsers().keySet())
                        {
                            if (uidToUserVoMap == null)
                            {
                                uidToUserVoMap = new HashMap<>();
                            } else
                            {
                                uidToUserVoMap.clear();
                            }

                            // Sends one Firestore request per member uid. The answers arrive
                            // asynchronously and in any order, so completion is detected by
                            // counting map entries rather than by loop position.
                            SplashActivity.firebaseFirestore.collection("users").document(uid).get()
                                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                        @Override
                                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                            if (task.isSuccessful()) {
                                                UserVo userVo = task.getResult().toObject(UserVo.class);

                                                // A missing user document yields null; that uid is
                                                // then removed from the stored room record.
                                                if (userVo == null)
                                                {
                                                    // 유저 데이터가 사라진 상황 -> 방에서 제거
                                                    deleteUserFromRoom(uid);
                                                }
                                                else
                                                {
                                                    // deleteUserFromRoom also lowers roomVo's userCount
                                                    // locally, so the target below shrinks as well. For
                                                    // example, with 3 members and 1 missing document,
                                                    // the target becomes 2 and the two found users
                                                    // complete the load.
                                                    uidToUserVoMap.put(uid, userVo);

                                                    // Each write to rooms/<roomId> in deleteUserFromRoom
                                                    // changes userCount, which fires the entry listener
                                                    // and starts a fresh load.
                                                    if (uidToUserVoMap.size() == roomVo.getUserCount()) // 모든 유저의 데이터를 받았으므로
                                                    {
                                                        // Order matters on the first load. firstMessageId
                                                        // must be set before setMessageUpdater, because the
                                                        // live query starts at that key.
                                                        if (isInit)
                                                        {
                                                            isInit = false;
                                                            setFirstMessageId();
                                                            setMessageUpdater();
                                                            resetNotificationCount(roomId);
                                                        }
                                                        else {
                                                            // On later reloads the message listener is already
                                                            // running, so only the progress state is updated.
                                                            dismissProgressBar();
                                                        }

                                                        // The title, the drawer and the user's own room
                                                        // bookkeeping are refreshed on every complete load,
                                                        // so member changes show up in all three.
                                                        setTitleText();
                                                        configRecyclerView2();

                                                        updateUserVo();
                                                    }
                                                }
                                            }
                                            else
                                            {
                                                // A failed profile fetch ends the screen rather than
                                                // showing a partial member list.
                                                MainActivity.showToast(RoomActivity.this, getString(R.string.occur_error), Toast.LENGTH_SHORT);
                                                finish();
                                            }

                                        }
                                    });
                        }
                    }
                    else
                    {
                        // room 이 삭제된 상황
                        MainActivity.showToast(RoomActivity.this, getString(R.string.occur_error), Toast.LENGTH_SHORT);
                        finish();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    // A cancelled room read, for example when access is denied, also ends the
                    // screen.
                    MainActivity.showToast(RoomActivity.this, getString(R.string.occur_error), Toast.LENGTH_SHORT);
                    finish();
                }
            });
        }
    }

    // 이 방에서 메시지를 읽기 시작할 firstMessageId를 정한다
    private void setFirstMessageId()
    {
        // A newly created room posts an entry notice, and that notice's key becomes the starting
        // message id.
        if (isFirst)
        {
            sendEnterMsg();
        }
        else
        {
            // 유저데이터에 저장된 이 방의 첫 메세지 아이디를 가져온다
            UserVo userVo = uidToUserVoMap.get(SplashActivity.userVo.getUid());
            // A saved start id is looked up in the rooms map of this user's freshly loaded
            // profile, keyed by roomId.
            firstMessageId = userVo.getRooms() == null ? null : userVo.getRooms().get(roomId);

            if (firstMessageId == null || firstMessageId.isEmpty())
            {
                // With no saved id, the user re-enters: a new entry notice is posted and its key
                // becomes the start.
                sendEnterMsg();
            }
        }
    }

    private void setTitleText()
    {
        // 나를 제외한 첫 유저의 이름을 제목으로 한다
        UserVo userVo = null;
        if (uidToUserVoMap != null)
        {
            // HashMap iteration order decides which other member counts as "first", so in rooms
            // with 3 or more members the title can pick any of them.
            for (String uid : uidToUserVoMap.keySet())
            {
                if (Objects.equals(uid, SplashActivity.userVo.getUid()))
                {
                    continue;
                }

                userVo = uidToUserVoMap.get(uid);
                break;
            }

        }

        String str = "";
        if (userVo != null)
        {
            if (userVo.getUserName() != null)
            {
                str = userVo.getUserName();
            }
            else
            {
                // If there is no other member, or that member has no name, the title falls back to
                // roomVo.getMyName(). A room where only this user remains is one example.
                str = roomVo.getMyName();
            }
        }
        else {
            str = roomVo.getMyName();
        }

        titleTextView.setText(str);
    }

    private void setClickListeners()
    {
        backPressImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the drawer at gravity 5 open, the back arrow only closes it. Otherwise it
                // leaves the screen.
                if (drawerLayout != null && drawerLayout.isDrawerOpen(5))
                {
                    closeDrawer();
                }
                else
                {
                    finish();
                }
            }
        });

        albumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection list is reset on every pick, so paths from an earlier batch are
                // never uploaded again.
                if (imageUrlList == null)
                {
                    imageUrlList = new ArrayList<>();
                }
                else
                {
                    imageUrlList.clear();
                }

                PictureSelector.create(RoomActivity.this)
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .setImageSpanCount(3) // 앨범에서 한 줄에 보여지는 개수
                        .setMaxSelectNum(7)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                Log.d("Test", "PictureSelector 완료");

                                // A cancelled or empty pick leaves the list empty and starts no
                                // upload.
                                if(result != null && !result.isEmpty())
                                {
                                    for(int i = 0; i < result.size(); i++)
                                    {
                                        LocalMedia localMedia = result.get(i);
                                        Log.d("Test", "path: " + localMedia.getPath());
                                        imageUrlList.add(localMedia.getPath());
                                    }

                                    // Uploads begin only after every picked path has been
                                    // collected.
                                    updateFirebaseStorage();
                                }
                            }

                            @Override
                            public void onCancel() {
                                Log.d("Test", "PictureSelector 취소");
                            }
                        });
            }
        });

        sendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMsg();
            }
        });

        menuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout != null)
                {
                    if (drawerLayout.isDrawerOpen(5))
                    {
                        closeDrawer();
                    }
                    else
                    {
                        openDrawer();
                    }
                }

                // 키보드 감추기
                hideKeyboard(v);
            }
        });

        newMessageMoreImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips between one-line and full preview text, and the arrow icon is
                // chosen to match the new state.
                newMessageSingleLine = !newMessageSingleLine;
                newMessageContentTextView.setSingleLine(newMessageSingleLine);

                if (newMessageSingleLine)
                {
                    newMessageMoreImageView.setImageResource(R.drawable.ic_arrow_down_s_line);
                }
                else
                {
                    newMessageMoreImageView.setImageResource(R.drawable.ic_arrow_up_s_line);
                }
            }
        });

        newMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the banner jumps to the newest message and hides the banner.
                scrollToEnd();
                dismissNewMessageLayout();
            }
        });

        exitImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
    }

    // 키보드 숨기기
    private void hideKeyboard(View v)
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The flag 0 hides the keyboard without extra conditions. The window token comes from the
        // tapped view.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void configRecyclerView()
    {
        // The list is built only once, on the first delivered message; later calls do nothing. The
        // adapter holds the same list object, so insertions only need the matching notify call.
        if (adapter == null)
        {
            adapter = new MessageAdapter(R.layout.activity_room_notify_item, R.layout.activity_room_content_item_left, R.layout.activity_room_content_item_right, list, this);
            recyclerView.setAdapter(adapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);

            // The scroll listener is attached 500 ms later. Scrolls during the initial fill and
            // scrollToEnd in that window therefore cannot trigger older-message paging.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            // 더 아래로 스크롤할 수 없으면 '새로운 메세지' 레이아웃 dismiss
                            if (!recyclerView.canScrollVertically(1))
                            {
                                dismissNewMessageLayout();
                            }

                            // 맨 위에 도달하면 이전 메세지를 위에 쌓아 올린다
                            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                            // Paging needs both conditions: no further upward scroll is possible,
                            // and item 0 is completely visible.
                            int firstItemPosition = ((LinearLayoutManager)layoutManager).findFirstCompletelyVisibleItemPosition();
                            if (!recyclerView.canScrollVertically(-1) && firstItemPosition == 0)
                            {
                                Log.d("Test", "맨위 lastMessageId: " + lastMessageId);

                                // Only one paging query stays live. Detaching the previous one
                                // stops it from inserting into the list again.
                                removeTopScrollEventListener();
                                topScrollEventListener = new ChildEventListener() {
                                    // Counts the rows this page has inserted. Children arrive in
                                    // ascending key order, so inserting each at index count keeps
                                    // the page in order above existing rows. For 20 children, the
                                    // first goes to 0 and the last to 19, and older rows shift
                                    // down by 20.
                                    private int count;

                                    @Override
                                    public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                                        if (count == 0)
                                        {
                                            // The first child delivered has the smallest key in
                                            // the page, so it becomes the boundary for the next
                                            // page.
                                            lastMessageId = snapshot.getKey();
                                        }

                                        DBMessageVo msgVo = snapshot.getValue(DBMessageVo.class);

                                        // Uses the same read-mark rule as the live listener: an
                                        // unread message gets this user's uid and is written now,
                                        // or queued while stopped.
                                        if (!isSeen(msgVo.getSeeUsers())) {
                                            msgVo.getSeeUsers().put(SplashActivity.userVo.getUid(), true);

                                            if (isStop) {
                                                updates.put(snapshot.getKey(), msgVo);
                                            } else {
                                                seeUsersUpdate(snapshot.getKey(), msgVo);
                                            }
                                        }

                                        MessageVo messageVo = transDBMessageVoToMessageVo(msgVo);
                                        Log.d("Test", "content: " + messageVo.getContent());
                                        list.add(count, messageVo);
                                        adapter.notifyItemInserted(count++);
                                    }

                                    @Override
                                    public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

                                    }

                                    @Override
                                    public void onChildRemoved(@NonNull DataSnapshot snapshot) {

                                    }

                                    @Override
                                    public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {

                                    }
                                };

                                // firstMessageId부터 lastMessageId 직전까지 중 마지막 20개
                                topScrollQuery = SplashActivity.firebaseDatabase.getReference("messages/" + roomId).orderByKey().startAt(firstMessageId).endBefore(lastMessageId).limitToLast(20);
                                topScrollQuery.keepSynced(true);
                                topScrollQuery.addChildEventListener(topScrollEventListener);
                            }
                        }
                    });
                }
            }, 500);


            // 키패드를 띄우면 줄어든 만큼 리사이클러뷰를 아래로 스크롤해 마지막 메세지가 가려지지 않게 한다
            View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // A shrinking bottom edge means the keyboard took space, so the list is
                    // scrolled by the difference. For example, a bottom edge moving from 1800 to
                    // 1100 scrolls it by 700 px.
                    if (bottom < oldBottom)
                    {
                        recyclerView.scrollBy(0, oldBottom - bottom);
                    }
                }
            };
            recyclerView.addOnLayoutChangeListener(onLayoutChangeListener);

            // Registers the global layout listener that keeps isOpen in step with the keyboard.
            setupView();

            recyclerView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // 스크롤 가능해지고 키보드가 닫혀 있으면 아래부터 쌓도록 전환
                    if (isScrollable() && !isOpen) {
                        // After stackFromEnd is set the list fills from the bottom, so the manual
                        // keyboard scrolling is no longer needed and its listener is removed.
                        setStackFromEnd();
                        recyclerView.removeOnLayoutChangeListener(onLayoutChangeListener);
                    }
                }
            });
        }
    }

    private void configRecyclerView2() {
        // The rows are rebuilt on every member reload, but the adapter and layout manager are
        // created only on the first call.
        setAdapterList2();
        if (adapter2 == null) {
            adapter2 = new RoomUserAdapter(R.layout.activity_room_drawer_view_room_content_item, R.layout.activity_room_drawer_view_user_title_item, R.layout.activity_room_drawer_view_user_content_item, list2, RoomActivity.this);
            recyclerView2.setAdapter(adapter2);
            recyclerView2.setLayoutManager(new LinearLayoutManager(this));
        }
    }

    // 드로어 리스트 만들기
    private void setAdapterList2() {
        if (list2 == null) {
            list2 = new ArrayList<>();
        } else {
            list2.clear();
        }

        // The first row is the room summary: member count, name, timestamp and image. The second
        // row is the member-count title. Both pass null for every per-user field.
        list2.add(new RoomUserVo(null, null, null, null, null, null, 0, 0L, 0, null, null, RoomUserVo.ViewType.ROOM_CONTENT, uidToUserVoMap.size(), roomVo.getRoomName(), roomVo.getTimestamp(), roomVo.getRoomImageUrl()));
        list2.add(new RoomUserVo(null, null, null, null, null, null, 0, 0L, 0, null, null, RoomUserVo.ViewType.USER_TITLE, uidToUserVoMap.size(), null, 0L, null));
        // Adds one USER_CONTENT row per member, in map iteration order.
        for (String uid : uidToUserVoMap.keySet()) {
            UserVo userVo = uidToUserVoMap.get(uid);
            RoomUserVo roomUserVo = new RoomUserVo(userVo, 0, null, 0L, null, RoomUserVo.ViewType.USER_CONTENT);
            list2.add(roomUserVo);
        }

        Collections.sort(list2, new Comparator<RoomUserVo>() {
            @Override
            public int compare(RoomUserVo o1, RoomUserVo o2) {
                if (o1.getUid() != null && o2.getUid() != null) {
                    if (o1.getUid().equals(SplashActivity.userVo.getUid())) {
                        return -1;
                    } else if (!o1.getUid().equals(SplashActivity.userVo.getUid())) {
                        return 1;
                    }
                }
                return 0;
            }
        });


        // On the first call the adapter does not exist yet; configRecyclerView2 creates it right
        // after this returns.
        if (adapter2 != null) {
            adapter2.notifyDataSetChanged();
        }
    }

    private void setMessageUpdater()
    {
        try {
            if (SplashActivity.isLogined() && SplashActivity.userVo != null && SplashActivity.firebaseDatabase != null) {
                // A second registration would deliver every message twice, so an existing listener
                // and query pair ends the method.
                if (messageQuery != null && messageEventListener != null) {
                    // 이미 듣고 있음
                    return;
                }

                messageEventListener = new ChildEventListener() {
                    @Override
                    public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                        if (snapshot != null && snapshot.exists()) {
                            // Created here on first delivery. The paging listener writes into the
                            // same map and expects it to exist already.
                            if (updates == null) {
                                updates = new HashMap<>();
                            }

                            DBMessageVo msgVo = snapshot.getValue(DBMessageVo.class);

                            // An unread message gets this user's uid added to seeUsers. The
                            // write-back then arrives in onChildChanged below, which refreshes the
                            // row.
                            if (!isSeen(msgVo.getSeeUsers())) {
                                msgVo.getSeeUsers().put(SplashActivity.userVo.getUid(), true);

                                if (isStop) {
                                    updates.put(snapshot.getKey(), msgVo);
                                } else {
                                    seeUsersUpdate(snapshot.getKey(), msgVo);
                                }
                            }

                            // 리스트 추가
                            MessageVo messageVo = transDBMessageVoToMessageVo(msgVo);
                            Log.d("Test", "setMessageUpdate: " + messageVo.getContent());

                            if (list == null) {
                                list = new ArrayList<>();
                            }

                            // The first child of the initial load has the oldest key among the
                            // last 20, so it becomes the first paging boundary.
                            if (list.isEmpty()) {
                                lastMessageId = snapshot.getKey();
                            }

                            list.add(messageVo);


                            dismissProgressBar();
                            // Builds the list on the first message; for every later message the
                            // call has no effect.
                            configRecyclerView();
                            if (adapter != null) {
                                adapter.notifyItemInserted(list.size() - 1);

                                // 룸의 마지막 업데이트 메세지 등록
                                saveRoomIdAndLastMsg(roomId, messageVo.getContent());
                            }

                            // 아래로 스크롤이 가능하고 다른 유저의 메세지라면 '새로운 메세지'를 띄우고, 아니면 맨 아래로 스크롤
                            UserVo userVo = uidToUserVoMap.get(messageVo.getUid());
                            // The banner appears only when the user is scrolled up and the sender
                            // is a known member other than this user. Messages from this user, and
                            // messages while already at the bottom, scroll to the end instead.
                            if (recyclerView.canScrollVertically(1) && userVo != null && !userVo.getUid().equals(SplashActivity.userVo.getUid()))
                            {
                                setNewMessage(userVo.getProfileUrl(), userVo.getUserName(), messageVo.getContent());
                            } else {
                                scrollToEnd();
                            }
                        }
                    }

                    @Override
                    public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                        if (snapshot != null && snapshot.exists()) {
                            // 같은 timestamp의 메세지를 찾아 교체
                            DBMessageVo msgVo = snapshot.getValue(DBMessageVo.class);
                            MessageVo messageVo = transDBMessageVoToMessageVo(msgVo);
                            long timestamp = messageVo.getTimestamp();
                            int idx = 0;
                            for (; idx < list.size(); idx++) {
                                long listTimestamp = list.get(idx).getTimestamp();
                                if (listTimestamp == timestamp) {
                                    list.remove(idx);
                                    list.add(idx, messageVo);
                                    break;
                                }
                            }

                            // With no match the loop ends with idx equal to list.size(), so this
                            // check skips the notify. For example, with 5 rows and no match, idx
                            // is 5 and nothing is redrawn.
                            if (adapter != null && idx < list.size()) {
                                adapter.notifyItemChanged(idx, list.get(idx));
                            }
                        }
                    }

                    @Override
                    public void onChildRemoved(@NonNull DataSnapshot snapshot) {

                    }

                    @Override
                    public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                };

                messageQuery = SplashActivity.firebaseDatabase.getReference("messages/" + roomId);
                messageQuery.keepSynced(true);

                // 유저가 가입한 시점(firstMessageId)부터의 메시지를 받아오도록 함
                messageQuery.orderByKey().limitToLast(20).startAt(firstMessageId).addChildEventListener(messageEventListener);
            }
        }
        catch (Exception e)
        {
            // Any exception while setting up the query shows an error and ends the screen.
            MainActivity.showToast(RoomActivity.this, getString(R.string.occur_error),0);
            Log.d("Test", "error1234: " + e);
            finish();
        }
    }



    private void seeUsersUpdate(String key, DBMessageVo msgVo)
    {
        if (SplashActivity.isLogined() && SplashActivity.userVo != null && SplashActivity.firebaseDatabase != null)
        {
            // Overwrites the whole message node with the local copy, which now includes this user
            // in seeUsers. The outcome is only logged.
            SplashActivity.firebaseDatabase.getReference("messages/" + roomId).child(key).setValue(msgVo)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful())
                            {
                                Log.d("Test", "seeUsersUpdate 성공");
                            }
                            else
                            {
                                Log.d("Test", "seeUsersUpdate 실패");
                            }
                        }
                    });
        }
    }

    private void seeUsersUpdateArr(Map<String, DBMessageVo> map)
    {
        if (SplashActivity.isLogined() && SplashActivity.userVo != null && SplashActivity.firebaseDatabase != null)
        {
            // Every queued mark is written separately, through the same path as live marks.
            for(String key : map.keySet())
            {
                seeUsersUpdate(key, map.get(key));
            }
        }

        // The map is emptied whether or not the writes were attempted.
        map.clear();
    }

    private boolean isSeen(Map<String, Boolean> seeUsers)
    {
        // 내가 읽었는지 여부(seeUsers가 없으면 읽은 것으로 간주)

        if (seeUsers == null) {
            return true;
        }
        // Only a missing entry counts as unread; any stored value for this uid, even false, counts
        // as seen.
        if (seeUsers.get(SplashActivity.userVo.getUid()) == null) {
            return false;
        }

        return true;
    }

    private void sendMsg() {
        // 방 정보와 유저 정보를 받기 전에는 보내지 않는다 (입력한 글은 그대로 남는다)
        if (SplashActivity.isLogined() && SplashActivity.userVo != null && SplashActivity.firebaseDatabase != null && roomVo != null && uidToUserVoMap != null)
        {
            String msg = editText.getText().toString();

            // An empty box sends nothing. The watcher keeps the send button hidden in that case
            // anyway.
            if (msg == null || msg.isEmpty())
            {
                return;
            }


            // 마지막 메세지와 날짜가 다르면 날짜 메세지(type:1)를 먼저 보낸다
            ArrayList<MessageVo> l = list;
            // A date notice is sent first when the last listed message falls on a different
            // calendar day from now. For example, last message at 23:50 and send at 00:05 the next
            // day produces a notice.
            if (l != null && !l.isEmpty() && isYesterday(l.get(l.size() - 1).getTimestamp(), System.currentTimeMillis()))
            {
                DBMessageVo msgVoFirst = new DBMessageVo(SplashActivity.userVo.getUid(), getDate(System.currentTimeMillis()), 1, System.currentTimeMillis(), null, null);
                // Pushed before the text message, so its earlier push key places the notice above
                // it.
                SplashActivity.firebaseDatabase.getReference().child("messages/" + roomId).push().setValue(msgVoFirst);
            }


            // 1. 사용자가 보내는 메시지 기록

            long timestamp = System.currentTimeMillis();
            // A type 2 text message. The sender is marked as having seen it, so the sender's own
            // listener does not write a read mark back.
            DBMessageVo msgVo = new DBMessageVo(SplashActivity.userVo.getUid(), msg, 2, timestamp, new HashMap<String, Boolean>() {
                {put(SplashActivity.userVo.getUid(), true);} // 내가 본 것으로 처리
            }, null);

            SplashActivity.firebaseDatabase.getReference().child("messages/" + roomId).push().setValue(msgVo)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // The chat list preview and the room's roomContent change only after
                            // the message write succeeds.
                            if (task.isSuccessful())
                            {
                                saveRoomIdAndLastMsg(roomId, msg);

                                sendLastMsg(roomId, msg);
                            }
                        }
                    });

            // 2. rooms의 timestamp와 userCountAndTimestamp 갱신

            SplashActivity.firebaseDatabase.getReference().child("rooms/" + roomId + "/timestamp").setValue(timestamp);
            // A composite of member count and send time, for example "3_1000" for 3 members at
            // timestamp 1000.
            SplashActivity.firebaseDatabase.getReference().child("rooms/" + roomId + "/userCountAndTimestamp").setValue(roomVo.getUserCount() + "_" + timestamp);

            if (ChatFragment._ChatFragment != null)
            {
                // The chat list gets the new time and text immediately, without waiting for the
                // database write.
                ChatFragment._ChatFragment.updateListOffline(roomId, timestamp, -1, msg);
            }

            scrollToEnd();


            // 3. 텍스트박스 비우기
            editText.setText("");


            // 4. fcm 전송
            UserVo userVo = SplashActivity.userVo;

            // One server request per other member that has a non-empty token; this user never gets
            // one.
            for (String token : getOtherUsersTokens()) {
                sendFCMToSpringServer(token, userVo.getUserName(), msg, userVo.getProfileUrl(), roomId);
            }
        }
    }

    private void saveRoomIdAndLastMsg(String roomId, String lastMessage)
    {
        if (ChatFragment._ChatFragment != null)
        {
            // Only the in-memory ChatFragment list changes; nothing is written to the database
            // here.
            ChatFragment._ChatFragment.updateListOffline(roomId, -1L, -1, lastMessage);
        }
    }

    private void sendLastMsg(String roomId, String lastMsg)
    {
        if (SplashActivity.firebaseDatabase == null)
        {
            return;
        }

        // Writes the preview text that the room shows for its latest message.
        SplashActivity.firebaseDatabase.getReference("rooms/" + roomId + "/roomContent").setValue(lastMsg);
    }

    public static void sendFCMToSpringServer(String userToken, String userName, String messageContent, String imageUrl, String roomId) {

        // A new thread per call, because OkHttp's execute() blocks and network calls are not
        // allowed on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("Test", "send roomId: " + roomId);

                    JSONObject json = new JSONObject();
                    // String.valueOf turns a null argument into the text "null", so every key is
                    // always present in the JSON.
                    json.put("token", String.valueOf(userToken));
                    json.put("title", String.valueOf(userName));
                    json.put("body", String.valueOf(messageContent));
                    json.put("imageUrl", String.valueOf(imageUrl));
                    json.put("roomId", String.valueOf(roomId));
                    String jsonString = json.toString();

                    OkHttpClient client = new OkHttpClient();
                    MediaType mediaType = MediaType.get("application/json; charset=utf-8");
                    RequestBody requestBody = RequestBody.create(jsonString, mediaType);
                    Request request = new Request.Builder()
                            .url(BuildConfig.API_SERVER + "/token")
                            .post(requestBody)
                            .build();
                    Response response = client.newCall(request).execute();
                    // The response is only logged, and every failure is caught and logged, so the
                    // sender never learns about a failed push.
                    String responseString = response.body().string();

                    Log.d("Test", responseString);
                } catch (Exception e) {
                    Log.d("Test", "sendFCMToSpringServer: " + e);
                }
            }
        }).start();

    }

    private MessageVo transDBMessageVoToMessageVo(DBMessageVo msgVo)
    {
        MessageVo messageVo = new MessageVo(msgVo, null);
        // Types 0 (notice) and 1 (date) are centred. Higher types sent by another uid go left and
        // the user's own go right. For example, a type 3 image from this user is shown on the
        // right.
        if (msgVo.getType() <= 1)
        {
            // 공지(type : 0) + 날짜(type : 1)
            messageVo.setViewType(MessageVo.ViewType.NOTIFY);
        }
        else if (msgVo.getType() > 1 && !msgVo.getUid().equals(SplashActivity.userVo.getUid()))
        {
            // 다른 유저 - 좌측
            messageVo.setViewType(MessageVo.ViewType.LEFT_CONTENT);
        }
        else
        {
            // 나 - 우측
            messageVo.setViewType(MessageVo.ViewType.RIGHT_CONTENT);
        }

        return messageVo;
    }


    public Map<String, UserVo> getUidToUserVoMap() {
        return uidToUserVoMap;
    }

    private void showExitDialog() // 커스텀 다이얼로그
    {
        // Reuses the dialog_save layout, with the room-exit title and text.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        View alertLayout = inflater.inflate(R.layout.dialog_save, null);
        TextView titleTextView = alertLayout.findViewById(R.id.dialog_save_title_text_view);
        TextView contentTextView = alertLayout.findViewById(R.id.dialog_save_content_text_view);
        TextView okTextView = alertLayout.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancelTextView = alertLayout.findViewById(R.id.dialog_save_cancel_text_view);

        // 텍스트 설정
        titleTextView.setText(R.string.room_exit);
        contentTextView.setText(R.string.room_exit_content);

        // 다이얼로그 클릭 이벤트 설정

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming starts the exit flow, which ends the screen once the database work
                // completes.
                exitRoom();
                alertDialog.dismiss();
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });

        alertDialog.setView(alertLayout);
        alertDialog.create();
        alertDialog.show();
    }

    private void deleteUserFromRoom(String uid)
    {
        if (SplashActivity.isLogined() && SplashActivity.userVo != null && SplashActivity.firebaseDatabase != null)
        {
            // roomVo에서 해당 uid 제거 + userCount 갱신 후 저장
            roomVo.setMyName(SplashActivity.userVo.getUserName());
            roomVo.setMyMbti(SplashActivity.userVo.getMbtiType());
            roomVo.setMyBirthday(SplashActivity.userVo.getBirthday());
            roomVo.setMyGender(SplashActivity.userVo.getGender());
            roomVo.setRoomImageUrl(SplashActivity.userVo.getProfileUrl());

            roomVo.getUsers().remove(uid);
            // userCount is lowered and the composite is rebuilt with the old timestamp. For
            // example, 4 members at timestamp 500 become "3_500".
            roomVo.setUserCount(roomVo.getUserCount() - 1);

            long timestamp = roomVo.getTimestamp();
            roomVo.setUserCountAndTimestamp(roomVo.getUserCount() + "_" + timestamp);
            roomVo.setMyEmdCode(SplashActivity.userVo.getEmdCode() == null ? "" : SplashActivity.userVo.getEmdCode());
            roomVo.getUserVoList().remove(uid);
            // Saving the whole record changes userCount, so the entry listener fires and the
            // members are loaded again.
            SplashActivity.firebaseDatabase.getReference("rooms/" + roomId).setValue(roomVo).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful())
                    {
                    }
                }
            });
        }
    }

    // 버튼 눌러서 자발적 퇴장
    private void exitRoom()
    {
        if (SplashActivity.isLogined() && SplashActivity.userVo != null && SplashActivity.firebaseDatabase != null)
        {
            // 나가는 방의 입퇴장은 더 이상 듣지 않는다(들으면 이 방을 유저데이터에 다시 등록함)
            removeUserEntryEventListener();

            // 1. userCount가 2명 이상이면 나만 방에서 빠지고, 아니면 채팅방을 삭제
            if (roomVo.getUserCount() >= 2)
            {
                getOtherUserVo();

                // 2. room에서 나를 지우고 저장
                roomVo.getUsers().remove(SplashActivity.userVo.getUid());
                // The decremented count is written in the room record and later reused in
                // sendExitMsg's composite value.
                roomVo.setUserCount(roomVo.getUserCount() - 1);

                long timestamp = roomVo.getTimestamp();
                roomVo.setUserCountAndTimestamp(roomVo.getUserCount() + "_" + timestamp);
                SplashActivity.firebaseDatabase.getReference("rooms/" + roomId).setValue(roomVo).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // The exit notice and the profile cleanup run only after the room write
                        // succeeds. A failure shows an error and the user stays in the room.
                        if (task.isSuccessful()) {
                            // 3. 퇴장 메세지 보내기
                            sendExitMsg();

                            // 4. 유저데이터에서 rooms, roomsMeta를 지우고 종료
                            deleteUserInfoRooms();
                        }
                        else
                        {
                            MainActivity.showToast(RoomActivity.this, getString(R.string.occur_error), Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
            else
            {
                deleteRoom();
            }
        }
    }

    private void deleteUserInfoRooms()
    {
        if (SplashActivity.isLogined() && SplashActivity.userVo != null && SplashActivity.firebaseFirestore != null)
        {
            UserVo userVo = SplashActivity.userVo;

            if (userVo.getRooms() != null)
            {
                // This room is dropped from both the start-id map and the member-list map of the
                // cached profile, and then the whole profile document is written.
                userVo.getRooms().remove(roomId);
            }

            if (userVo.getRoomsMeta() != null)
            {
                userVo.getRoomsMeta().remove(roomId);
            }

            SplashActivity.firebaseFirestore.collection("users").document(SplashActivity.userVo.getUid()).set(userVo).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    // Runs on completion whether or not the write succeeded, so the screen always
                    // closes at this point.
                    MainActivity.showToast(RoomActivity.this, getString(R.string.room_exit_success), Toast.LENGTH_SHORT);
                    if (MainActivity._MainActivity != null)
                    {
                        MainActivity._MainActivity.updateFragmentsUI();
                    }

                    finish();
                }
            });
        }
    }

    private UserVo getOtherUserVo()
    {
        // Returns the first non-self member in map iteration order, or null if this user is alone.
        for (String uid : uidToUserVoMap.keySet())
        {
            if (!uid.equals(SplashActivity.userVo.getUid()))
            {
                UserVo userVo = uidToUserVoMap.get(uid);
                return userVo;
            }
        }

        return null;
    }

    private void sendExitMsg()
    {
        String content = SplashActivity.userVo.getUserName() + getString(R.string.is_out);
        long timestamp = System.currentTimeMillis();
        // A type 0 notice with no seeUsers, so isSeen treats it as already read and no read mark
        // is ever written for it.
        DBMessageVo msgVo = new DBMessageVo(SplashActivity.userVo.getUid(), content, 0, timestamp, null, null);
        SplashActivity.firebaseDatabase.getReference().child("messages/" + roomId).push().setValue(msgVo);

        // 방의 마지막 타임스탬프 갱신
        SplashActivity.firebaseDatabase.getReference().child("rooms/" + roomId + "/timestamp").setValue(timestamp);
        // Uses the count already lowered by exitRoom, so the composite reflects the remaining
        // members.
        SplashActivity.firebaseDatabase.getReference().child("rooms/" + roomId + "/userCountAndTimestamp").setValue(roomVo.getUserCount() + "_" + timestamp);

        UserVo userVo = SplashActivity.userVo;

        // The member map still holds the pre-exit members, so the remaining members are notified.
        for (String token : getOtherUsersTokens()) {
            sendFCMToSpringServer(token, userVo.getUserName(), content, userVo.getProfileUrl(), roomId);
        }

        saveRoomIdAndLastMsg(roomId, content);
        sendLastMsg(roomId, content);
    }

    private void sendEnterMsg()
    {
        // 입장 메세지 생성
        String content = SplashActivity.userVo.getUserName() + getString(R.string.is_enter);
        long timestamp = System.currentTimeMillis();
        DBMessageVo msgVo = new DBMessageVo(SplashActivity.userVo.getUid(), content, 0, timestamp, null, null);

        // push() creates the key on the client, so the key is available before the write
        // completes.
        DatabaseReference databaseReference = SplashActivity.firebaseDatabase.getReference().child("messages/" + roomId).push();

        // 방의 마지막 타임스탬프 갱신
        SplashActivity.firebaseDatabase.getReference().child("rooms/" + roomId + "/timestamp").setValue(timestamp);
        SplashActivity.firebaseDatabase.getReference().child("rooms/" + roomId + "/userCountAndTimestamp").setValue(roomVo.getUserCount() + "_" + timestamp);

        // 입장 메세지가 이 방의 첫 메세지가 된다
        firstMessageId = databaseReference.getKey();
        // The key has been saved as firstMessageId before this write. The live query that starts
        // after it therefore includes this notice.
        databaseReference.setValue(msgVo);

        UserVo userVo = SplashActivity.userVo;

        // Other members are notified of the entry, just like a normal message.
        for (String token : getOtherUsersTokens()) {
            sendFCMToSpringServer(token, userVo.getUserName(), content, userVo.getProfileUrl(), roomId);
        }

        saveRoomIdAndLastMsg(roomId, content);
        sendLastMsg(roomId, content);
    }

    // 아직 이 메소드가 사용될 상황이 없음
    private void sendMakeRoomMsg()
    {
        String str6 = getString(R.string.welcome_room);
        long timestamp = System.currentTimeMillis();
        // A type 0 welcome notice with no seeUsers, pushed to this room's messages.
        DBMessageVo msgVo = new DBMessageVo(SplashActivity.userVo.getUid(), str6, 0, timestamp, null, null);
        DatabaseReference ref = SplashActivity.firebaseDatabase.getReference().child("messages/" + roomId).push();
        ref.setValue(msgVo);
    }

    private void firstUpdateUserVo()
    {
        if (SplashActivity.firebaseFirestore != null)
        {
            Map<String, String> rooms = SplashActivity.userVo.getRooms();

            if (rooms == null)
            {
                rooms = new HashMap<>();
            }

            // 이미 해당 방의 메세지 시작 id를 갖고 있다면 등록하지 않는다
            if (rooms.containsKey(roomId) && !rooms.get(roomId).isEmpty())
            {
                return;
            }

            rooms.put(roomId, firstMessageId);
            SplashActivity.userVo.setRooms(rooms);
            // Only the rooms field is updated, not the whole profile document.
            SplashActivity.firebaseFirestore.collection("users").document(SplashActivity.userVo.getUid()).update("rooms", rooms);
        }
    }

    private void updateUserVo()
    {
        updateRooms();
        updateRoomsMeta();
    }

    private void updateRooms()
    {
        if (SplashActivity.firebaseFirestore != null)
        {
            UserVo userVo = SplashActivity.userVo;

            if (userVo.getRooms() == null)
            {
                userVo.setRooms(new HashMap<>());
            }

            // 이미 해당 방의 메세지 시작 id를 갖고 있다면 등록하지 않는다
            if (userVo.getRooms().containsKey(roomId) && userVo.getRooms().get(roomId) != null && !userVo.getRooms().get(roomId).isEmpty())
            {
                return;
            }

            userVo.getRooms().put(roomId, firstMessageId);
            // Writes the entire cached profile, so any other local changes to it are saved at the
            // same time.
            SplashActivity.firebaseFirestore.collection("users").document(SplashActivity.userVo.getUid()).set(userVo);
        }
    }

    private void updateRoomsMeta()
    {
        if (SplashActivity.firebaseFirestore != null)
        {
            UserVo userVo = SplashActivity.userVo;

            if (userVo.getRoomsMeta() == null)
            {
                userVo.setRoomsMeta(new HashMap<>());
            }

            List<String> uids = userVo.getRoomsMeta().get(roomId);

            if (uids == null)
            {
                uids = new ArrayList<>();
            }

            int count = 0;

            // Merges the current members into the stored list for this room. count tallies those
            // already present, and new uids are appended.
            for (String uid : uidToUserVoMap.keySet())
            {
                if (uids.contains(uid))
                {
                    ++count;
                }
                else
                {
                    uids.add(uid);
                }
            }

            // If everyone was already listed, nothing is written. For example, stored [a,b] with
            // members {a,b,c} gives count 2, not 3, so c is appended and saved.
            if (count == uidToUserVoMap.size())
            {
                // 방의 유저 전원이 이미 기록된 상황
                return;
            }

            userVo.getRoomsMeta().put(roomId, uids);
            SplashActivity.firebaseFirestore.collection("users").document(SplashActivity.userVo.getUid()).set(userVo);
        }
    }

    private void deleteRoom()
    {
        if (SplashActivity.isLogined() && SplashActivity.userVo != null && SplashActivity.firebaseDatabase != null)
        {
            // 1. 해당 방 데이터 삭제
            SplashActivity.firebaseDatabase.getReference("rooms/" + roomId).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful())
                    {
                        // 2. 해당 방의 메세지 데이터 삭제
                        SplashActivity.firebaseDatabase.getReference("messages/" + roomId).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful())
                                {
                                    // 3. 유저 데이터에서 해당 방 제거
                                    deleteUserInfoRooms();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    private void removeMessageEventListener() {
        if (messageQuery != null && messageEventListener != null)
        {
            // The listener is detached but the fields keep their values, so a later
            // setMessageUpdater call would still see the pair as active.
            messageQuery.removeEventListener(messageEventListener);
        }
    }

    private void removeTopScrollEventListener()
    {
        if (topScrollQuery != null && topScrollEventListener != null)
        {
            topScrollQuery.removeEventListener(topScrollEventListener);
        }
    }

    private void scrollToEnd() {
        if (recyclerView != null && list != null)
        {
            // Delayed 100 ms so the latest insertion is laid out first. The last index is read
            // when the runnable runs, not when it is posted.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothScrollToPosition(list.size() - 1);
                }
            }, 100);
        }
    }

    private void showNewMessageLayout() {
        newMessageLayout.setVisibility(View.VISIBLE);
    }

    private void dismissNewMessageLayout() {
        newMessageLayout.setVisibility(View.GONE);
    }

    private void setNewMessage(String url, String name, String content) {
        showNewMessageLayout();
        // Glide loads the sender's profile URL into the banner icon.
        Glide.with(this).load(url).into(newMessageUserImageView);
        newMessageNameTextView.setText(name);
        newMessageContentTextView.setText(content);
    }

    // 두 시각의 날짜(년-월-일)가 다르면 true
    private boolean isYesterday(long msgTimestamp, long now) {
        // Formats both times with the device's default time zone. Any difference in year, month or
        // day returns true, so the method means "different calendar day". For example, the same
        // date returns false.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String msgDateStr = sdf.format(msgTimestamp);
        String nowDateStr = sdf.format(now);

        String[] msgDateSplit = msgDateStr.split("-");
        String[] nowDateSplit = nowDateStr.split("-");

        if (msgDateSplit[0].equals(nowDateSplit[0]))
        {
            if (msgDateSplit[1].equals(nowDateSplit[1]))
            {
                if (msgDateSplit[2].equals(nowDateSplit[2]))
                {
                    return false;
                }
            }
        }

        return true;
    }

    private String getDate(long time) {
        // Builds the Korean date label with weekday that sendMsg uses as the content of a type 1
        // notice.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy년 MM월 dd일 E요일", Locale.KOREAN);
        return sdf.format(time);
    }

    public String getPath(Uri uri)
    {
        // Queries the _data column of the uri synchronously on the calling thread and returns its
        // value from the first row.
        String[] projection = { "_data" };
        CursorLoader loader = new CursorLoader(this, uri, projection, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int columnIndex = cursor.getColumnIndexOrThrow("_data");
        cursor.moveToFirst();
        return cursor.getString(columnIndex);
    }

    private void updateFirebaseDatabase(String selectUrlStr, int width, int height, int type) {
        if (SplashActivity.isLogined() && SplashActivity.userVo != null && SplashActivity.firebaseDatabase != null)
        {
            DBMessageVo msgVoSecond = null;
            // A zero width or height means the size is unknown, so the message carries no size
            // map. Otherwise width and height are stored as strings.
            if (width == 0 || height == 0)
            {
                msgVoSecond = new DBMessageVo(SplashActivity.userVo.getUid(), selectUrlStr, type, System.currentTimeMillis(), new HashMap<String, Boolean>() {
                    {put(SplashActivity.userVo.getUid(), true);} // 이미지를 보내는 자신은 본 것으로 간주한다
                }, null);
            }
            else
            {
                msgVoSecond = new DBMessageVo(SplashActivity.userVo.getUid(), selectUrlStr, type, System.currentTimeMillis(), new HashMap<String, Boolean>() {
                    {put(SplashActivity.userVo.getUid(), true);} // 이미지를 보내는 자신은 본 것으로 간주한다
                }, new HashMap<String, String>() {
                    {
                        put("width", String.valueOf(width));
                        put("height", String.valueOf(height));
                    }
                });
            }

            SplashActivity.firebaseDatabase.getReference().child("messages/" + roomId).push().setValue(msgVoSecond)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful())
                            {
                                // The room preview shows a fixed "photo sent" text instead of the
                                // URL string.
                                String url = "사진을 보냈습니다.";
                                saveRoomIdAndLastMsg(roomId, url);

                                sendLastMsg(roomId, url);
                            }
                        }
                    });


            // 방의 마지막 타임스탬프 갱신
            long timestamp = System.currentTimeMillis();
            SplashActivity.firebaseDatabase.getReference().child("rooms/" + roomId + "/timestamp").setValue(timestamp);
            SplashActivity.firebaseDatabase.getReference().child("rooms/" + roomId + "/userCountAndTimestamp").setValue(roomVo.getUserCount() + "_" + timestamp);


            scrollToEnd();

            UserVo userVo1 = SplashActivity.userVo;

            for (String token : getOtherUsersTokens()) {
                // The push body is the message content, that is, the URL or comma-joined URLs.
                sendFCMToSpringServer(token, userVo1.getUserName(), msgVoSecond.getContent(), userVo1.getProfileUrl(), roomId);
            }
        }
    }

    private void updateFirebaseStorage() {
        if (imageUrlList != null && !imageUrlList.isEmpty()) {
            // The picker also caps at 7; a larger list shows a toast and uploads nothing.
            if (imageUrlList.size() > 7) {
                MainActivity.showToast(this, getString(R.string.post_image_limit), Toast.LENGTH_SHORT);
                return;
            }

            // Resetting the counter and the URL string keeps a previous batch from adding to this
            // one.
            uploadImageCount = 0;
            uploadImageUrlStr = "";
            for (int i = 0; i < imageUrlList.size(); i++) {
                Uri uri = Uri.parse(imageUrlList.get(i));

                // Each image is resized before upload. When dimensions can be read they go into
                // custom metadata, which the single-image path reads back.
                Uri selectImageUri = ProfileFragment.convertResizeImage(uri, this);

                int[] arr = ProfileFragment.getWidthHeight(selectImageUri, this);

                StorageMetadata.Builder builder = new StorageMetadata.Builder();
                if (arr != null) {
                    builder
                            .setCustomMetadata("width", arr[0] + "")
                            .setCustomMetadata("height", arr[1] + "");
                }

                StorageMetadata metadata = builder.build();

                FirebaseStorage firebaseStorage = SplashActivity.firebaseStorage;
                // Storage path is postImages/<roomId>/<last path segment of the picked file>.
                StorageReference storageReference = firebaseStorage.getReference().child("postImages").child(roomId + "/" + uri.getLastPathSegment());

                UploadTask uploadTask = storageReference.putFile(selectImageUri, metadata);
                uploadTask.addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                        // A failed upload returns without counting, so uploadImageCount never
                        // reaches the list size and no message is sent for the batch.
                        if (!task.isSuccessful()) {
                            MainActivity.showToast(RoomActivity.this, getString(R.string.fail_to_upload), Toast.LENGTH_SHORT);
                            return;
                        }

                        // 스토리지에 올린 파일의 다운로드 url을 얻는다
                        Task<Uri> urlTask = task.getResult().getStorage().getDownloadUrl();
                        urlTask.addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri uri) {
                                // URLs are joined in the order their lookups finish, which can
                                // differ from the order the images were picked.
                                if (uploadImageUrlStr.isEmpty()) {
                                    uploadImageUrlStr = uri.toString();
                                } else {
                                    uploadImageUrlStr += "," + uri.toString();
                                }

                                ++uploadImageCount;
                                if (uploadImageCount == imageUrlList.size()) // 이미지가 다 올라갔다면
                                {

                                    try {
                                        // 한 장이면 크기 정보를 담은 사진 메세지(type 3), 여러 장이면 type 4
                                        if (uploadImageCount == 1) {
                                            int width = Integer.parseInt(task.getResult().getMetadata().getCustomMetadata("width"));
                                            int height = Integer.parseInt(task.getResult().getMetadata().getCustomMetadata("height"));
                                            Log.d("Test", "result: " + width + ", " + height);
                                            updateFirebaseDatabase(uri.toString(), width, height, 3);
                                        }
                                        else
                                        {
                                            updateFirebaseDatabase(uploadImageUrlStr, 0, 0, 4);
                                        }
                                    } catch (Exception e) {
                                        Log.d("Test", "41202109: parse 실패");
                                        // Missing or non-numeric size metadata throws, and the
                                        // image is then sent as type 3 with no size map.
                                        updateFirebaseDatabase(uri.toString(), 0, 0, 3);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    private void setupView() {
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();
                recyclerView.getWindowVisibleDisplayFrame(r);
                int screenHeight = recyclerView.getRootView().getHeight();

                // 보이는 영역이 화면의 3/4보다 작으면 키보드가 열린 것으로 본다
                int keypadHeight = screenHeight - r.height();

                // Example: root height 2000 and visible height 1300 give 700, which is more than
                // 500, so the keyboard counts as open.
                isOpen = keypadHeight > screenHeight * 0.25;
            }
        };

        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                onGlobalLayoutListener);
    }

    private boolean isScrollable() {
        // True if the content overflows in either direction, meaning the list is taller than its
        // viewport.
        return recyclerView.canScrollVertically(1) || recyclerView.canScrollVertically(-1);
    }

    private void setStackFromEnd() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // From now on, rows fill from the bottom so the newest message stays anchored above the
        // input.
        layoutManager.setStackFromEnd(true);
    }

    // 방의 유저 수 변동을 듣고, 변동 시 유저 정보를 다시 받는다
    private void setUserEntryExitListener()
    {
        // Listens on userCount only; other room fields can change without triggering a reload.
        userEntryQuery = SplashActivity.firebaseDatabase.getReference().child("rooms/" + roomId + "/userCount");
        userEntryQuery.keepSynced(true);
        userEntryListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists())
                {
                    Log.d("Test", "userEntryListener");

                    // 클로버는 처음 한 번만 차감
                    if (isFirst || needClover)
                    {
                        isFirst = false;
                        needClover = false;
                        // getCloverCount returns -1 when logged out, and setCloverCount ignores
                        // negative values. A user with 0 clovers also yields -1, so nothing is
                        // written.
                        setCloverCount(getCloverCount() - 1);
                    }

                    // Every userCount change, including the first value on registration, reloads
                    // the room and its members.
                    setUidToUserVoMap();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.d("Test", "snapshot error 감지: " + error);
            }
        };
        userEntryQuery.addValueEventListener(userEntryListener);
    }

    private void removeUserEntryEventListener()
    {
        if (userEntryQuery != null && userEntryListener != null)
        {
            userEntryQuery.removeEventListener(userEntryListener);
        }
    }

    private void removeUserEntryExitLoginLogoutEventListener()
    {
        if (userLoginLogoutQuery != null && userLoginLogoutListener != null)
        {
            userLoginLogoutQuery.removeEventListener(userLoginLogoutListener);
        }
    }

    private int getCloverCount()
    {

        int count = -1;

        if (SplashActivity.isLogined() && SplashActivity.userVo != null)
        {
            count = SplashActivity.userVo.getClover();
        }

        return count;
    }

    private void setCloverCount(int count)
    {
        // Negative results, such as deducting from 0 clovers, are dropped without writing.
        if (count < 0)
        {
            return;
        }

        if (SplashActivity.isLogined() && SplashActivity.userVo != null && SplashActivity.firebaseFirestore != null)
        {
            // Only the clover field is updated. The cached profile is changed only after the write
            // succeeds, so a failure leaves both copies unchanged.
            SplashActivity.firebaseFirestore.collection("users").document(SplashActivity.userVo.getUid()).update("clover", count).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {

                    if (task.isSuccessful())
                    {
                        Log.d("Test", "클로버 업데이트 완료");
                        SplashActivity.userVo.setClover(count);
                    }
                    else
                    {
                        Log.d("Test", "클로버 업데이트 실패");
                    }
                }
            });
        }
    }

    // 나를 제외한 방 유저들의 FCM 토큰
    private List<String> getOtherUsersTokens()
    {
        List<String> tokens = new ArrayList<>();
        for (String uid : uidToUserVoMap.keySet())
        {
            // This user's own uid is skipped, so a sender never pushes to themself.
            if (uid.equals(SplashActivity.userVo.getUid()))
            {
                continue;
            }

            String token = uidToUserVoMap.get(uid).getToken();
            // Members with a null or empty token get no push.
            if (token != null && !token.isEmpty())
            {
                tokens.add(token);
            }
        }
        return tokens;
    }

    private void resetNotificationCount(String roomId)
    {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Runs only on API level M and later. On older devices neither the notifications nor the
        // stored history are touched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && notificationManager != null)
        {
            // 이 방의 알림을 모두 취소하고 기록을 지운다
            String[] ids = PreferenceManager.getString(this, roomId, "pref_notification_history").split(",", -1);
            for (String id : ids)
            {
                if (!id.isEmpty())
                {
                    notificationManager.cancel(Integer.parseInt(id));
                }
            }
            // The history is removed after cancelling, so a later visit finds nothing to cancel.
            PreferenceManager.removeKey(this, roomId, "pref_notification_history");

            // 다른 방에 남은 알림 기록이 없으면 묶음 알림(1234)도 취소
            boolean noHistory = true;
            if (SplashActivity.userVo.getRooms() != null)
            {
                // Checks the stored history of every room saved in this user's profile. Any
                // non-empty entry keeps notification 1234 active.
                for (String key : SplashActivity.userVo.getRooms().keySet())
                {
                    String history = PreferenceManager.getString(this, key, "pref_notification_history");
                    if (!history.isEmpty())
                    {
                        noHistory = false;
                        break;
                    }
                }
            }

            if (noHistory)
            {
                notificationManager.cancel(1234);
                Log.d("Test", "notificationCancel 1234");
            }

            if (ChatFragment._ChatFragment != null)
            {
                // Tells the chat list that this room now has 0 pending notifications.
                ChatFragment._ChatFragment.updateListOffline(roomId, -1L, 0, null);
            }
        }
    }

    private int getBadgeCount(String roomId)
    {
        // Counts the ids stored for the room. For example, "3,7" gives 2, and an empty string
        // splits to one empty piece, which gives 0.
        String[] ids = PreferenceManager.getString(MainActivity._MainActivity, roomId, "pref_notification_history").split(",", -1);
        int count = 0;
        for (String id : ids)
        {
            if (!id.isEmpty())
            {
                count++;
            }
        }
        return count;
    }

    public String getRoomId() {
        return roomId;
    }

    private void openDrawer() {
        // Uses the same gravity 5 drawer that the back arrow and menu button check.
        drawerLayout.openDrawer(5);
    }

    private void closeDrawer() {
        drawerLayout.closeDrawer(5);
    }

    public void setNotiRoomId(String notiRoomId) {
        // The value is read only in onDestroy, where it opens that room after this one closes.
        this.notiRoomId = notiRoomId;
    }

    @Override
    public void onBackPressed() {
        // With the drawer open, back closes only the drawer, just like the back arrow.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(5))
        {
            closeDrawer();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // All three database listeners are detached so their callbacks stop updating this
        // destroyed screen.
        removeMessageEventListener();
        removeTopScrollEventListener();
        removeUserEntryEventListener();

        _RoomActivity = null;

        // 알림으로 다른 방이 요청됐다면 그 방을 연다
        if (notiRoomId != null && !notiRoomId.isEmpty())
        {
            // Opens the requested room as a new screen with only roomId; isFirst and needClover
            // fall back to false.
            Intent intent = new Intent(this, RoomActivity.class);
            intent.putExtra("roomId", notiRoomId);
            startActivity(intent);
            // Clearing the value prevents the same room from being opened a second time.
            notiRoomId = "";
        }

        super.onDestroy();
    }

    private void dismissProgressBar() {
    }

    private void showProgressBar() {
    }
}
