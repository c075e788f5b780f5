/*
 * Shows a list of place rows in a RecyclerView, where each row is either a title or a selectable
 * content row. Tapping a content row does one of two things. If the location screen is open as a
 * preference, the row's code is saved to the "pref_filter" preferences, the user and post
 * fragments are refreshed and the screen is closed. Otherwise a confirmation dialog leads to
 * writing the code into the user's Firestore document and then rewriting each of the user's rooms
 * in the Realtime Database. The work relies on static activity, fragment and session objects, and
 * on the updatedRoomCount counter that the asynchronous room callbacks share.
 */
package com.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.manager.PreferenceManager;
import com.vo.DBRoomVo;
import com.vo.LocationVo;
import com.vo.LocationVoContentHolder;
import com.vo.LocationVoTitleHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.activity.LocationView._LocationView;
import static com.activity.MainActivity._MainActivity;
import static com.activity.MainActivity.showToast;
import static com.activity.SplashActivity.firebaseDatabase;
import static com.activity.SplashActivity.firebaseFirestore;
import static com.activity.SplashActivity.isLogined;
import static com.activity.SplashActivity.userVo;
import static com.fragment.PostFragment._PostFragment;
import static com.fragment.ProfileFragment._ProfileFragment;
import static com.fragment.UserFragment._UserFragment;

public class LocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference, not copied, so changes the caller makes to this list appear in bound rows
     * once the adapter is notified.
     */
    private List<LocationVo> list;
    private int titleLayoutId;
    private int contentLayoutId;
    private Context context;

    /**
     * getItemViewType returns these values, and onCreateViewHolder uses them to pick which layout
     * to inflate.
     */
    private static final int TITLE_TYPE = 0;
    private static final int CONTENT_TYPE = 1;

    public LocationAdapter(int titleLayoutId, int contentLayoutId, List<LocationVo> list, Context _context) {
        this.titleLayoutId = titleLayoutId;
        this.contentLayoutId = contentLayoutId;
        this.list = list;
        this.context = _context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // 타이틀 타입
        if (viewType == TITLE_TYPE) {
            // 타이틀 layout을 inflate합니다.
            View view = LayoutInflater.from(context).inflate(titleLayoutId, parent, false);
            // Title holders get no click listener, so tapping a title row does nothing.
            return new LocationVoTitleHolder(view);
        }
        else {
            // 컨텐츠 layout을 inflate합니다.
            View view = LayoutInflater.from(context).inflate(contentLayoutId, parent, false);
            // ViewHolder를 생성합니다.
            LocationVoContentHolder lHolder = new LocationVoContentHolder(view);
            // 클릭 이벤트들을 설정합니다.
            setClickListeners(lHolder);
            // Listeners are attached once when a holder is created, not on each bind. The click
            // handler therefore reads the holder's current adapter position when the tap happens,
            // so a recycled holder acts on the row it now shows.
            return lHolder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // 타이틀 홀더인 경우
        if (holder instanceof LocationVoTitleHolder) {
            // 타이틀 홀더에 타이틀 값을 설정합니다.
            LocationVoTitleHolder tHolder = (LocationVoTitleHolder) holder;
            LocationVo item = list.get(position);
            tHolder.textView.setText(item.getName());
        }
        // 컨텐츠 홀더인 경우
        else {
            // 컨텐츠 홀더에 값을 설정합니다.
            LocationVoContentHolder lHolder = (LocationVoContentHolder) holder;
            LocationVo item = list.get(position);

            lHolder.nameTextView.setText(item.getName());
            lHolder.liNameTextView.setText(item.getLiName());

            // position 1의 아이템에서는 구분선(divider)을 숨깁니다.
            if (position == 1) {
                // Both branches set visibility explicitly because a recycled holder keeps whatever
                // visibility it had before; only the row at index 1 hides its divider.
                lHolder.dividerView.setVisibility(View.GONE);
            }
            else {
                lHolder.dividerView.setVisibility(View.VISIBLE);
            }

            // liName값이 없는 경우 해당하는 텍스트뷰 삭제
            if (item.getLiName().isEmpty()) {
                // The same explicit reset applies here: an empty liName hides the second text
                // line, and a non-empty one shows it again on a reused holder.
                lHolder.liNameTextView.setVisibility(View.GONE);
            }
            else {
                lHolder.liNameTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    // 타이틀 타입인지 아닌지 판별하는 함수
    // TITLE인 경우만 타이틀로 지정합니다.
    @Override
    public int getItemViewType(int position) {
        // Only the TITLE view type becomes a title row; every other value of the item's view type
        // is treated as a content row.
        switch (list.get(position).getViewType()) {
            case TITLE:
                return TITLE_TYPE;
            default:
                return CONTENT_TYPE;
        }
    }

    /**
     * Only content holders receive a click listener; a holder of any other type is left as it is.
     */
    private void setClickListeners(RecyclerView.ViewHolder holder) {
        // ViewHolder가 LocationVoContentHolder형인 경우
        if (holder instanceof LocationVoContentHolder) {
            // 해당 ViewHolder를 가져옵니다.
            final LocationVoContentHolder lHolder = (LocationVoContentHolder) holder;
            // 해당 ViewHolder의 클릭 리스너를 설정합니다.
            lHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 해당 아이템을 가져옵니다.
                    LocationVo item = list.get(lHolder.getAdapterPosition());

                    Log.d("Test", "code: "+item.getCode()+", name: " + item.getName());

                    // LocationView가 null이 아니고 preference인 경우에만 들어올 수 있는 부분입니다.
                    if (_LocationView != null && _LocationView.getIsPref()) {

                        // 쉐어드프리퍼런스 pref_filter에 선택한 동네의 emd code를 등록합니다.
                        PreferenceManager.setString(context, "emdCode", item.getCode(), "pref_filter");

                        // userFragment의 vars를 셋팅하고 adapterList를 셋팅합니다.
                        if (_UserFragment != null) {
                            // The emdCode preference is written before these calls, so anything
                            // they read from pref_filter already holds the newly chosen code.
                            _UserFragment.setVars();
                            _UserFragment.setAdapterList();
                        }
                        // postFragment의 vars를 셋팅하고 adapterList를 셋팅합니다.
                        if (_PostFragment != null) {
                            _PostFragment.setVars();
                            _PostFragment.setAdapterList();
                        }

                        // 현재 액티비티를 종료합니다.
                        _LocationView.finish();
                    }
                    // LocationView가 preference가 아닌 경우
                    else {
                        // 확인 다이얼로그를 띄운 뒤 user info의 emd code, sig code, sido code를 변경합니다.
                        showUpdateDialog(item.getCode());
                    }
                }
            });
        }
    }

    /**
     * Nothing is written until the OK text is tapped; Cancel only dismisses the dialog. The chosen
     * code is captured by the OK listener.
     */
    private void showUpdateDialog(String emdCode) {

        AlertDialog emdDialog = new AlertDialog.Builder(context).create();

        // Inflated with a null parent because the dialog supplies the root only when setView is
        // called below.
        View dialogView = LayoutInflater.from(context).inflate(
                R.layout.dialog_save, null);

        TextView titleView = (TextView) dialogView.findViewById(R.id.dialog_save_title_text_view);
        TextView contentView = (TextView) dialogView.findViewById(R.id.dialog_save_content_text_view);
        TextView posView = (TextView) dialogView.findViewById(R.id.dialog_save_ok_text_view);
        TextView negView = (TextView) dialogView.findViewById(R.id.dialog_save_cancel_text_view);

        titleView.setText(R.string.save_town);
        contentView.setText(R.string.save_town_content);
        posView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Firestore write is asynchronous, so the dialog closes right away without
                // waiting for the write to finish.
                updateFirestoreEMDCode(emdCode);
                emdDialog.dismiss();
            }
        });
        negView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emdDialog.dismiss();
            }
        });

        emdDialog.setView(dialogView);
        emdDialog.create();
        emdDialog.show();
    }

    /**
     * If the user is not logged in, userVo or firebaseFirestore is null, or the code is null or
     * empty, nothing happens and no message is shown.
     */
    private void updateFirestoreEMDCode(String emdCode) {
        // 로그인 상태이고 userVo와 firebaseFirestore가 null이 아닌 경우입니다.
        if (isLogined()
                && userVo != null
                && firebaseFirestore != null
                && emdCode != null
                && !emdCode.isEmpty()) {
            // 각 code 값을 셋팅합니다.
            userVo.setEmdCode(emdCode);
            // For a 10-character code "1234567890", the sig code is "1234567" (the last three
            // characters are dropped) and the sido code is "12" (the first two characters).
            userVo.setSigCode(emdCode.substring(0, emdCode.length()-3));
            userVo.setSidoCode(emdCode.substring(0, 2));

            // firestore에 등록합니다.
            firebaseFirestore.collection("users")
                    .document(userVo.getUid())
                    .set(userVo)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // Room updates and the profile refresh start only after Firestore
                            // confirms the write. On failure only a log line is written, so no
                            // toast appears and the location screen stays open.
                            Log.d("Test", "updateFirestoreEMDCode 성공");

                            showToast(context, context.getString(R.string.set_town_complete), Toast.LENGTH_SHORT);

                            // rooms database의 각 방 정보도 변경해야합니다.
                            modifyRoomInfo(userVo.getUserName());

                            // profilefragment의 ui를 갱신합니다.
                            if (_ProfileFragment != null) {
                                _ProfileFragment.updateUI();
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.d("Test", "updateFirestoreEMDCode 실패");
                        }
                    });
        }
    }

    /**
     * Counts how many rooms have finished across the asynchronous room callbacks. It is reset at
     * the start of each modifyRoomInfo call so that the last callback to finish can trigger one UI
     * refresh.
     */
    private int updatedRoomCount;
    /**
     * Reads each room listed under the user's rooms map once, changes its per-member codes and
     * user list, and writes the whole room back.
     */
    private void modifyRoomInfo(String userName) {
        if (isLogined()
                && userVo != null
                && firebaseDatabase != null) {
            // 유저의 rooms hashmap을 가져옵니다.
            final Map<String, String> rooms = userVo.getRooms();

            // rooms가 없으면 동네 변경 페이지를 종료합니다.
            if (rooms == null) {
                if (_LocationView != null) {
                    // With no rooms map the screen closes at once and no fragment refresh happens.
                    // An empty map skips the loop and ends at the finish call below, again without
                    // a refresh.
                    _LocationView.finish();
                }
                return;
            }

            updatedRoomCount = 0;

            // 모든 방들의 정보를 수정합니다.
            for(final String roomId : rooms.keySet()) {
                // The map key is the room id; the map values are not used here.
                final DatabaseReference roomRef = firebaseDatabase.getReference("rooms").child(roomId);
                // Keeps this room path synced locally; the setting stays on after this method
                // returns.
                roomRef.keepSynced(true);
                // 각 방의 정보를 한 번 읽어옵니다.
                roomRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // 현재 돌아가고있는 방이 존재하면
                        if (snapshot != null && snapshot.exists()) {
                            // 해당 방의 디비 정보를 가져옵니다.
                            final DBRoomVo vo = snapshot.getValue(DBRoomVo.class);

                            // Changes the room object in place, and setValue then replaces the
                            // stored room with it.
                            modifyRoomInfoDetail(vo, userName);

                            // 변경한 값을 적용합니다.
                            firebaseDatabase.getReference("rooms").child(roomId).setValue(vo)
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            // For 3 rooms, the completions see the counter at 0, 1
                                            // and 2. The third matches 3-1 and refreshes the
                                            // fragments, then the counter becomes 3.
                                            // OnCompleteListener fires on failed writes too, and
                                            // missing or cancelled rooms count through
                                            // countRoomDone, so the refresh runs once every room
                                            // is accounted for.
                                            if (updatedRoomCount == (rooms.size()-1)) {
                                                if (_MainActivity != null) {
                                                    _MainActivity.updateFragmentsUI();
                                                }
                                            }
                                            updatedRoomCount += 1;
                                            Log.d("Test", vo.getRoomName() + ": emd 수정 성공");
                                        }
                                    });
                        } else {
                            countRoomDone(rooms.size());
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        countRoomDone(rooms.size());
                    }
                });
            }

            // 동네 변경 페이지를 종료합니다.
            if (_LocationView != null) {
                // Closes the screen as soon as the reads are issued, without waiting for any room
                // callback.
                _LocationView.finish();
            }
        }
    }

    private void countRoomDone(int total) {
        // Uses the same threshold as the write callback: the call that sees the counter at total-1
        // is the last one and refreshes the fragments.
        if (updatedRoomCount == (total-1)) {
            if (_MainActivity != null) {
                _MainActivity.updateFragmentsUI();
            }
        }
        updatedRoomCount += 1;
    }

    // 각 방의 my name에 해당하는 myEmdCode를 수정합니다.
    private void modifyRoomInfoDetail(DBRoomVo vo, String userName) {
        if (vo.getMyName() == null || vo.getMyName().isEmpty()) {
            // A room without member names is skipped entirely, including the userVoList update
            // further down.
            return;
        }
        String myName = vo.getMyName();
        String myEmdCode = vo.getMyEmdCode();
        String[] myNameArray, myEmdCodeArray;

        // The -1 limit keeps trailing empty fields, so "a,b," gives three entries. This keeps name
        // positions aligned with code positions.
        myNameArray = myName.split(",", -1);

        if (myEmdCode != null && !myEmdCode.isEmpty()) {
            // For example, with myName "kim, lee", myEmdCode "111,222" and userName "lee", the
            // trimmed " lee" matches at index 1, so the codes become ["111", new emdCode].
            myEmdCodeArray = myEmdCode.split(",", -1);
        }
        // myEmdCode가 없으면 빈 값으로 채운 배열을 만듭니다.
        else {
            // Without stored codes, a blank entry is created for each name so the user's slot can
            // still be filled by index.
            myEmdCodeArray = new String[myNameArray.length];
            for (int i = 0; i < myNameArray.length; i++) {
                myEmdCodeArray[i] = "";
            }
        }

        for (int i = 0; i < myNameArray.length; i++) {
            // Only the first name that matches after trimming is updated.
            if (myNameArray[i].trim().equals(userName)) {
                modifyStringArrayItem(myEmdCodeArray, i, myNameArray.length, userVo.getEmdCode());
                break;
            }
        }

        // userVoList가 없을 경우 새로 생성합니다.
        if (vo.getUserVoList() == null) {
            vo.setUserVoList(new HashMap<>());
        }
        // userVoList에 현재 userVo 정보를 갱신합니다.
        vo.getUserVoList().put(userVo.getUid(), userVo);

        String myEmdCodeString = StringArrayToString(myEmdCodeArray);
        if (myEmdCodeString == null) {
            return;
        }
        vo.setMyEmdCode(myEmdCodeString);
    }

    // string array의 index 위치의 값을 업데이트합니다.
    private void modifyStringArrayItem(String[] strs, int index, int realLength, String newItem) {
        // 배열의 길이가 realLength와 다른 경우
        if (strs.length != realLength) {
            // If there are 3 names but only 2 codes, nothing is changed, and myEmdCode is written
            // back with only its entries re-trimmed.
            return;
        }
        strs[index] = newItem;
    }

    // string array를 데이터베이스에 들어갈 value 값으로 변환합니다.
    private String StringArrayToString(String[] strs) {
        // 해당 배열이 비어있는 경우 null를 반환합니다.
        if (strs == null || strs.length == 0) {
            return null;
        }
        // Joins the entries with commas after trimming each one, so ["111 ", " 222"] gives
        // "111,222" and ["", "x"] gives ",x".
        String newString = "";

        for (int i = 0; i < strs.length; i++) {
            if (i == 0) {
                newString = strs[i].trim();
            } else {
                newString = newString + "," + strs[i].trim();
            }
        }

        return newString;
    }
}
