/*
 * Drives a RecyclerView list of users with four row kinds: user cards, a loading row, a sort-order
 * header and a filter-chip row, chosen per item from each UserVo's view type. Click listeners are
 * attached once when a holder is created and read the current position only at click time, while
 * binding fills views from the list and from static state on UserFragment, MainActivity and
 * SplashActivity. Header clicks write UserFragment.order and ask the fragment to rebuild its list;
 * chip clicks edit UserFragment.indexList, persist it to the "pref_filter" preferences and redraw
 * the filter row. Town names come from the shared MainActivity.emdCodeToNameMap cache, which an
 * async lookup fills on a miss.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.MainActivity;
import com.activity.SplashActivity;
import com.activity.UserProfileActivity;
import com.android.volley.Response;
import com.fragment.ChatFragment;
import com.fragment.ProfileFragment;
import com.fragment.UserFragment;
import com.inspectionapplication.R;
import com.manager.PreferenceManager;
import com.vo.ProgressLoadingHolder;
import com.vo.UserVo;
import com.vo.UserVoContentHolder;
import com.vo.UserVoFilterHolder;
import com.vo.UserVoOrderHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The caller's list is held by reference, not copied, so anything the caller adds or removes
     * shows up here once a notify call is made.
     */
    private ArrayList<UserVo> list;

    /**
     * Layout resource ids for the four row kinds, inflated in onCreateViewHolder according to the
     * matching *_TYPE constant.
     */
    private int  contentLayoutId;
    private int progressLayoutId;
    private int  orderLayoutId;
    private int  filterLayoutId;

    /**
     * Integer view types returned by getItemViewType; each one selects the layout and holder class
     * in onCreateViewHolder.
     */
    private static final int CONTENT_TYPE = 0;
    private static final int PROGRESS_TYPE = 1;
    private static final int ORDER_TYPE = 2;
    private static final int FILTER_TYPE = 3;

    public UserAdapter(int contentLayoutId, int progressLayoutId, int orderLayoutId, int filterLayoutId ,ArrayList<UserVo> list, Context context) {
        this.contentLayoutId = contentLayoutId;
        this.progressLayoutId = progressLayoutId;
        this.orderLayoutId = orderLayoutId;
        this.filterLayoutId = filterLayoutId;
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than content, progress or order falls through to the filter layout
        // in the final branch.
        if (viewType == CONTENT_TYPE) {
            View view = LayoutInflater.from(context).inflate(contentLayoutId, parent, false);
            UserVoContentHolder uHolder = new UserVoContentHolder(view);

            // Listeners are set here, once per holder, rather than in onBindViewHolder, so a
            // recycled holder keeps its listeners and finds its row through getAdapterPosition
            // when clicked.
            setClickListeners(uHolder);

            return uHolder;
        } else if (viewType == PROGRESS_TYPE) {
            View view = LayoutInflater.from(context).inflate(progressLayoutId, parent, false);
            return new ProgressLoadingHolder(view);
        } else if (viewType == ORDER_TYPE) {
            View view = LayoutInflater.from(context).inflate(orderLayoutId, parent, false);
            UserVoOrderHolder uoHolder = new UserVoOrderHolder(view);

            setClickListeners(uoHolder);

            return uoHolder;
        } else {
            View view = LayoutInflater.from(context).inflate(filterLayoutId, parent, false);
            UserVoFilterHolder ufHolder = new UserVoFilterHolder(view);

            setClickListeners(ufHolder);

            return ufHolder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding picks its branch by holder class; ProgressLoadingHolder matches none of the
        // branches, so a loading row gets no binding.
        if (holder instanceof UserVoContentHolder) {
            UserVoContentHolder uHolder = (UserVoContentHolder) holder;
            UserVo vo = list.get(position);

            uHolder.userNameTextView.setText(vo.getUserName());             //이름
            // The MBTI type and the birthday must be non-null here, because both are dereferenced
            // without a check.
            uHolder.mbtiTextView.setText(vo.getMbtiType().toUpperCase());   //mbti

            //나이
            String fromDBbirthYear = vo.getBirthday().split("-")[0].trim();
            uHolder.birthTextView.setText("#" + fromDBbirthYear);

            uHolder.lastDateTextView.setText(getLastDateStr(vo.getTimestamp(), context));   //마지막 접속일
            uHolder.introduceTextView.setText(vo.getIntroduce());               //자기소개

            //성별
            int gender = vo.getGender();
            // Gender 0 and 1 use fixed dark-blue and pink tints; any other value shows "?" with
            // the theme's colorOnSecondary. The tint goes on the gender, MBTI, birth and town
            // chips together so the card stays one colour.
            switch (gender){
                case 0:
                    uHolder.genderTextView.setText(context.getString(com.activity.R.string.male));
                    uHolder.genderTextView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(com.activity.R.color.dark_blue)));
                    uHolder.mbtiTextView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(com.activity.R.color.dark_blue)));
                    uHolder.birthTextView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(com.activity.R.color.dark_blue)));
                    uHolder.emdTextView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(com.activity.R.color.dark_blue)));
                    break;
                case 1:
                    uHolder.genderTextView.setText(context.getString(com.activity.R.string.female));
                    uHolder.genderTextView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(com.activity.R.color.pink)));
                    uHolder.mbtiTextView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(com.activity.R.color.pink)));
                    uHolder.birthTextView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(com.activity.R.color.pink)));
                    uHolder.emdTextView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(com.activity.R.color.pink)));
                    break;
                default:
                    uHolder.genderTextView.setText("?");
                    uHolder.genderTextView.setBackgroundTintList(ColorStateList.valueOf(MainActivity.getAttrColor(R.attr.colorOnSecondary, context)));
                    uHolder.mbtiTextView.setBackgroundTintList(ColorStateList.valueOf(MainActivity.getAttrColor(R.attr.colorOnSecondary, context)));
                    uHolder.birthTextView.setBackgroundTintList(ColorStateList.valueOf(MainActivity.getAttrColor(R.attr.colorOnSecondary, context)));
                    uHolder.emdTextView.setBackgroundTintList(ColorStateList.valueOf(MainActivity.getAttrColor(R.attr.colorOnSecondary, context)));
                    break;
            }

            //프로필 이미지 세팅
            ProfileFragment.setProfileImage(uHolder.profileImageView, vo.getProfileUrl(), gender, context);

            //ME rule
            if (SplashActivity.userVo != null && Objects.equals(vo.getUid(), SplashActivity.userVo.getUid())) {
                uHolder.noteTextView.setVisibility(View.GONE);
                uHolder.meTextView.setVisibility(View.VISIBLE);
            } else {
                uHolder.noteTextView.setVisibility(View.GONE);
                uHolder.meTextView.setVisibility(View.GONE);
            }

            //위에서 3개 위치까지는 구분선 숨기기
            if (position <= 2) {
                uHolder.dividerView.setVisibility(View.GONE);
            } else {
                uHolder.dividerView.setVisibility(View.VISIBLE);
            }

            // A user with a town code shows the town name, from the cache or from a lookup;
            // without a code the chip shows the "no town verify" text in theme colours.
            if (vo.getEmdCode() != null && !vo.getEmdCode().isEmpty()) {
                //emdCode 세팅
                uHolder.emdTextView.setTextColor(context.getResources().getColor(com.activity.R.color.white));
                // Cache hit: the name is shown at once. On a miss the chip stays hidden until the
                // lookup fills the cache and the row is rebound.
                if (MainActivity.emdCodeToNameMap != null && MainActivity.emdCodeToNameMap.containsKey(vo.getEmdCode())) {
                    uHolder.emdTextView.setText(MainActivity.emdCodeToNameMap.get(vo.getEmdCode()));
                    uHolder.emdTextView.setVisibility(View.VISIBLE);
                } else {
                    uHolder.emdTextView.setVisibility(View.GONE);
                    //emd_code 요청
                    ProfileFragment.requestEMDCode(vo.getEmdCode(), new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                //emdCodeToNameMap 추가
                                JSONObject values = new JSONObject(response);

                                // The response must carry response.status equal to "OK" and at
                                // least one feature; otherwise the callback returns quietly and
                                // the chip stays hidden.
                                String status = values.getJSONObject("response").getString("status");
                                if (!Objects.equals(status, "OK")) {
                                    return;
                                }

                                JSONArray jsonArray = values.getJSONObject("response").getJSONObject("result").getJSONObject("featureCollection").getJSONArray("features");
                                if (jsonArray.length() < 1) {
                                    return;
                                }

                                // Only the first feature is read; its properties give the Korean
                                // town name and the code used as the cache key.
                                JSONObject emdObject = jsonArray.getJSONObject(0).getJSONObject("properties");
                                String emdName = emdObject.getString("emd_kor_nm");
                                String emdCode = emdObject.getString("emd_cd");

                                // The shared map is created on first use, so later rows and other
                                // screens reuse names already fetched.
                                if (MainActivity.emdCodeToNameMap != null) {
                                    MainActivity.emdCodeToNameMap.put(emdCode, emdName);
                                } else {
                                    MainActivity.emdCodeToNameMap = new HashMap<>();
                                    MainActivity.emdCodeToNameMap.put(emdCode, emdName);
                                }

                                //updateUI
                                notifyItemChanged(uHolder.getAdapterPosition());
                            } catch (Exception e) {
                                // Any parse or network-shape error is only logged, so a bad
                                // response leaves the chip hidden instead of stopping the list.
                                Log.d("Test", "requestEMDCode exception: " + e);
                            }
                        }
                    }, context);
                }
            } else {
                uHolder.emdTextView.setTextColor(ColorStateList.valueOf(MainActivity.getAttrColor(R.attr.colorOnSecondary, context)));
                uHolder.emdTextView.setBackgroundTintList(ColorStateList.valueOf(MainActivity.getAttrColor(R.attr.colorSecondary, context)));
                uHolder.emdTextView.setText(com.activity.R.string.no_town_verify);
                uHolder.emdTextView.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof UserVoOrderHolder){
            UserVoOrderHolder uoHolder = (UserVoOrderHolder) holder;

            // The active sort chip gets inverted colours (colorSurface text on a colorOnSurface
            // tint) and the other two get colorOnSurface text on colorSecondary. Order 0 is
            // recent, 1 is name, and any other value is treated as age.
            if (UserFragment.order == 0) {
                //접속순
                uoHolder.recentTextView.setTextColor(MainActivity.getAttrColor(R.attr.colorSurface, context));
                uoHolder.recentTextView.setBackgroundTintList(ColorStateList.valueOf(MainActivity.getAttrColor(R.attr.colorOnSurface, context)));

                uoHolder.nameTextView.setTextColor(MainActivity.getAttrColor(R.attr.colorOnSurface, context));
                uoHolder.nameTextView.setBackgroundTintList(ColorStateList.valueOf(MainActivity.getAttrColor(R.attr.colorSecondary, context)));

                uoHolder.birthTextView.setTextColor(MainActivity.getAttrColor(R.attr.colorOnSurface, context));
                uoHolder.birthTextView.setBackgroundTintList(ColorStateList.valueOf(MainActivity.getAttrColor(R.attr.colorSecondary, context)));
            } else if (UserFragment.order == 1) {
                //이름순
                uoHolder.nameTextView.setTextColor(MainActivity.getAttrColor(R.attr.colorSurface, context));
                uoHolder.nameTextView.setBackgroundTintList(ColorStateList.valueOf(MainActivity.getAttrColor(R.attr.colorOnSurface, context)));

                uoHolder.recentTextView.setTextColor(MainActivity.getAttrColor(R.attr.colorOnSurface, context));
                uoHolder.recentTextView.setBackgroundTintList(ColorStateList.valueOf(MainActivity.getAttrColor(R.attr.colorSecondary, context)));

                uoHolder.birthTextView.setTextColor(MainActivity.getAttrColor(R.attr.colorOnSurface, context));
                uoHolder.birthTextView.setBackgroundTintList(ColorStateList.valueOf(MainActivity.getAttrColor(R.attr.colorSecondary, context)));

            } else {
                //나이순
                uoHolder.birthTextView.setTextColor(MainActivity.getAttrColor(R.attr.colorSurface, context));
                uoHolder.birthTextView.setBackgroundTintList(ColorStateList.valueOf(MainActivity.getAttrColor(R.attr.colorOnSurface, context)));

                uoHolder.recentTextView.setTextColor(MainActivity.getAttrColor(R.attr.colorOnSurface, context));
                uoHolder.recentTextView.setBackgroundTintList(ColorStateList.valueOf(MainActivity.getAttrColor(R.attr.colorSecondary, context)));

                uoHolder.nameTextView.setTextColor(MainActivity.getAttrColor(R.attr.colorOnSurface, context));
                uoHolder.nameTextView.setBackgroundTintList(ColorStateList.valueOf(MainActivity.getAttrColor(R.attr.colorSecondary, context)));
            }
        } else if (holder instanceof UserVoFilterHolder){
            UserVoFilterHolder ufHolder = (UserVoFilterHolder) holder;

            //init
            for (int i=0; i<ufHolder.flexboxLayout.getChildCount(); i++) {
                ufHolder.flexboxLayout.getChildAt(i).setVisibility(View.GONE);
            }

            if (UserFragment.indexList == null) {
                return;
            }

            //visible
            TextView tv;
            // Each value in indexList is a child index in the flexbox, so it has to be below
            // getChildCount; getChildAt returns null for an index outside that range, and the cast
            // and setVisibility would then fail.
            for (int i=0; i<UserFragment.indexList.size(); i++) {
                int index = UserFragment.indexList.get(i);
                tv = (TextView) ufHolder.flexboxLayout.getChildAt(index);
                tv.setVisibility(View.VISIBLE);

                tv.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(com.activity.R.color.blue_ball)));
                tv.setTextColor(Color.WHITE);
            }

            // Child 17 is the age-range chip: with ageStart 1990 and ageEnd 2000 it reads "#1990 -
            // #2000".
            if (UserFragment.indexList.contains(17)) {
                tv = (TextView) ufHolder.flexboxLayout.getChildAt(17);
                tv.setText("#" +UserFragment.ageStart + " - #" + UserFragment.ageEnd);
            }

            // Child 18 is the gender chip; gender 0 and 1 get their labels, and any other value,
            // such as the default 2 saved by saveIndexListToPref, shows the "unchecked" text.
            if (UserFragment.indexList.contains(18)) {
                tv = (TextView) ufHolder.flexboxLayout.getChildAt(18);
                switch (UserFragment.gender) {
                    case 0:
                        tv.setText(com.activity.R.string.male);
                        break;
                    case 1:
                        tv.setText(com.activity.R.string.female);
                        break;
                    default:
                        tv.setText(com.activity.R.string.unchecked2);
                        break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the item's view-type enum onto the integer constants; any value other than CONTENT,
        // PROGRESS or ORDER becomes FILTER_TYPE.
        switch(list.get(position).getViewType()){
            case CONTENT:
                return CONTENT_TYPE;
            case PROGRESS:
                return PROGRESS_TYPE;
            case ORDER:
                return ORDER_TYPE;
            default:
                return FILTER_TYPE;
        }
    }

    private void setClickListeners(RecyclerView.ViewHolder holder){
        if (holder instanceof UserVoContentHolder) {
            UserVoContentHolder uHolder = (UserVoContentHolder) holder;

            //쪽지 버튼
            uHolder.noteTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            //채팅 버튼
            uHolder.chatTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Chat needs a signed-in user; loginCheck shows the sign-in sheet itself when
                    // it returns false.
                    if (loginCheck()) {
                        int pos = uHolder.getAdapterPosition();
                        // NO_POSITION means the row is being removed or re-laid out, so the click
                        // is refused with a "click again" toast instead of indexing the list with
                        // -1.
                        if (pos == RecyclerView.NO_POSITION) {
                            MainActivity.showToast(context, context.getString(com.activity.R.string.click_again), Toast.LENGTH_SHORT);
                            return;
                        }

                        UserVo vo = list.get(pos);
                        showMakeRoomAndChatDialog(vo.getUserName(), vo.getUid());
                    }
                }
            });

            //정보 확인
            uHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = uHolder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        MainActivity.showToast(context, context.getString(com.activity.R.string.click_again), Toast.LENGTH_SHORT);
                        return;
                    }

                    UserVo vo = list.get(pos);

                    // The profile screen receives only the uid under the "uid" extra.
                    Intent intent = new Intent(context, UserProfileActivity.class);
                    intent.putExtra("uid", vo.getUid());

                    context.startActivity(intent);
                }
            });
        } else if (holder instanceof UserVoOrderHolder) {
            UserVoOrderHolder uoHolder = (UserVoOrderHolder) holder;

            uoHolder.recentTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //나이 설정일때는 접속순으로 정렬 불가
                    if (UserFragment.indexList.contains(17)) {
                        MainActivity.showToast(context, context.getString(com.activity.R.string.deny_change_order), Toast.LENGTH_SHORT);
                        return;
                    }

                    UserFragment.order = 0;
                    //update order
                    if (UserFragment._UserFragment != null) {
                        UserFragment._UserFragment.setAdapterList();
                    }
                }
            });
            uoHolder.nameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //나이 설정일때는 이름순으로 정렬 불가
                    if (UserFragment.indexList.contains(17)) {
                        MainActivity.showToast(context, context.getString(com.activity.R.string.deny_change_order), Toast.LENGTH_SHORT);
                        return;
                    }

                    UserFragment.order = 1;
                    //update order
                    if (UserFragment._UserFragment != null) {
                        UserFragment._UserFragment.setAdapterList();
                    }
                }
            });
            uoHolder.birthTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserFragment.order = 2;

                    //update order
                    if (UserFragment._UserFragment != null) {
                        UserFragment._UserFragment.setAdapterList();
                    }
                }
            });
        } else if (holder instanceof UserVoFilterHolder) {
            UserVoFilterHolder ufHolder = (UserVoFilterHolder) holder;

            //취소 버튼 click listener
            for (int i=0; i<ufHolder.flexboxLayout.getChildCount(); i++) {
                int index = i;
                TextView cancelTextView = (TextView) ufHolder.flexboxLayout.getChildAt(index);
                cancelTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (UserFragment.indexList == null) {
                            return;
                        }

                        // Integer.valueOf makes this remove the value, not the element at that
                        // position; remove(int) would remove whatever sits at position index.
                        UserFragment.indexList.remove(Integer.valueOf(index));
                        saveIndexListToPref();
                        // Only adapter position 1 is redrawn, so the filter row has to sit at
                        // position 1 for a removed chip to disappear right away.
                        notifyItemChanged(1);
                    }
                });
            }
        }
    }

    private void saveIndexListToPref() {
        //나이 설정이 되어있지 않으면 default 설정
        List<Integer> list = new ArrayList<>();
        list.addAll(UserFragment.indexList);
        // With no age chip, the stored range is reset to 1900 through the current year; with it,
        // 17 is taken out because the range is already kept in ageStart and ageEnd.
        if (!list.contains(17)) {
            //나이 범위를 1900년 ~ 올해로 설정한다.
            PreferenceManager.setInt(context, "ageStart", 1900, "pref_filter");
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
            String time = formatter.format(System.currentTimeMillis());
            int age = Integer.parseInt(time);
            PreferenceManager.setInt(context, "ageEnd", age, "pref_filter");
        } else {
            list.remove(Integer.valueOf(17));
        }

        //성별이 선택되어 있지 않으면 default 설정
        if (!list.contains(18)) {
            PreferenceManager.setInt(context, "gender", 2, "pref_filter");
        } else {
            list.remove(Integer.valueOf(18));
        }

        // The remaining chip indexes are stored sorted and comma-joined under "mbtiIndexList",
        // e.g. [12, 3] is saved as "3,12".
        Collections.sort(list);
        String jsonString = mapListToString(list);

        PreferenceManager.setString(context, "mbtiIndexList", jsonString, "pref_filter");
    }

    /**
     * Turns a past timestamp in milliseconds into an "N units ago" label using truncating division
     * and picks the largest unit above zero. For example, 90 minutes is 5,400,000 ms, which gives
     * 5400 s, 90 min, 1 h and 0 days, so the label is "1" + hour_ago. A gap of 30 days or more
     * gives the "not connected in a month" text.
     */
    public String getLastDateStr(long lastTime, Context context) {
        String lastDate;

        long diffTime =  System.currentTimeMillis() - lastTime;
        long secDiffTime = diffTime / 1000;         //초
        long minDiffTime = secDiffTime / 60;        //분
        long hourDiffTime = minDiffTime / 60;       //시
        long dayDiffTime = hourDiffTime / 24;       //일
        long weekDiffTime = dayDiffTime / 7;        //주
        // A month is a flat 30 days, so 29 days falls to the week branch as 4 weeks ago.
        long monthDiffTime = dayDiffTime / 30;      //월

        //몇 분 전, 몇 시간 전, 몇 일 전, 몇 주 전, 1달 이상은 접속안함
        if (monthDiffTime > 0) {
            lastDate = context.getString(com.activity.R.string.not_connection_in_month);
        } else if (weekDiffTime > 0) {
            lastDate = weekDiffTime + context.getString(com.activity.R.string.week_ago) + " " + context.getString(com.activity.R.string.connection);
        } else if (dayDiffTime > 0) {
            lastDate = dayDiffTime + context.getString(com.activity.R.string.day_ago) + " " + context.getString(com.activity.R.string.connection);
        } else if (hourDiffTime > 0) {
            lastDate = hourDiffTime + context.getString(com.activity.R.string.hour_ago) + " " + context.getString(com.activity.R.string.connection);
        } else if (minDiffTime > 0){
            lastDate = minDiffTime + context.getString(com.activity.R.string.minute_ago) + " " + context.getString(com.activity.R.string.connection);
        } else {
            lastDate = context.getString(com.activity.R.string.second_ago) + " " + context.getString(com.activity.R.string.connection);
        }

        return lastDate;
    }

    /**
     * Returns true only when the session is logged in and a user object is loaded. Otherwise it
     * opens the chat fragment's sign-in bottom sheet when that fragment exists, and returns false.
     */
    public boolean loginCheck() {
        if (!SplashActivity.isLogined() || SplashActivity.userVo == null) {
            //not login
            if (ChatFragment._ChatFragment != null) {
                ChatFragment._ChatFragment.showBottomSheetDialog();
            }
            return false;
        }

        return true;
    }

    /**
     * Builds a confirm dialog from the share layout, with a Korean message when the device
     * language is "ko" and English otherwise. Confirming starts a chat named "myName, otherName"
     * with the given uid.
     */
    private void showMakeRoomAndChatDialog(String text, String uid) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        androidx.appcompat.app.AlertDialog dialog = builder.create();

        View layout = LayoutInflater.from(context).inflate(com.activity.R.layout.dialog_share, null);
        TextView titleTextView = layout.findViewById(com.activity.R.id.dialog_share_title_text_view);
        TextView contentTextView = layout.findViewById(com.activity.R.id.dialog_share_content_text_view);
        TextView okTextView = layout.findViewById(com.activity.R.id.dialog_share_ok_text_view);
        TextView cancelTextView = layout.findViewById(com.activity.R.id.dialog_share_cancel_text_view);

        titleTextView.setText(com.activity.R.string.chat);
        String systemLanguage = Locale.getDefault().getLanguage();
        if (systemLanguage.equals("ko")) {
            contentTextView.setText(text + "님과 1:1 채팅을 시작하시겠습니까?\n상대방이 응답하지 않을 수도 있습니다.");
        } else {
            contentTextView.setText("Do you want to start chat with " + text + "?\n" + "The other party may not respond.");
        }

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SplashActivity.userVo must be non-null here; the chat button only opens this
                // dialog after loginCheck has passed.
                String roomName = SplashActivity.userVo.getUserName() + ", " + text;

                //채팅방 생성
                MainRoomListAdapter.startChat(roomName, uid, true, context);

                dialog.dismiss();
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.setView(layout);
        // create() is called before show() so that the view set on the line above is attached
        // before the dialog is shown.
        dialog.create();
        dialog.show();
    }

    /**
     * Joins integers with commas and no spaces, so [3, 5, 12] becomes "3,5,12" and an empty list
     * becomes "".
     */
    private String mapListToString(List<Integer> list) {
        StringBuilder builder = new StringBuilder();
        int counter = 0;
        for (int i = 0; i< list.size(); i++) {
            counter = list.get(i);
            if (i == 0) {
                builder.append(counter);
            } else {
                builder.append("," + counter);
            }
        }
        return builder.toString();
    }

    /**
     * Maps a type to an icon: 0 to the man icon, 1 to the woman icon, and any other value to the
     * generic user icon.
     */
    private int getRoomDrawableId(int type) {
        switch (type) {
            case 0:
                return com.activity.R.drawable.ic_man;
            case 1:
                return com.activity.R.drawable.ic_woman;
            default:
                return com.activity.R.drawable.ic_user;
        }
    }
}
