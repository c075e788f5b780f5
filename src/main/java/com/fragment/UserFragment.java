/*
 * Shows a paged, filterable list of users from the Firestore "users" collection in a RecyclerView,
 * with a location title, filter controls and a login prompt. onCreateView binds the views, sets
 * the title from the saved emdCode, wires the click handlers and calls updateUI, which either
 * builds the list or shows the login prompt. setAdapterList reads the saved filter preferences
 * into the static indexList, age and gender fields, resets the paging cursors and adds two header
 * rows. setUserList then builds a query from those fields and appends up to 15 rows per call. The
 * scroll listener calls setUserList again at the bottom of the list, guarded by isLoading.
 */
package com.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.activity.FilterDialog;
import com.activity.LocationView;
import com.activity.MainActivity;
import com.activity.MyCloverActivity;
import com.activity.R;
import com.activity.SplashActivity;
import com.activity.UserSearchActivity;
import com.adapter.UserAdapter;
import com.android.volley.Response;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.manager.PreferenceManager;
import com.vo.UserVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The static fields are shared by every instance: _UserFragment points at the instance whose view
 * exists, and indexList, ageStart, ageEnd, gender and order hold the active filter that
 * setAdapterList fills and setUserList reads.
 */
public class UserFragment extends Fragment {
    private ArrayList<UserVo> list;
    private RecyclerView recyclerView;
    private View dividerView;
    public static UserFragment _UserFragment;
    private LinearLayout bannerLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True while a page request is pending, and also after an empty page has come back; the scroll
     * listener asks for another page only when it is false.
     */
    private boolean isLoading; // 데이터 로딩 중 체크 변수
    private UserAdapter adapter;
    // 필터
    public static List<Integer> indexList;
    /**
     * Year bounds of the age filter, used only while indexList holds 17; indexList values 1 to 16
     * select entries of mbtiArr, 17 turns on the age range and 18 turns on the gender filter.
     */
    public static int ageStart, ageEnd;
    public static int gender;
    /**
     * setUserList forces this to 2 whenever the age filter is active; any value other than 0 or 1
     * pages by birthday.
     */
    public static int order; // 0: 최신순, 1: 이름순, 2: 나이순
    /**
     * Paging cursors taken from the last document received. startTime is the only cursor for order
     * 0, while startName and startBirthday serve orders 1 and 2 only until lastDoc is set;
     * setAdapterList resets all of them so the next query starts from the beginning.
     */
    private long startTime;
    private String startName;
    private String startBirthday;
    /**
     * Snapshot of the last document of the latest page, preferred over the string cursors for
     * orders 1 and 2; a document cursor resumes right after that document even when several share
     * the same field value.
     */
    private DocumentSnapshot lastDoc;
    // 머터리얼 다이얼로그
    private BottomSheetDialog bottomSheetDialog;
    // 메인 타이틀
    private TextView titleTextView;
    // 검색
    private ImageView searchImageView;
    // 알림함
    private ImageView cloverImageView;
    // 필터 화면
    private ImageView filterImageView;
    // 로그인 안돼있을 때
    private LinearLayout needLoginLayout;
    private View rootView;
    // mbti 종류
    public static final String[] mbtiArr = new String[]{
            "dummy", "intj", "intp", "entj", "entp", "infj", "infp", "enfj", "enfp",
            "istj", "isfj", "estj", "esfj", "istp", "isfp", "estp", "esfp"};
    /**
     * Preference file from which the filter keys mbtiIndexList, ageStart, ageEnd, gender and
     * emdCode are read.
     */
    public static final String filterPrefName = "pref_filter";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user, container, false);
        // Set here and cleared in onDestroyView, so it is non-null only while this fragment has a
        // view.
        _UserFragment = this;

        // 변수 초기화
        initVars(); setVars();

        // 클릭 리스너
        setClickListeners();

        // 초기 유아이 설정
        updateUI();

        return rootView;
    }

    private void initVars() {
        recyclerView = rootView.findViewById(R.id.fragment_user_recycler_view);
        dividerView = rootView.findViewById(R.id.fragment_user_divider_view);
        bannerLayout = rootView.findViewById(R.id.fragment_user_ad_layout);
        swipeRefreshLayout = rootView.findViewById(R.id.fragment_user_swipe_layout);
        searchImageView = rootView.findViewById(R.id.fragment_user_search_image_view);
        cloverImageView = rootView.findViewById(R.id.fragment_user_clover_image_view);
        filterImageView = rootView.findViewById(R.id.fragment_user_filter_image_view);
        // The login sheet belongs to MainActivity; when that activity instance is absent, this
        // field stays null.
        if (MainActivity._MainActivity != null) bottomSheetDialog = MainActivity._MainActivity.getLoginBottomSheetDialog();
        needLoginLayout = rootView.findViewById(R.id.fragment_user_need_login_layout);
        titleTextView = rootView.findViewById(R.id.fragment_user_title_text_view);
    }

    /**
     * Sets the title from the saved emdCode. An empty code means all towns, a cached name is used
     * directly, and otherwise the name is requested and then cached. showLocationDialog calls this
     * again after clearing the code.
     */
    public void setVars() {
        // 읍면동 코드로 텍스트 가져오기
        String emdCode = PreferenceManager.getString(getContext(), "emdCode", filterPrefName);
        if (emdCode.isEmpty()) {
            titleTextView.setText(R.string.all_town);
        } else {
            if (MainActivity.emdCodeToNameMap != null && MainActivity.emdCodeToNameMap.containsKey(emdCode)) {
                titleTextView.setText(MainActivity.emdCodeToNameMap.get(emdCode));
            } else {
                // The reply arrives asynchronously, so the title keeps its previous text until
                // then; a non-OK status, an empty result or a parse error leaves it unchanged and
                // is only logged.
                ProfileFragment.requestEMDCode(emdCode, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getJSONObject("response").getString("status");
                            if (!Objects.equals(status, "OK")) return;  // 잘못된 상태
                            // Reads response.result.featureCollection.features and uses only the
                            // properties of the first feature.
                            JSONObject resultObject = jsonObject.getJSONObject("response");
                            resultObject = resultObject.getJSONObject("result");
                            resultObject = resultObject.getJSONObject("featureCollection");
                            JSONArray jsonArray = resultObject.getJSONArray("features");
                            if (jsonArray.length() < 1) return;
                            resultObject = jsonArray.getJSONObject(0);
                            resultObject = resultObject.getJSONObject("properties");
                            // "emd_cd" -> 읍면동코드
                            // "emd_kor_nm" -> 읍면동명
                            String emdName = resultObject.getString("emd_kor_nm");
                            // The cache key is the code from the reply, not the requested one, so
                            // later lookups hit the cache only when the two are equal.
                            String emdCode = resultObject.getString("emd_cd");
                            if (MainActivity.emdCodeToNameMap != null) {
                                MainActivity.emdCodeToNameMap.put(emdCode, emdName);
                            }
                            else {
                                // Creates the shared cache on first use when MainActivity has not
                                // set one.
                                MainActivity.emdCodeToNameMap = new HashMap<>();
                                MainActivity.emdCodeToNameMap.put(emdCode, emdName);
                            }
                            titleTextView.setText(emdName);
                        } catch (Exception e) {
                            Log.d("Test", "requestEMDCode exception: " + e);
                        }
                    }
                }, getContext());
            }
        }
    }

    private void setClickListeners() {
        // 검색
        searchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // loginCheck shows the login sheet and returns false when no user is signed in.
                if (!loginCheck()) return;
                Intent intent = new Intent(getContext(), UserSearchActivity.class);
                getContext().startActivity(intent);
            }
        });

        // 알림함
        cloverImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loginCheck()) return;
                launchCloverActivity();
            }
        });

        // 로그인 안돼있을 때
        needLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginCheck();
            }
        });

        // 필터
        filterImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike search and the clover screen, the filter screen opens without a login
                // check; the saved filter is read on the next setAdapterList.
                Intent intent = new Intent(getContext(), FilterDialog.class);
                startActivity(intent);
            }
        });

        // 타이틀
        titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLocationDialog();
            }
        });

        // 새로고침
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads from the first page. Without a signed-in user no query runs to stop the
                // spinner, so it is stopped here.
                if (SplashActivity.isLogined() && SplashActivity.userVo != null) setAdapterList();
                else swipeRefreshLayout.setRefreshing(false);
            }
        });


    }

    /**
     * setAdapterList runs before the adapter exists, so its notify calls are skipped. The query
     * result arrives asynchronously and is added to the same list object the adapter is then
     * given.
     */
    private void configRecyclerView() {

        // 유저 아이템 설정
        setAdapterList();

        // 어댑터 설정
        adapter = new UserAdapter(R.layout.fragment_user_content_item, R.layout.loading_progress_bar_layout,
                R.layout.fragment_user_order_item, R.layout.fragment_user_filter_item, list, getContext());
        recyclerView.setAdapter(adapter);

        // 레이아웃 매니저
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // 스크롤 리스너 설정
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();

                // 최하단까지 스크롤
                if (!recyclerView.canScrollVertically(1) && lastVisibleItemPosition == list.size() - 1 && !isLoading) {
                    // 프로그레스 바 넣는 동안 중복 추가 방지
                    Log.d("Test", "isLoading");
                    // Stays true until setUserList's callback clears it, so scroll events during
                    // the request are ignored.
                    isLoading = true;
                    // 프로그레스 바 추가
                    insertProgressBar();
                    setUserList();
                }
            }
        });
    }

    /**
     * Used when logged out: empties the list, tells the adapter, then detaches it so that no old
     * rows stay on screen.
     */
    private void removeRecyclerView() {
        if (list != null) list.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        recyclerView.setAdapter(null);
    }

    // list를 어댑터에 넣기
    public void setAdapterList() {

        // The same list object is reused so that an existing adapter keeps pointing at it.
        if (list == null) list = new ArrayList<>();
        else list.clear();

        String indexString = PreferenceManager.getString(getContext(), "mbtiIndexList", filterPrefName);
        int aStart = PreferenceManager.getInt(getContext(), "ageStart", filterPrefName);
        int aEnd = PreferenceManager.getInt(getContext(), "ageEnd", filterPrefName);
        int pGender = PreferenceManager.getInt(getContext(), "gender", filterPrefName);

        if (indexList == null) indexList = new ArrayList<>();
        else indexList.clear();

        if (!indexString.isEmpty()) {
            // mapStringToList returns a new list that replaces the cleared one. A 0 in the saved
            // string means every type, so the list is emptied and no type filter applies.
            indexList = mapStringToList(indexString);
            // 0(전체 선택)이 보이면 인덱스 리스트 모두 삭제
            if (indexList.contains(0)) {
                indexList.clear();
            }
        }
        // 기본값이 아닐 때(나이가 -1이면서 필터에서 기본값으로 저장함), 나이를 바꿨을 때
        if (aStart != -1 && aEnd != -1
                && !(aStart == 1900 && aEnd == Integer.valueOf(new SimpleDateFormat("yyyy").format(System.currentTimeMillis())))) {
            // The age filter is applied only when both bounds are saved (not -1) and the range is
            // not the full default of 1900 to the current year; a range of 1990 to 2000, for
            // example, adds flag 17.
            ageStart = aStart;
            ageEnd = aEnd;
            indexList.add(17);
        }
        // Only 0 and 1 are accepted as gender values; anything else, including the -1 default,
        // leaves the gender filter off.
        if (pGender > -1 && pGender < 2) {
            gender = pGender;
            indexList.add(18);
        }

        // Reset before the first page. isLoading blocks the scroll listener, Long.MAX_VALUE lets
        // the descending timestamp query start from the newest row, and a null lastDoc makes
        // orders 1 and 2 fall back to the empty-string cursors.
        isLoading = true;
        startTime = Long.MAX_VALUE;
        startName = "";
        startBirthday = "";
        lastDoc = null;

        // Positions 0 and 1 are the order and filter header rows, and user rows follow from
        // position 2; notifyItemChanged(0) in setUserList refreshes the order header.
        UserVo userVo = new UserVo();
        userVo.setViewType(UserVo.ViewType.ORDER);
        list.add(userVo);

        UserVo userVo1 = new UserVo();
        userVo1.setViewType(UserVo.ViewType.FILTER);
        list.add(userVo1);

        setUserList();

        if (adapter != null) adapter.notifyDataSetChanged();
    }

    // 유저 정보 가져오기
    private void setUserList() {
        if (SplashActivity.firebaseFirestore == null) return;
        // 필터와 정렬 조건에 맞춰 유저 요청
        Query query = SplashActivity.firebaseFirestore.collection("users");

        List<String> mbtiList = new ArrayList<>();

        if (indexList.size() > 0 && !indexList.contains(0)) {
            // mbti 인덱스만 사용
            for (int i=0; i<indexList.size(); i++) {
                // Only indices 1 to 16 are type filters, while 17 and 18 are flags handled below;
                // mbtiArr[0] is a placeholder so the saved indices map directly onto the array.
                if (indexList.get(i) <= 16) mbtiList.add(mbtiArr[indexList.get(i)]);
            }
            if (mbtiList.size() != 0) {
                // Matches any one of the selected types; when none are selected, no type condition
                // is added.
                query = query.whereIn("mbtiType", mbtiList);
            }
        }
        // 나이순 필터를 걸었을 때
        if (indexList.contains(17)) {
            // birthday is compared as a string. For a range of 1990 to 2000 the bounds are "1990"
            // and "2000" followed by the character U+FFFF, so a birthday string that begins with
            // 2000 still falls within the upper bound.
            query = query.whereGreaterThanOrEqualTo("birthday", String.format("%04d", ageStart))
                    .whereLessThanOrEqualTo("birthday", String.format("%04d", ageEnd) + '\uFFFF');
            order = 2;
            if (adapter != null) adapter.notifyItemChanged(0); // 나이순 필터를 실시하면 '나이순'만 가능하므로 텍스트 고정됨
        }
        if (indexList.contains(18)) {
            query = query.whereEqualTo("gender", gender);
        }

        String emdCode = PreferenceManager.getString(getContext(), "emdCode", filterPrefName);
        if (!emdCode.isEmpty()) {
            // Compares sigCode with the saved emdCode minus its last three characters; a
            // 10-character code is compared by its first 7.
            query = query.whereEqualTo("sigCode", emdCode.substring(0, emdCode.length() - 3));
        }

        if (order == 0) {
            // Newest first: documents without a timestamp above 0 are excluded, and each page
            // starts after the last timestamp seen.
            query = query.whereGreaterThan("timestamp", 0)
                    .orderBy("timestamp", Query.Direction.DESCENDING)
                    .startAfter(startTime)
                    .limit(15);
        } else if (order == 1) {
            query = query.orderBy("userName");
            // After the first page the document cursor is used; on the first page lastDoc is null
            // and the empty-string cursor applies.
            query = (lastDoc != null ? query.startAfter(lastDoc) : query.startAfter(startName))
                    .limit(15);
        } else {
            query = query.orderBy("birthday");
            query = (lastDoc != null ? query.startAfter(lastDoc) : query.startAfter(startBirthday))
                    .limit(15);
        }
        query.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        // Removes the progress row, if it is last, before new rows are appended;
                        // on the first page there is none, so this does nothing.
                        deleteProgressBar();
                        if (task.isSuccessful()) {
                            Log.d("Test", "모든 유저 정보 가져오기 성공");
                            for (DocumentSnapshot doc : task.getResult()) {
                                UserVo userVo = doc.toObject(UserVo.class);
                                userVo.setViewType(UserVo.ViewType.CONTENT);
                                // The cursors advance for every document, including blacklisted
                                // ones that are not shown, so the next page continues after them.
                                startTime = userVo.getTimestamp();
                                startName = userVo.getUserName();
                                startBirthday = userVo.getBirthday();
                                lastDoc = doc;
                                if (isBlackList(userVo)) continue;
                                list.add(userVo);
                                // 어댑터에 데이터 변동사항 알림
                                if (adapter != null) adapter.notifyItemInserted(list.size() - 1);
                            }
                            // An empty page leaves isLoading true, which stops further page
                            // requests until setAdapterList starts over; a failure clears it so
                            // that a later scroll can retry.
                            if (!task.getResult().isEmpty()) {
                                isLoading = false;
                            }
                            Log.d("Test", "list size: " + list.size());
                        } else {
                            Log.d("Test", "모든 유저 정보 가져오기 실패: " + task.getException());
                            isLoading = false;
                        }
                        // Stops the pull-to-refresh spinner after both success and failure.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    // 내가 블랙리스트에 넣은 사람이거나 나를 블랙리스트에 넣은 사람이면 가져오지 않음
    private boolean isBlackList(UserVo userVo) {
        // Hides a user when either side has the other's uid in its blacklist map, and a missing
        // map counts as empty; reads SplashActivity.userVo, so that must be non-null here.
        Map<String, Long> map1 = SplashActivity.userVo.getBlacklist();
        Map<String, Long> map2 = userVo.getBlacklist();
        if (map1 == null) map1 = new HashMap<>();
        if (map2 == null) map2 = new HashMap<>();
        return map1.containsKey(userVo.getUid()) || map2.containsKey(SplashActivity.userVo.getUid());
    }

    // 프로그레스 바 추가
    private void insertProgressBar() {
        UserVo userVo = new UserVo();
        userVo.setViewType(UserVo.ViewType.PROGRESS);
        list.add(userVo);
        // The progress row is added last so deleteProgressBar can find it at the end, and the
        // scroll brings the spinner into view.
        adapter.notifyItemInserted(list.size() - 1);
        recyclerView.smoothScrollToPosition(list.size() - 1);
    }

    // 프로그레스 바 삭제
    private void deleteProgressBar() {
        if (list != null && !list.isEmpty() && list.get(list.size() - 1).getViewType() == UserVo.ViewType.PROGRESS) {
            list.remove(list.size() - 1);
            // After the removal, list.size() equals the former index of the progress row.
            adapter.notifyItemRemoved(list.size());
        }
    }

    public UserAdapter getAdapter() {
        return adapter;
    }

    // 로그인 체크
    private boolean loginCheck() {
        // Needs both the login flag and a loaded user object; if either is missing, the login
        // sheet is shown.
        if (!SplashActivity.isLogined() || SplashActivity.userVo == null) {
            showBottomSheetDialog();
            return false;
        }
        return true;
    }

    // 로그인 바텀시트 출력
    public void showBottomSheetDialog() {
        bottomSheetDialog.show();
    }

    // 로그인 바텀시트 삭제
    public void dismissBottomSheetDialog() {
        bottomSheetDialog.dismiss();
    }

    // 로그인 안돼있을 때 화면
    private void showEmptyView() {
        needLoginLayout.setVisibility(View.VISIBLE);
    }

    // 유저 화면
    private void hideEmptyView() {
        needLoginLayout.setVisibility(View.GONE);
    }

    // 알림함 액티비티 띄우기
    private void launchCloverActivity() {
        Intent intent = new Intent(getContext(), MyCloverActivity.class);
        startActivity(intent);
    }

    /**
     * When logged in, closes the login sheet, loads the first page and hides the login prompt;
     * otherwise clears the list and shows the prompt.
     */
    public void updateUI() {
        // 로그인
        if (SplashActivity.isLogined() && SplashActivity.userVo != null) {
            dismissBottomSheetDialog();
            configRecyclerView();
            hideEmptyView();
        } else {
            removeRecyclerView();
            showEmptyView();
        }
    }

    // string to list
    private List<Integer> mapStringToList(String s) {
        List<Integer> list = new ArrayList<>();
        // Splits on commas and trims each piece, so "1, 5" becomes [1, 5]; every piece must parse
        // as an integer, or parseInt throws.
        String[] arr = s.split(",", -1);

        for (String string : arr) {
            list.add(Integer.parseInt(string.trim()));
        }

        return list;
    }

    // 지역 설정 다이얼로그
    private void showLocationDialog() {
        final AlertDialog builder = new AlertDialog.Builder(getContext()).create();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_select_two, null);
        LinearLayout linearLayout1 = view.findViewById(R.id.dialog_select_two_layout_1);
        LinearLayout linearLayout2 = view.findViewById(R.id.dialog_select_two_layout_2);
        TextView textView1 = view.findViewById(R.id.dialog_select_two_text_view_1);
        TextView textView2 = view.findViewById(R.id.dialog_select_two_text_view_2);
        setLocationDialogBackground(textView1, textView2);

        // The first option clears the saved location, then refreshes the title and reloads the
        // list from the first page with no sigCode condition.
        linearLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceManager.setString(getContext(), "emdCode", "", filterPrefName);
                setVars();
                setAdapterList();
                builder.dismiss();
            }
        });

        linearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second option opens LocationView with isPref set; the list is not reloaded
                // here.
                Intent intent = new Intent(getContext(), LocationView.class);
                intent.putExtra("isPref", true);
                startActivity(intent);
                builder.dismiss();
            }
        });

        builder.setView(view);
        builder.create();
        builder.show();
    }

    // 다이얼로그 배경 지정
    @SuppressLint("ResourceAsColor")
    private void setLocationDialogBackground(TextView textView1, TextView textView2) {
        // Highlights the first option by default, or the second when a location code is saved, to
        // mark which choice is active.
        textView1.setTextColor(getResources().getColor(R.color.white));
        textView2.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSurface, getContext()));
        ((LinearLayout)textView1.getParent()).setBackgroundColor(getResources().getColor(R.color.blue_ball));
        ((LinearLayout)textView2.getParent()).setBackgroundColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorSurface, getContext()));

        String pref = PreferenceManager.getString(getContext(), "emdCode", filterPrefName);
        if (!pref.isEmpty()) {
            textView2.setTextColor(getResources().getColor(R.color.white));
            textView1.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSurface, getContext()));
            ((LinearLayout)textView2.getParent()).setBackgroundColor(getResources().getColor(R.color.blue_ball));
            ((LinearLayout)textView1.getParent()).setBackgroundColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorSurface, getContext()));
        }
    }

    @Override
    public void onDestroyView() {
        Log.d("Test", "onDestroyView: " + "UserFragment");
        // Cleared so that code using the static reference sees null once this view is destroyed.
        _UserFragment = null;
        super.onDestroyView();
    }
}
