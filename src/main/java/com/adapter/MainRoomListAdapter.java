/*
 * Lists chat rooms in a RecyclerView and holds the static flow that opens, joins or creates a
 * two-person room in the Firebase Realtime Database under rooms/{roomId}, with user profiles in
 * Cloud Firestore under users/{uid}. Binding resolves the other member's profile first from the
 * room's userVoList map and otherwise from comma-packed fields whose slot is chosen by name.
 * Tapping a row calls connectRoom. startChat reads both users' Firestore documents in parallel,
 * and startChat2 waits for both before startChat3 picks joining, inviting or creating. The static
 * isInRoomMap, userVoList and startChatSeq fields carry state between these asynchronous
 * callbacks, so only one startChat flow can be in progress at a time.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.MainActivity;
import com.activity.MyCloverActivity;
import com.activity.R;
import com.activity.RoomActivity;
import com.activity.SplashActivity;
import com.android.volley.Response;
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
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.vo.BannerAdHolder;
import com.vo.DBMessageVo;
import com.vo.DBRoomVo;
import com.vo.ProgressLoadingHolder;
import com.vo.RoomVo;
import com.vo.RoomVoMainContentHolder;
import com.vo.StringAndBooleanVo;
import com.vo.UserVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Row types come from each RoomVo's own view type, so loading rows and ad rows live in the same
 * list as room rows and take up adapter positions.
 */
public class MainRoomListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Millisecond spans built from one another: a month is taken as 30 days and a year as 12 such
     * months, so DIV_YEAR is 360 days, not a calendar year.
     */
    private static final long DIV_MINUTE = 60 * 1000;
    private static final long DIV_HOUR = 60 * DIV_MINUTE;
    private static final long DIV_DAY = 24 * DIV_HOUR;
    private static final long DIV_WEEK = 7 * DIV_DAY;
    private static final long DIV_MONTH = 30 * DIV_DAY;
    private static final long DIV_YEAR = 12 * DIV_MONTH;

    /**
     * Values returned by getItemViewType and checked in onCreateViewHolder; any value other than
     * CONTENT_TYPE or PROGRESS_TYPE is built as an ad row.
     */
    private static final int CONTENT_TYPE = 1;
    private static final int PROGRESS_TYPE = 2;
    private static final int AD_TYPE = 4;

    private int contentLayoutId;
    private int progressLayoutId;
    private int adLayoutId;
    /**
     * Backing list shared with the caller by reference, so changes to it must be followed by the
     * matching notify call on this adapter.
     */
    private ArrayList<RoomVo> list;
    private Context context;
    private AdLoader adLoader;
    private String[] distanceArr;
    private TextView pauseTextView;
    /**
     * Static, so the dialog built by createUserWaitDialog is shared by every adapter instance and
     * is built at most once while it is non-null.
     */
    private static AlertDialog userWaitDialog;
    private long startTime;
    /**
     * Filled by startChat2 with one entry per uid, holding the room that uid shares with the other
     * user and whether one was found; cleared at the start of each startChat.
     */
    private static Map<String, StringAndBooleanVo> isInRoomMap;
    /**
     * The two UserVo documents read by startChat, in the order their reads complete; startChat3
     * reaches the other user through the index into this list.
     */
    private static List<UserVo> userVoList;
    /**
     * Incremented by every startChat and on a failed read; a callback whose captured number no
     * longer matches drops its result, so replies from an older flow are ignored.
     */
    private static int startChatSeq;

    public MainRoomListAdapter(int contentLayoutId, int progressLayoutId, int adLayoutId, ArrayList<RoomVo> list, Context context) {
        this.contentLayoutId = contentLayoutId;
        this.progressLayoutId = progressLayoutId;
        this.adLayoutId = adLayoutId;
        this.list = list;
        this.context = context;
        // First entry is a localized label and the rest are fixed distance labels, so the array
        // has nine entries.
        distanceArr = new String[] {
                context.getString(R.string.unchecked2),
                "1KM",
                "3KM",
                "5KM",
                "10KM",
                "15KM",
                "20KM",
                "50KM",
                "100KM"
        };
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Click listeners are attached here, once per holder, not in onBindViewHolder, so recycled
        // holders never collect duplicate listeners.
        if(viewType == CONTENT_TYPE){
            View view = LayoutInflater.from(context).inflate(contentLayoutId, parent, false);
            RoomVoMainContentHolder roomVoMainContentHolder = new RoomVoMainContentHolder(view);
            setClickListeners(roomVoMainContentHolder);
            return roomVoMainContentHolder;
        }
        else if(viewType == PROGRESS_TYPE){
            View view = LayoutInflater.from(context).inflate(progressLayoutId, parent, false);
            ProgressLoadingHolder progressLoadingHolder = new ProgressLoadingHolder(view);
            return progressLoadingHolder;
        }
        else{
            // Ad rows reuse the single ad view held statically by MainActivity instead of
            // inflating a layout, so every ad holder wraps that same view.
            return new BannerAdHolder(MainActivity.chatAdView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof RoomVoMainContentHolder){
            RoomVoMainContentHolder rHolder = (RoomVoMainContentHolder) holder;
            RoomVo data = list.get(position);

            // index is the slot of the first packed name that differs from the signed-in user's
            // name, and size is how many comma-separated names the room holds; together they pick
            // the other user's value from each packed field.
            int index = getIndex(data.getMyName());
            int size = getSize(data.getMyName());

            String userUid = null;
            int gender;
            String profileUrl, userName, mbtiType, birthyear, emdCode;
            // Takes the first uid in the room's userVoList that isn't the signed-in user's; with
            // two members this is the other person, and on a map with no other uid userUid stays
            // null and the packed fields are used.
            if(data.getUserVoList() != null){
                for(String str : data.getUserVoList().keySet())
                    if(!Objects.equals(str, SplashActivity.userVo.getUid())){
                        userUid = str;
                        break;
                    }
            }
            UserVo userVo;
            if(userUid != null && data.getUserVoList() != null){
                userVo = data.getUserVoList().get(userUid);
            }else{
                userVo = null;
            }
            if(userVo != null){
                gender = userVo.getGender();
                // Only 0, 1 and 2 are accepted from the profile; anything else falls back to the
                // packed digit for this slot.
                if(gender < 0 || gender > 2){
                    gender = getGender(data.getMyGender(), index, size);
                }
                profileUrl = userVo.getProfileUrl();
                // Each profile field that is null is replaced by the value from the matching
                // comma-packed room field, so a room written with a partial profile still shows
                // the rest.
                if(profileUrl == null)
                    profileUrl = getStringArrayItem(data.getRoomImageUrl(), index, size);
                userName = userVo.getUserName();
                if(userName == null)
                    userName = getStringArrayItem(data.getMyName(), index, size);
                mbtiType = userVo.getMbtiType();
                if(mbtiType == null)
                    mbtiType = getStringArrayItem(data.getMyMbti(), index, size);
                mbtiType = mbtiType.toUpperCase();
                // Only the text before the first '-' is kept, so a birthday of the form YYYY-MM-DD
                // is shown as #YYYY.
                if(userVo.getBirthday() == null)
                    birthyear = "#" + getStringArrayItem(data.getMyBirthday(), index, size).split("-")[0].trim();
                else
                    birthyear = "#" + userVo.getBirthday().split("-")[0].trim();
                if(userVo.getEmdCode() == null)
                    emdCode = getStringArrayItem(data.getMyEmdCode(), index, size);
                else
                    emdCode = userVo.getEmdCode();
            }else{
                // Without a profile every field comes from the packed strings; getStringArrayItem
                // returns "" for an empty field, so an empty birthday gives "#".
                gender = getGender(data.getMyGender(), index, size);
                profileUrl = getStringArrayItem(data.getRoomImageUrl(), index, size);
                userName = getStringArrayItem(data.getMyName(), index, size);
                mbtiType = getStringArrayItem(data.getMyMbti(), index, size).toUpperCase();
                birthyear = "#" + getStringArrayItem(data.getMyBirthday(), index, size).split("-")[0].trim();
                emdCode = getStringArrayItem(data.getMyEmdCode(), index, size);
            }

            // 0 and 1 set a fixed colour on all four tag views; every other value, including 2,
            // shows "?" with the theme's colorOnSecondary.
            if(gender == 0){
                rHolder.genderTextView.setText(context.getString(R.string.male));
                rHolder.genderTextView.setBackgroundTintList(ColorStateList.valueOf(
                        context.getResources().getColor(R.color.dark_blue)));
                rHolder.mbtiTextView.setBackgroundTintList(ColorStateList.valueOf(
                        context.getResources().getColor(R.color.dark_blue)));
                rHolder.birthdayTextView.setBackgroundTintList(ColorStateList.valueOf(
                        context.getResources().getColor(R.color.dark_blue)));
                rHolder.emdTextView.setBackgroundTintList(ColorStateList.valueOf(
                        context.getResources().getColor(R.color.dark_blue)));
            }else if(gender == 1){
                rHolder.genderTextView.setText(context.getString(R.string.female));
                rHolder.genderTextView.setBackgroundTintList(ColorStateList.valueOf(
                        context.getResources().getColor(R.color.pink)));
                rHolder.mbtiTextView.setBackgroundTintList(ColorStateList.valueOf(
                        context.getResources().getColor(R.color.pink)));
                rHolder.birthdayTextView.setBackgroundTintList(ColorStateList.valueOf(
                        context.getResources().getColor(R.color.pink)));
                rHolder.emdTextView.setBackgroundTintList(ColorStateList.valueOf(
                        context.getResources().getColor(R.color.pink)));
            }else{
                rHolder.genderTextView.setText("?");
                rHolder.genderTextView.setBackgroundTintList(ColorStateList.valueOf(
                        MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, context)));
                rHolder.mbtiTextView.setBackgroundTintList(ColorStateList.valueOf(
                        MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, context)));
                rHolder.birthdayTextView.setBackgroundTintList(ColorStateList.valueOf(
                        MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, context)));
                rHolder.emdTextView.setBackgroundTintList(ColorStateList.valueOf(
                        MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, context)));
            }
            ProfileFragment.setProfileImage(rHolder.roomImageView, profileUrl, gender, context);
            rHolder.userNameTextView.setText(userName);
            rHolder.mbtiTextView.setText(mbtiType);
            rHolder.birthdayTextView.setText(birthyear);
            rHolder.lastMsgTextView.setText(data.getRoomContent());
            rHolder.userCountTextView.setText(data.getUserCount() + context.getString(R.string.person_unit));
            rHolder.timestampTextView.setText(MainActivity.getDateStr(data.getTimestamp(), context));
            // Text and visibility are both set on every bind because holders are recycled and
            // would keep the last item's state.
            int badgeCount = data.getBadgeCount();
            rHolder.badgeCountTextView.setText(String.valueOf(badgeCount));
            if(badgeCount == 0)
                rHolder.badgeCountTextView.setVisibility(View.GONE);
            else
                rHolder.badgeCountTextView.setVisibility(View.VISIBLE);
            // The emd tag's text colour and tint are set below after the gender tint, so the
            // empty-code case overrides the gender colour.
            rHolder.meTextView.setVisibility(View.GONE);
            // An empty code, including one filled in as "" when a profile had none, shows the
            // localized no-town label in theme colours.
            if(emdCode.isEmpty()){
                rHolder.emdTextView.setTextColor(ColorStateList.valueOf(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, context)));
                rHolder.emdTextView.setBackgroundTintList(ColorStateList.valueOf(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorSecondary, context)));
                rHolder.emdTextView.setText(R.string.no_town_verify);
                rHolder.emdTextView.setVisibility(View.VISIBLE);
            }else{
                rHolder.emdTextView.setTextColor(context.getResources().getColor(R.color.white));
                // Names already looked up are read from MainActivity's static code-to-name map, so
                // each code is requested from the server only until one lookup succeeds.
                if(MainActivity.emdCodeToNameMap != null && MainActivity.emdCodeToNameMap.containsKey(emdCode)){
                    rHolder.emdTextView.setText(MainActivity.emdCodeToNameMap.get(emdCode));
                    rHolder.emdTextView.setVisibility(View.VISIBLE);
                }else{
                    // The tag stays hidden until the lookup below fills the map and the row is
                    // rebound.
                    rHolder.emdTextView.setVisibility(View.GONE);
                    // The reply is parsed along response.status, then
                    // response.result.featureCollection.features; any other status or an empty
                    // feature list leaves the row without a town tag.
                    ProfileFragment.requestEMDCode(emdCode, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getJSONObject("response").getString("status");
                                if(!Objects.equals(status, "OK"))
                                    return;
                                // Only the first feature is read; its properties carry the town
                                // name under emd_kor_nm and its code under emd_cd.
                                JSONArray jsonArray = jsonObject.getJSONObject("response").getJSONObject("result").getJSONObject("featureCollection").getJSONArray("features");
                                if(jsonArray.length() < 1)
                                    return;
                                jsonObject = jsonArray.getJSONObject(0).getJSONObject("properties");
                                String emdName = jsonObject.getString("emd_kor_nm");
                                // This local shadows the outer emdCode, so the cache is keyed by
                                // the code the server returns.
                                String emdCode = jsonObject.getString("emd_cd");
                                // The static map is created on first use here when MainActivity
                                // hasn't built it yet.
                                if(MainActivity.emdCodeToNameMap != null)
                                    MainActivity.emdCodeToNameMap.put(emdCode, emdName);
                                else{
                                    MainActivity.emdCodeToNameMap = new HashMap<>();
                                    MainActivity.emdCodeToNameMap.put(emdCode, emdName);
                                }
                                // Rebinds the row at the holder's current position, which now
                                // finds the name in the map and shows the tag; a parse failure is
                                // only logged.
                                notifyItemChanged(rHolder.getAdapterPosition());
                            }catch (Exception e){
                                Log.d("Test", "requestEMDCode exception: " + e);
                            }
                        }
                    }, context);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Maps the RoomVo's own enum to this adapter's int types; any value that is neither CONTENT
     * nor PROGRESS is treated as an ad.
     */
    @Override
    public int getItemViewType(int position) {
        switch (list.get(position).getViewType()) {
            case CONTENT:
                return CONTENT_TYPE;
            case PROGRESS:
                return PROGRESS_TYPE;
            default:
                return AD_TYPE;
        }
    }

    /**
     * With names "A,B" and the signed-in name "A", returns 1; if every name matches, or there is
     * only one name, returns 0.
     */
    private int getIndex(String myNames){
        String[] arr = myNames.split(",");
        for(int i = 0; i < arr.length; i++){
            if(!arr[i].trim().equals(SplashActivity.userVo.getUserName()))
                return i;
        }
        return 0;
    }

    /**
     * Counts comma-separated names; an empty string still counts as 1.
     */
    private int getSize(String myNames){
        return myNames.split(",").length;
    }

    // myGender packs one decimal digit per user; returns the digit at index
    private int getGender(int myGender, int index, int size){
        // Worked example: myGender 10, size 2, index 1: at i=0 sum becomes 10/10 = 1, at i=1 the
        // result is 10/1 - 1*10 = 0. With index 0 it is 10/10 = 1. The final return is reached
        // only if index is not below size, which getIndex never produces.
        int idx = 0;
        int sum = 0;
        for(int i = 0; i < size; i++){
            int num = (int) Math.pow(10, size - i - 1);
            int g = sum * 10;
            if(i == index){
                idx = myGender / num - g;
                return idx;
            }else{
                sum = g + myGender / num;
            }
        }
        return sum;
    }

    /**
     * Picks one comma-separated value; a null or empty field gives "".
     */
    private String getStringArrayItem(String myValue, int index, int size){
        if(myValue == null || myValue.isEmpty())
            return "";
        // The limit -1 keeps trailing empty values, so ",X" splits into two slots and an empty
        // slot still counts toward size.
        String[] arr = myValue.split(",", -1);
        // When the count doesn't match the number of names, slot 0 is used instead of risking an
        // index past the end.
        if(arr.length != size)
            return arr[0];
        else
            return arr[index];
    }

    private void setClickListeners(RecyclerView.ViewHolder viewHolder){

        if(viewHolder instanceof RoomVoMainContentHolder){

            RoomVoMainContentHolder rHolder = (RoomVoMainContentHolder) viewHolder;

            rHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!loginCheck())
                        return;

                    // The position is read at click time because holders are recycled; -1 means
                    // the row is being removed or laid out, so the user is asked to tap again.
                    int position = rHolder.getAdapterPosition();
                    if(position == -1){
                        MainActivity.showToast(context, context.getString(R.string.click_again), Toast.LENGTH_SHORT);
                        return;
                    }

                    // A row tap never asks for clovers; needCloverCheck is false.
                    connectRoom(list.get(position).getRoomId(), false,
                            context, null);
                }
            });
        }
    }

    /**
     * Returns -1 when nobody is signed in, so callers can tell "no user" from "zero clovers".
     */
    private static int getCloverCount(){
        if(SplashActivity.isLogined() && SplashActivity.userVo != null)
            return SplashActivity.userVo.getClover();
        else
            return -1;
    }

    private static void setCloverCount(int cloverCount){
        // Zero or negative counts are never written; for example getCloverCount() + 2 with no user
        // signed in gives 1, which is then stopped by the login check below.
        if(cloverCount <= 0)
            return;
        if(SplashActivity.isLogined() && SplashActivity.userVo != null
                && SplashActivity.firebaseFirestore != null){
            // Writes only the clover field of users/{uid}; the in-memory userVo and the profile
            // screen are updated only after Firestore reports success, so a failed write leaves
            // the shown count unchanged.
            SplashActivity.firebaseFirestore.collection("users")
                    .document(SplashActivity.userVo.getUid())
                    .update("clover", cloverCount).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if(task.isSuccessful()){
                        Log.d("Test", "클로버 업데이트 완료");
                        SplashActivity.userVo.setClover(cloverCount);
                        if(ProfileFragment._ProfileFragment != null)
                            ProfileFragment._ProfileFragment.updateUI();
                    }else{
                        Log.d("Test", "클로버 업데이트 실패");
                    }
                }
            });
        }
    }

    /**
     * When nobody is signed in, opens the chat tab's login bottom sheet, if that fragment exists,
     * and returns false so the caller stops.
     */
    public boolean loginCheck(){
        if(SplashActivity.isLogined() && SplashActivity.userVo != null)
            return true;

        if(ChatFragment._ChatFragment != null)
            ChatFragment._ChatFragment.showBottomSheetDialog();

        return false;
    }

    /**
     * Joins or opens a room by its current members: one member who is the signed-in user opens it
     * as is, one other member makes the signed-in user the second member, and two or more members
     * open it only for a member. otherUserVo is used only when the room is rewritten.
     */
    public static void connectRoom(String roomId, boolean needCloverCheck,
                                   Context context, UserVo otherUserVo){
        if(!(SplashActivity.isLogined() && SplashActivity.userVo != null
                && SplashActivity.firebaseDatabase != null)){
            showRoomLoginError(context);
            return;
        }

        Log.d("Test", "connect room: " + roomId);
        // keepSynced(true) keeps this path mirrored in the local cache, so later reads of the same
        // room can be served without waiting on the network.
        DatabaseReference roomReference = SplashActivity.firebaseDatabase.getReference(
                "rooms/" + roomId);
        roomReference.keepSynced(true);
        // A single read, not a live listener, so later changes to the room don't call back into
        // this flow.
        roomReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot != null && snapshot.exists()){

                    DBRoomVo dbRoomVo = snapshot.getValue(DBRoomVo.class);
                    Map<String, Boolean> users = dbRoomVo.getUsers();

                    // A room with no members also goes to the else branch and shows the full-room
                    // toast.
                    if(users.size() == 1){

                        // The only member is the signed-in user: the room opens as existing, with
                        // no clover check.
                        if(users.get(SplashActivity.userVo.getUid()) != null){
                            launchRoomActivity(roomId, false, false,
                                    context);
                        }
                        else{

                            // Rewrites the room object with both users as members, packed fields
                            // in me-then-other order and a fresh timestamp; if modifyRoomInfo
                            // returns early, the object is written back as read.
                            modifyRoomInfo(dbRoomVo, SplashActivity.userVo, otherUserVo);

                            // The room is opened only after the write succeeds, with isFirst true;
                            // on failure nothing is shown.
                            roomReference.setValue(dbRoomVo)
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if(task.isSuccessful()){
                                                launchRoomActivity(roomId, true,
                                                        needCloverCheck, context);
                                            }
                                        }
                                    });
                        }
                    }
                    else{
                        // Two or more members: only someone already listed may enter.
                        if(users.get(SplashActivity.userVo.getUid()) != null){
                            launchRoomActivity(roomId, false, false,
                                    context);
                        }
                        else{
                            MainActivity.showToast(context, context.getString(R.string.full_room), Toast.LENGTH_SHORT);
                        }
                    }
                }
                else{
                    // the room may not be written yet, so read it once more after a short delay
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        // Runs on the main looper one second after the first read found no room,
                        // then repeats the same checks.
                        @Override
                        public void run() {
                            roomReference.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            // If the room still doesn't exist on this second read, nothing further
                            // happens.
                            if(snapshot != null && snapshot.exists()){

                                DBRoomVo dbRoomVo = snapshot.getValue(DBRoomVo.class);
                                Map<String, Boolean> users = dbRoomVo.getUsers();

                                if(users.size() == 1){

                                    if(users.get(SplashActivity.userVo.getUid()) != null){
                                        launchRoomActivity(roomId, false, false,
                                                context);
                                    }
                                    else{

                                        modifyRoomInfo(dbRoomVo, SplashActivity.userVo, otherUserVo);

                                        roomReference.setValue(dbRoomVo)
                                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<Void> task) {
                                                        if(task.isSuccessful()){
                                                            launchRoomActivity(roomId, true,
                                                                    needCloverCheck, context);
                                                        }
                                                    }
                                                });
                                    }
                                }
                                else{
                                    if(users.get(SplashActivity.userVo.getUid()) != null){
                                        launchRoomActivity(roomId, false, false,
                                                context);
                                    }
                                    else{
                                        MainActivity.showToast(context, context.getString(R.string.full_room), Toast.LENGTH_SHORT);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                            // Both reads end in askToTapAgain on a cancelled read, which also
                            // hides the chat tab's progress bar.
                            askToTapAgain(context);
                        }
                    });
                        }
                    }, 1000);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                askToTapAgain(context);
            }
        });
    }

    /**
     * Used by startChat3 when only the signed-in user's room was found: brings otherUserVo into
     * that room. A missing room ends the flow without any message.
     */
    public static void connectRoomVersion2(String roomId, Context context, UserVo otherUserVo){
        if(!(SplashActivity.isLogined() && SplashActivity.firebaseDatabase != null)){
            showRoomLoginError(context);
            return;
        }

        Log.d("Test", "connect room version2: " + roomId);
        DatabaseReference roomReference = SplashActivity.firebaseDatabase.getReference(
                "rooms/" + roomId);
        roomReference.keepSynced(true);

        roomReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot == null || !snapshot.exists())
                    return;

                DBRoomVo dbRoomVo = snapshot.getValue(DBRoomVo.class);
                Map<String, Boolean> users = dbRoomVo.getUsers();

                // Exactly one member is the case where otherUserVo can still be added.
                if(users.size() == 1){

                    // When the sole member is the other user, the flow goes through connectRoom
                    // with needCloverCheck true, which makes the signed-in user the second member.
                    if(users.get(otherUserVo.getUid()) != null){
                        connectRoom(roomId, true, context, otherUserVo);
                    }
                    else{
                        // Otherwise the signed-in user is the sole member, and the room is
                        // rewritten to hold both.
                        modifyRoomInfo(dbRoomVo, SplashActivity.userVo, otherUserVo);
                        roomReference.setValue(dbRoomVo).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if(task.isSuccessful()){
                                    // messages에 엔터 메시지 저장
                                    String[] messageKeyArr = sendEnterMsg(SplashActivity.userVo, otherUserVo, roomId, context, new boolean[] {true, false});
                                    // users, userVo, rooms 업데이트 (0: me, 1: otherUser)
                                    updateUserVo(SplashActivity.userVo, otherUserVo, roomId, messageKeyArr, new boolean[] {true, false});
                                    // Opens with isFirst false but needClover true, since this
                                    // path starts a chat with another user.
                                    launchRoomActivity(roomId, false, true, context);
                                }
                            }
                        });
                    }
                }
                else if(users.get(SplashActivity.userVo.getUid()) != null){
                    // More than one member: members enter without a clover check; everyone else
                    // sees the full-room toast.
                    launchRoomActivity(roomId, false, false, context);
                }
                else{
                    MainActivity.showToast(context, context.getString(R.string.full_room), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                askToTapAgain(context);
            }
        });
    }

    /**
     * Makes dbRoomVo a two-member room of me and otherUserVo; it changes nothing when the room has
     * no packed name or either user is null.
     */
    private static void modifyRoomInfo(DBRoomVo dbRoomVo, UserVo me, UserVo otherUserVo){
        String myEmdCode, otherUserEmdCode;
        if(dbRoomVo.getMyName() == null || dbRoomVo.getMyName().isEmpty()
            || me == null || otherUserVo == null){
            return;
        }

        // The members map is cleared, not merged, so any earlier member is dropped.
        if(dbRoomVo.getUsers() == null)
            dbRoomVo.setUsers(new HashMap<String, Boolean>());
        else
            dbRoomVo.getUsers().clear();
        dbRoomVo.getUsers().put(me.getUid(), true);
        dbRoomVo.getUsers().put(otherUserVo.getUid(), true);
        dbRoomVo.setUserCount(2);
        // Written as "2_" followed by the current milliseconds, the same pattern sendEnterMsg uses
        // when it refreshes the room.
        String userCountAndTimestamp = "2_" + System.currentTimeMillis();
        dbRoomVo.setUserCountAndTimestamp(userCountAndTimestamp);
        dbRoomVo.setTimestamp(System.currentTimeMillis());

        // Slot 0 always holds me and slot 1 holds the other user; bind uppercases MBTI, so the
        // lowercase stored here doesn't show.
        dbRoomVo.setMyMbti(me.getMbtiType().toLowerCase() + "," + otherUserVo.getMbtiType().toLowerCase());
        dbRoomVo.setMyBirthday(me.getBirthday() + "," + otherUserVo.getBirthday());
        dbRoomVo.setMyName(me.getUserName() + "," + otherUserVo.getUserName());
        // Packs one decimal digit per user, as getGender reads it: me 1 and other 0 give 10, me 0
        // and other 1 give 1.
        dbRoomVo.setMyGender(me.getGender() * 10 + otherUserVo.getGender());
        dbRoomVo.setRoomImageUrl(me.getProfileUrl() + "," + otherUserVo.getProfileUrl());
        myEmdCode = me.getEmdCode();
        otherUserEmdCode = otherUserVo.getEmdCode();
        // A null code becomes "" so the packed field still has two slots, for example ",X".
        if(myEmdCode == null)
            myEmdCode = "";
        if(otherUserEmdCode == null)
            otherUserEmdCode = "";
        dbRoomVo.setMyEmdCode(myEmdCode + "," + otherUserEmdCode);

        // The profile map is cleared and refilled, so it holds exactly these two users, keyed by
        // uid.
        if(dbRoomVo.getUserVoList() == null){
            dbRoomVo.setUserVoList(new HashMap<String, UserVo>());
        }
        else{
            dbRoomVo.getUserVoList().clear();
        }
        dbRoomVo.getUserVoList().put(me.getUid(), me);
        dbRoomVo.getUserVoList().put(otherUserVo.getUid(), otherUserVo);
    }

    /**
     * Creates a new room holding the signed-in user and otherUserVo, named roomName, then writes
     * both enter messages and both users' Firestore records and opens the room.
     */
    public static void makeRoomVersion2(String roomName, UserVo otherUserVo, Context context){
        if(!(SplashActivity.isLogined() && SplashActivity.userVo != null
                && SplashActivity.firebaseDatabase != null)){
            showRoomLoginError(context);
            return;
        }

        // Anonymous HashMap subclass filled in its initializer; it holds the two uids as members.
        Map<String, Boolean> userKeys = new HashMap<String, Boolean>(){
            {
                put(SplashActivity.userVo.getUid(), true);
                put(otherUserVo.getUid(), true);
            }};
        // push() makes a new unique child key on the client, so roomId is known before the write
        // and can be stored inside the room object itself.
        DatabaseReference newRoomRef = SplashActivity.firebaseDatabase.getReference()
                .child("rooms").push();
        // Null emd codes become "" so the packed field still splits into two slots.
        String myEmdCode = SplashActivity.userVo.getEmdCode(), otherUserEmdCode = otherUserVo.getEmdCode();
        if(myEmdCode == null)
            myEmdCode = "";
        if(otherUserEmdCode == null)
            otherUserEmdCode ="";
        String roomId = newRoomRef.getKey();

        Map<String, UserVo> userVoList = new HashMap<String, UserVo>();
        userVoList.put(SplashActivity.userVo.getUid(), SplashActivity.userVo);
        userVoList.put(otherUserVo.getUid(), otherUserVo);

        long currentTimeMillis = System.currentTimeMillis();
        // Packed fields follow the same me-then-other order and the digit encoding of gender that
        // modifyRoomInfo uses; MBTI is stored in the case the profiles hold.
        DBRoomVo dbRoomVo = new DBRoomVo(
                2,
                userKeys,
                roomId,
                roomName,
                SplashActivity.userVo.getProfileUrl() + "," + otherUserVo.getProfileUrl(),
                "",
                currentTimeMillis,
                0,
                1900,
                2022,
                2,
                0,
                0.0,
                0.0,
                SplashActivity.userVo.getUserName() + "," + otherUserVo.getUserName(),
                SplashActivity.userVo.getMbtiType() + ","  + otherUserVo.getMbtiType(),
                SplashActivity.userVo.getBirthday() + ","  + otherUserVo.getBirthday(),
                SplashActivity.userVo.getGender() * 10 + otherUserVo.getGender(),
                2 + "_" + currentTimeMillis,
                myEmdCode + "," + otherUserEmdCode,
                userVoList
        );

        // The follow-up steps run only after the room write succeeds; a failure is only logged.
        newRoomRef.setValue(dbRoomVo).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if(task.isSuccessful()){
                            // messages에 엔터 메시지 저장
                            String[] messageKeyArr = sendEnterMsg(SplashActivity.userVo, otherUserVo, roomId, context, new boolean[] {false, false});
                            // users, userVo, rooms 업데이트 (0: me, 1: otherUser)
                            updateUserVo(SplashActivity.userVo, otherUserVo, roomId, messageKeyArr, new boolean[] {false, false});
                            // New rooms open with isFirst and needClover both true.
                            launchRoomActivity(roomId, true, true, context);
                        }
                        else{
                            Log.d("Test", "snapshot 감지 실패");
                        }
                    }
        });

        // Logged as soon as the write is queued, before its result is known.
        Log.d("Test", "채팅방 개설 완료");
    }

    private static void showRoomLoginError(Context context){
        MainActivity.showToast(context, context.getString(R.string.login_for_chat), Toast.LENGTH_SHORT);
    }

    // A read failed: the chat tab's progress bar goes and the user is asked to tap again.
    private static void askToTapAgain(Context context){
        if(ChatFragment._ChatFragment != null)
            ChatFragment._ChatFragment.dismissProgressBar();
        MainActivity.showToast(context, context.getString(R.string.click_again), Toast.LENGTH_SHORT);
    }

    /**
     * Writes an enter message for each user whose isPass flag is false and returns the message
     * keys by slot, with "" for a skipped slot or when the Realtime Database isn't set.
     */
    public static String[] sendEnterMsg(UserVo me, UserVo otherUserVo, String roomId, Context context, boolean[] isPass){

        UserVo[] userVoArr = new UserVo[] {me, otherUserVo};
        String[] messageKeyArr = new String[] {"", ""};

        if(SplashActivity.firebaseDatabase == null)
            return messageKeyArr;
        for(int i = 0; i < 2; i++){
            // isPass must have at least two entries; index 0 is me and index 1 is otherUserVo.
            if(isPass[i])
                continue;
            String msg = userVoArr[i].getUserName() + context.getString(R.string.is_enter);
            long timestamp = System.currentTimeMillis();
            // The sender is always the signed-in user's uid, even for the other user's enter
            // message.
            DBMessageVo dbMessageVo = new DBMessageVo(SplashActivity.userVo.getUid(), msg,
                    0, timestamp, null, null);
            DatabaseReference messageReference = SplashActivity.firebaseDatabase.getReference().child("messages/" + roomId).push();
            // The room's timestamp and userCountAndTimestamp are refreshed for each message so the
            // room sorts by its latest activity.
            SplashActivity.firebaseDatabase.getReference().child("rooms/" + roomId + "/timestamp").setValue(timestamp);
            SplashActivity.firebaseDatabase.getReference().child("rooms/" + roomId + "/userCountAndTimestamp").setValue(
                    2 + "_" + timestamp);
            // The push key is known locally, so it is returned whether or not the message write
            // later succeeds.
            messageKeyArr[i] = messageReference.getKey();
            messageReference.setValue(dbMessageVo);
            // The push always goes to otherUserVo's token with my name and picture, whichever
            // user's enter message this is.
            RoomActivity.sendFCMToSpringServer(otherUserVo.getToken(), me.getUserName(), msg, me.getProfileUrl(), roomId);
            // Also stores the text as the room's roomContent, which rows show as the last message.
            sendLastMsg(roomId, msg);
        }
        return messageKeyArr;
    }

    private static void sendLastMsg(String roomId, String msg){
        if(SplashActivity.firebaseDatabase == null)
            return;
        SplashActivity.firebaseDatabase.getReference("rooms/" + roomId + "/roomContent").setValue(msg);
    }

    /**
     * Records the room in each non-skipped user's Firestore document: first the rooms map, then
     * the roomsMeta member list.
     */
    public static void updateUserVo(UserVo me, UserVo otherUserVo, String roomId, String[] messageKeys, boolean[] isPass){
        // Both steps mutate the same UserVo objects and each writes the whole document, so the
        // roomsMeta write also carries the rooms change.
        updateRooms(me, otherUserVo, roomId, messageKeys, isPass);
        updateRoomsMeta(me, otherUserVo, roomId, isPass);
    }

    private static void updateRooms(UserVo me, UserVo otherUserVo, String roomId, String[] messageKeys, boolean[] isPass){

        if(SplashActivity.firebaseFirestore == null)
            return;

        UserVo[] userVoArr = new UserVo[] {me, otherUserVo};

        for(int i = 0; i < 2; i++){
            if(isPass[i])
                continue;
            UserVo userVo = userVoArr[i];
            // rooms maps roomId to the message key saved for that user, which startChat requires
            // before treating a room as shared.
            if(userVo.getRooms() == null)
                userVo.setRooms(new HashMap<String, String>());
            // A non-empty key already stored for this room ends the whole loop with break, so the
            // remaining user isn't updated either.
            if(userVo.getRooms().containsKey(roomId)){
                if(!userVo.getRooms().get(roomId).isEmpty())
                    break;
            }
            userVo.getRooms().put(roomId, messageKeys[i]);
            // set() replaces users/{uid} with the whole object, not only the rooms field.
            SplashActivity.firebaseFirestore.collection("users").document(userVo.getUid()).set(userVo);
        }
    }

    /**
     * Adds both uids to each non-skipped user's member list for roomId and writes that user's
     * document.
     */
    private static void updateRoomsMeta(UserVo me, UserVo otherUserVo, String roomId, boolean[] isPass){

        if(SplashActivity.firebaseFirestore == null)
            return;

        UserVo[] userVoArr = new UserVo[] {me, otherUserVo};

        for(int i = 0; i < 2; i++){
            if(isPass[i])
                continue;
            UserVo userVo = userVoArr[i];
            if(userVo.getRoomsMeta() == null)
                userVo.setRoomsMeta(new HashMap<String, List<String>>());

            // Keeps any uids already listed and appends the missing ones, so an existing list can
            // grow past two entries.
            List<String> newUidList = userVo.getRoomsMeta().get(roomId);
            if(newUidList == null)
                newUidList = new ArrayList<String>();
            // cnt counts uids already present; when both were there the loop ends with break and
            // nothing is written for this or the remaining user.
            int cnt = 0;
            for(int j = 0; j < 2; j++){
                String newUid = userVoArr[j].getUid();
                if(newUidList.contains(newUid))
                    cnt++;
                else
                    newUidList.add(newUid);
            }
            if(cnt == 2)
                break;
            userVo.getRoomsMeta().put(roomId, newUidList);
            SplashActivity.firebaseFirestore.collection("users").document(userVo.getUid()).set(userVo);
        }
    }

    /**
     * Hides the chat tab's progress bar, if shown, and starts RoomActivity with roomId, isFirst
     * and needClover extras.
     */
    private static void launchRoomActivity(String roomId, boolean isFirst,
                                           boolean needCloverCheck, Context context){
        if(ChatFragment._ChatFragment != null){
            ChatFragment._ChatFragment.dismissProgressBar();
        }
        Intent intent = new Intent(context, RoomActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("isFirst", isFirst);
        intent.putExtra("needClover", needCloverCheck);
        context.startActivity(intent);
    }

    private void createUserWaitDialog(){
        // Builds the shared dialog only once; later calls keep the first one and its view.
        if(userWaitDialog != null)
            return;

        userWaitDialog = new AlertDialog.Builder(context).create();
        View exitView = LayoutInflater.from(context).inflate(R.layout.dialog_user_wait, null);
        pauseTextView = exitView.findViewById(R.id.dialog_user_wait_exit_text_view);
        pauseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the exit text only cancels the dialog.
                userWaitDialog.cancel();
            }
        });
        userWaitDialog.setView(exitView);
        userWaitDialog.create();
    }

    /**
     * Loads a native ad into rootView using MainActivity's loader factory, then starts a request.
     */
    private void showAd(View rootView){
        adLoader = MainActivity.getNativeAdLoader(rootView,
                context, R.string.ad_test_native_id, R.id.native_ad_item_view);
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Starts a chat between the signed-in user and userUid by reading both Firestore user
     * documents in parallel; each reply is passed to startChat2 with any room that user already
     * shares with the other.
     */
    public static void startChat(String myName, String userUid, boolean needCloverCheck, Context context) {

        // Static state is reset here because only one flow is tracked at a time; a new call
        // discards what an earlier, unfinished one collected.
        if(isInRoomMap == null)
            isInRoomMap = new HashMap<>();
        else
            isInRoomMap.clear();
        if(userVoList == null)
            userVoList = new ArrayList<>();
        else
            userVoList.clear();
        // seq is captured by the callbacks below; a newer call or a failed read changes
        // startChatSeq so older replies return early.
        int seq = ++startChatSeq;

        // Slot 0 is the signed-in user and slot 1 the target; uidArr[1 - index] is always the
        // other person relative to the document being read.
        String[] uidArr = new String[]{SplashActivity.userVo.getUid(), userUid};

        // Returns after the reset and sequence bump but before any read, so nothing else happens
        // without Firestore.
        if(SplashActivity.firebaseFirestore == null)
            return;

        for (int i = 0; i < 2; i++) {
            int index = i;
            SplashActivity.firebaseFirestore.collection("users").document(uidArr[i])
                    .get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    // Drops replies from a flow that has been replaced or has already failed.
                    if (seq != startChatSeq)
                        return;
                    if (task.isSuccessful()) {
                        Log.d("Test", "startChat userVo 획득 성공");
                        DocumentSnapshot documentSnapshot = task.getResult();
                        // A missing document adds nothing to isInRoomMap, so startChat2 never sees
                        // two entries and the flow stops there.
                        if (documentSnapshot != null && documentSnapshot.exists()) {
                            UserVo userVo = documentSnapshot.toObject(UserVo.class);
                            Map<String, List<String>> roomsMeta = userVo.getRoomsMeta();
                            Map<String, String> rooms = userVo.getRooms();

                            // Without roomsMeta or rooms this user shares no room, which is
                            // reported as "" and false.
                            if (roomsMeta == null || roomsMeta.isEmpty()) {
                                startChat2(myName, userVo, "", false, needCloverCheck, context);
                                return;
                            }
                            if (rooms == null || rooms.isEmpty()) {
                                startChat2(myName, userVo, "", false, needCloverCheck, context);
                                return;
                            }

                            List<String> uidList;
                            // Keys are copied into a list before iterating; the first room found
                            // wins, in the map's iteration order.
                            List<String> keySet = new ArrayList<>(roomsMeta.keySet());
                            for (String key : keySet) {
                                try {
                                    uidList = roomsMeta.get(key);
                                    // Lists with more than two uids are skipped, so only
                                    // one-to-one rooms are matched.
                                    if(uidList == null || uidList.size() > 2)
                                        continue;
                                    boolean flag = false;
                                    // A room counts as shared when its member list holds the other
                                    // user's uid and the same roomId is in this user's rooms map.
                                    for (String uid : uidList) {
                                        if (uid.equals(uidArr[1 - index])) {
                                            if(rooms.containsKey(key)){
                                                flag = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (flag) {
                                        startChat2(myName, userVo, key, true, needCloverCheck, context);
                                        return;
                                    }
                                }catch (Exception e){
                                    Log.d("Test", "startChat userVo 조회 중 에러 발생 캐치: " + e);
                                }
                            }
                            // No shared room was found for this user.
                            startChat2(myName, userVo, "", false, needCloverCheck, context);
                        }
                    } else {
                        // A failed read bumps the sequence so the other pending reply is dropped
                        // and the user is asked only once to tap again.
                        Log.d("Test", "startChat userVo 획득 실패");
                        startChatSeq++;
                        askToTapAgain(context);
                    }
                }
            });
        }
    }

    /**
     * Collects one result per user; the decision is made only after both uids are in isInRoomMap.
     */
    private static void startChat2(String myName, UserVo userVo, String roomId,
                                   boolean isInRoom, boolean needCloverCheck, Context context){

        // Entries are keyed by uid, so a second reply for the same uid replaces the first rather
        // than adding one.
        isInRoomMap.put(userVo.getUid(), new StringAndBooleanVo(roomId, isInRoom));
        userVoList.add(userVo);

        Log.d("Test", "ss: " + roomId + ", tt: " + isInRoom);

        if(isInRoomMap.size() != 2)
            return;

        // Finds the list entry that isn't the signed-in user; the last entry is the default when
        // every uid matches.
        int otherIndex = userVoList.size() - 1;
        for(int i = 0; i < userVoList.size(); i++){
            UserVo user = userVoList.get(i);
            if(!user.getUid().equals(SplashActivity.userVo.getUid())){
                otherIndex = i;
                break;
            }
        }


        // Slots follow HashMap iteration order, not me-then-other, which is why startChat3
        // compares uidArr with the signed-in uid.
        int index = 0;
        String[] uids = new String[2], roomIds = new String[2];
        boolean[] isInRooms = new boolean [2];
        // A null room id becomes "" so the equality check below compares strings.
        for(String uid : isInRoomMap.keySet()){
            uids[index] = uid;
            roomIds[index] = isInRoomMap.get(uid).getS();
            isInRooms[index] = isInRoomMap.get(uid).isB();
            if(roomIds[index] == null)
                roomIds[index] = "";
            index++;
        }

        // Both users already list the same room, so it is opened directly with no clover prompt.
        if(isInRooms[0] && isInRooms[1] && Objects.equals(roomIds[0], roomIds[1])){
            Log.d("Test", "TT-1");
            // 이미 룸 접속 되어 있음
            connectRoom(roomIds[0], false, context, userVoList.get(otherIndex));
            return;
        }
        // With needCloverCheck the clover dialog runs first; otherwise startChat3 runs with
        // needCloverCheck false.
        if(needCloverCheck)
            showChatStartDialog(myName, uids, roomIds, isInRooms, otherIndex, context);
        else
            startChat3(myName, uids, roomIds, isInRooms, otherIndex, false, context);
    }

    /**
     * Picks the action from the two found-room flags: a user-side room is reused when one exists,
     * and a new room is made only when neither has one. index points into userVoList at the other
     * user.
     */
    public static void startChat3(String myName, String[] uidArr, String[] roomIdArr, boolean[] isInRoomArr,
                                  int index, boolean needCloverCheck, Context context){

        // Both have a room but not the same one: the other user's room is entered through
        // connectRoom.
        if(isInRoomArr[0] && isInRoomArr[1]){
            if(Objects.equals(SplashActivity.userVo.getUid(), uidArr[0])){
                Log.d("Test", "TT-2");
                connectRoom(roomIdArr[1], needCloverCheck, context,
                        userVoList.get(index));
            }
            else{
                Log.d("Test", "TT-3");
                connectRoom(roomIdArr[0], needCloverCheck, context,
                        userVoList.get(index));
            }
        }
        else if(isInRoomArr[0] && !isInRoomArr[1]){
            if(Objects.equals(SplashActivity.userVo.getUid(), uidArr[0])){
                Log.d("Test", "TF-1");
                connectRoomVersion2(roomIdArr[0], context, userVoList.get(index));
            }
            else{
                Log.d("Test", "TF-2");
                connectRoom(roomIdArr[0], needCloverCheck,
                        context, userVoList.get(index));
            }
        }
        else if(!isInRoomArr[0] && isInRoomArr[1]){
            // Same rule with only slot 1 holding a room.
            if(Objects.equals(SplashActivity.userVo.getUid(), uidArr[1])){
                Log.d("Test", "FT-1");
                connectRoomVersion2(roomIdArr[1], context, userVoList.get(index));
            }
            else{
                Log.d("Test", "FT-1");
                connectRoom(roomIdArr[1], needCloverCheck,
                        context, userVoList.get(index));
            }
        }
        else{
            // Neither user has a shared room, so a new one is made with myName as its room name.
            Log.d("Test", "FF");
            makeRoomVersion2(myName, userVoList.get(index), context);
        }
    }

    /**
     * With at least one clover the use-clover dialog is shown; with none, MyCloverActivity opens
     * and the chat doesn't start.
     */
    public static void showChatStartDialog(String myName, String[] uidArr, String[] roomIdArr,
                                           boolean[] isInRoomArr, int index, Context context){
        if(SplashActivity.userVo.getClover() > 0){
            showUseCloverDialog(myName, uidArr, roomIdArr, isInRoomArr, index, context);
        }
        else{
            context.startActivity(new Intent(context, MyCloverActivity.class));
        }
    }

    /**
     * Shows the current clover count and starts the chat only when the user confirms.
     */
    private static void showUseCloverDialog(String myName, String[] uidArr, String[] roomIdArr,
                                            boolean[] isInRoomArr, int index, Context context){
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_use_clover, null);
        TextView cloverCountTextView = view.findViewById(R.id.dialog_clover_count_text_view);
        AppCompatButton okButton = view.findViewById(R.id.dialog_clover_ok_button);
        AppCompatButton cancelButton = view.findViewById(R.id.dialog_clover_cancel_button);

        // The count is only displayed here; nothing is deducted, and confirming passes
        // needCloverCheck true on to the room flow.
        int cloverCount = SplashActivity.userVo.getClover();
        cloverCountTextView.setText(cloverCount + context.getString(R.string.unit));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flow continues with the arrays gathered by startChat2, then the dialog
                // closes.
                startChat3(myName, uidArr, roomIdArr, isInRoomArr, index,
                        true, context);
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
     * Offers a rewarded ad when the user has no clovers; the arguments for resuming the chat are
     * kept on MainActivity once the reward arrives.
     */
    private static void showNoCloverDialog(String myName, String[] uidArr, String[] roomIdArr,
                                           boolean[] isInRoomArr, int index, Context context){

        AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_no_clover, null);
        AppCompatButton okButton = view.findViewById(R.id.dialog_no_clover_ok_button);
        AppCompatButton cancelButton = view.findViewById(R.id.dialog_no_clover_cancel_button);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no MainActivity instance the tap does nothing and the dialog stays open.
                if(MainActivity._MainActivity != null){
                    MainActivity._MainActivity.showRewardAd(new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            // Adds two clovers to the current count; setCloverCount ignores a
                            // result of zero or less and writes only when someone is signed in.
                            setCloverCount(getCloverCount() + 2);
                            MainActivity.showToast(context, context.getString(R.string.get_clover), Toast.LENGTH_SHORT);
                            // The reward flag, launch code and chat arguments are stored in
                            // MainActivity's static fields rather than calling startChat3 here.
                            MainActivity.isRewardSuccess = true;
                            MainActivity.isLaunchFlag = 102;
                            MainActivity.roomName = myName;
                            MainActivity.uidArr = uidArr;
                            MainActivity.roomIdArr = roomIdArr;
                            MainActivity.isInRoomArr = isInRoomArr;
                            MainActivity.index = index;
                        }
                    }, null);
                    // Closes the dialog right after requesting the ad, before any reward arrives.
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
}
