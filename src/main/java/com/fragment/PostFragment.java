/*
 * Shows a paged feed of posts read from the Firestore "posts" collection, optionally narrowed to
 * the area stored in preferences, and requires login before search, refresh and the alarm screen.
 * onCreateView binds the views, sets the title and the alarm dot, wires the listeners and then
 * calls configRecyclerView. configRecyclerView calls updateUI, which either shows the login prompt
 * or calls setAdapterList to reset the list and fetch the first page. Later pages come from the
 * scroll listener, which adds a progress row and calls setPostList again. Those calls and the
 * async query callback share list, isLoading, startTime and requestGeneration.
 */
package com.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.activity.AlarmActivity;
import com.activity.LocationView;
import com.activity.MainActivity;
import com.activity.PostPostActivity;
import com.activity.PostSearchActivity;
import com.activity.R;
import com.activity.SplashActivity;
import com.adapter.PostListAdapter;
import com.android.volley.Response;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.manager.PreferenceManager;
import com.vo.AlarmVo;
import com.vo.PostVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostFragment extends Fragment {
    /**
     * Set in onCreateView and cleared in onDestroyView, so it points at this fragment only while
     * its view exists.
     */
    public static PostFragment _PostFragment;

    private View rootView;
    private RecyclerView recyclerView;
    private PostListAdapter adapter;
    /**
     * Backing list given to the adapter. Once created it is cleared and refilled rather than
     * replaced, so the adapter keeps working on the same instance.
     */
    private ArrayList<PostVo> list;
    private View dividerView;
    /**
     * True while a page request is outstanding or after a page came back empty. The scroll
     * listener loads more only when it is false.
     */
    private boolean isLoading;
    /**
     * Incremented by every reset so a query callback can tell that a newer reset has happened and
     * drop its results.
     */
    private int requestGeneration;
    /**
     * Paging cursor: Long.MAX_VALUE before the first page, then the timestamp of the last document
     * read, blacklisted ones included.
     */
    private long startTime;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView searchImageView;
    private TextView titleTextView;
    private BottomSheetDialog bottomSheetDialog;
    private LinearLayout needLoginLayout;
    private LinearLayout fabLayout;
    private ImageView fabImageView;
    private TextView fabTextView;
    private ImageView alarmImageView;
    private ImageView notiImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_post, container, false);

        _PostFragment = this;

        // Order matters: views are bound before setVars and the listeners use them, and
        // configRecyclerView starts the first load, which needs the list and the swipe layout.
        initVars();
        setVars();
        setClickListeners();
        configRecyclerView();

        return rootView;
    }

    private void initVars() {
        recyclerView = rootView.findViewById(R.id.fragment_post_recycler_view);
        dividerView = rootView.findViewById(R.id.fragment_post_divider_view);
        swipeRefreshLayout = rootView.findViewById(R.id.fragment_post_swipe_layout);
        searchImageView = rootView.findViewById(R.id.fragment_post_search_image_view);
        titleTextView = rootView.findViewById(R.id.fragment_post_title_text_view);
        // The login sheet belongs to the main activity; if its static is not set yet,
        // bottomSheetDialog stays null.
        if (MainActivity._MainActivity != null) {
            bottomSheetDialog = MainActivity._MainActivity.getLoginBottomSheetDialog();
        }
        needLoginLayout = rootView.findViewById(R.id.fragment_post_need_login_layout);
        fabLayout = rootView.findViewById(R.id.fragment_post_fab_layout);
        fabImageView = rootView.findViewById(R.id.fragment_post_fab_image_view);
        fabTextView = rootView.findViewById(R.id.fragment_post_fab_text_view);
        alarmImageView = rootView.findViewById(R.id.fragment_post_alarm_image_view);
        notiImageView = rootView.findViewById(R.id.fragment_post_alarm_noti_image_view);
    }

    /**
     * Sets the title to the chosen area's name. It uses the shared code-to-name cache when that
     * holds the code, and otherwise fetches the name and caches it. An empty code means no filter
     * and shows the all-towns text. It then refreshes the alarm dot.
     */
    public void setVars() {
        String selectedEmdCode = PreferenceManager.getString(getContext(), "emdCode", "pref_filter");
        if (!selectedEmdCode.isEmpty()) {
            if (MainActivity.emdCodeToNameMap != null && MainActivity.emdCodeToNameMap.containsKey(selectedEmdCode)) {
                titleTextView.setText(MainActivity.emdCodeToNameMap.get(selectedEmdCode));
            } else {
                // The name arrives asynchronously, so the title keeps its previous text until the
                // callback runs. A non-OK status or an empty feature list leaves the title
                // unchanged.
                ProfileFragment.requestEMDCode(selectedEmdCode, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (!Objects.equals(jsonObject.getJSONObject("response").getString("status"), "OK")) {
                                return;
                            }
                            JSONArray emdListJsonArray = jsonObject.getJSONObject("response").getJSONObject("result").getJSONObject("featureCollection").getJSONArray("features");
                            if (emdListJsonArray.length() < 1) {
                                return;
                            }

                            JSONObject emdListJsonObject = emdListJsonArray.getJSONObject(0);
                            JSONObject properties = emdListJsonObject.getJSONObject("properties");

                            String emdName = properties.getString("emd_kor_nm");
                            String emdCode = properties.getString("emd_cd");

                            // The cache is keyed by the code from the response, not by
                            // selectedEmdCode. It is created here if no other screen has made it
                            // yet.
                            if (MainActivity.emdCodeToNameMap != null) {
                                MainActivity.emdCodeToNameMap.put(emdCode, emdName);
                            } else {
                                MainActivity.emdCodeToNameMap = new HashMap<>();
                                MainActivity.emdCodeToNameMap.put(emdCode, emdName);
                            }

                            titleTextView.setText(emdName);
                        } catch (Exception e) {
                            // Any JSON parse error is only logged, and the title keeps its old
                            // text.
                            Log.d("Test", "requestEMDCode exception: " + e);
                        }
                    }
                }, getContext());
            }
        } else {
            titleTextView.setText(R.string.all_town);
        }

        setNotiVars();
    }

    /**
     * Shows the unread dot when the newest stored alarm is newer than the saved lastTime. Example:
     * alarms at 100 and 250 with lastTime 200 give nowTime 250, which is greater, so the dot
     * shows; with lastTime 250 it hides.
     */
    public void setNotiVars() {
        List<AlarmVo> alarmVoList = PreferenceManager.getAlarmVoAll(getContext(), "pref_post_alarm");
        long lastTime = PreferenceManager.getLong(getContext(), "lastTime", "pref_post_alarm");

        if (alarmVoList == null || alarmVoList.isEmpty()) {
            notiImageView.setVisibility(View.GONE);
            return;
        }

        long nowTime = 0;
        for (int i = 0; i < alarmVoList.size(); i++) {
            AlarmVo alarmVo = alarmVoList.get(i);
            if (alarmVo.getTimestamp() > nowTime) {
                nowTime = alarmVo.getTimestamp();
            }
        }

        // If every timestamp is zero or below, nowTime stays 0, which is treated as no alarms.
        if (nowTime == 0) {
            notiImageView.setVisibility(View.GONE);
            return;
        }

        if (nowTime > lastTime) {
            notiImageView.setVisibility(View.VISIBLE);
        } else {
            notiImageView.setVisibility(View.GONE);
        }
    }

    private void setClickListeners() {
        searchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed login check has already opened the login sheet, so the click just ends.
                if (!loginCheck()) {
                    return;
                }
                Intent intent = new Intent(getContext(), PostSearchActivity.class);
                getContext().startActivity(intent);
            }
        });

        titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLocationDialog();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When logged out, a refresh only stops the spinner. Otherwise the whole list is
                // reset and reloaded, and setPostList's callback stops the spinner.
                if (!SplashActivity.isLogined() || SplashActivity.userVo == null) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                setAdapterList();
            }
        });
        // The write button has no login check of its own here.
        fabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PostPostActivity.class);
                startActivity(intent);
            }
        });

        needLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginCheck();
            }
        });

        alarmImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loginCheck()) {
                    return;
                }
                Intent intent = new Intent(getContext(), AlarmActivity.class);
                startActivity(intent);
                // The dot is hidden as soon as the alarm screen is opened, without waiting for
                // that screen to update lastTime.
                notiImageView.setVisibility(View.GONE);
            }
        });
    }

    private void configRecyclerView() {
        // updateUI must run before the adapter is built, because it creates the list in both its
        // branches; when logged in it also starts the first load.
        updateUI();
        adapter = new PostListAdapter(R.layout.fragment_post_content_item, R.layout.loading_progress_bar_layout, R.layout.banner_ad_view_item, list, getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastCompletelyVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                int firstCompletelyVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                // Loads the next page only when the list cannot scroll further down, its last row
                // is fully visible and no load is pending. Setting isLoading first stops later
                // scroll events from sending a second request.
                if (!recyclerView.canScrollVertically(1) && lastCompletelyVisibleItemPosition == (list.size() - 1) && !isLoading) {
                    Log.d("Test", "isLoading");
                    isLoading = true;
                    insertProgressBar();
                    setPostList();
                }
                // 스크롤이 내려가 있으면 버튼을 원형으로 줄이고, 맨 위면 텍스트를 펼침
                if (recyclerView.canScrollVertically(-1) && firstCompletelyVisibleItemPosition != 0) {
                    // The text slides out by its own width while the layout switches to a round
                    // background with even 16dp padding.
                    Animation slideAnimation = new TranslateAnimation(fabTextView.getWidth(), 0, 0, 0);
                    fabLayout.setPadding(MainActivity.convertDpToPx(getContext(), 16), MainActivity.convertDpToPx(getContext(), 16), MainActivity.convertDpToPx(getContext(), 16), MainActivity.convertDpToPx(getContext(), 16));
                    fabLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.circle_ripple_background_blue_ball));
                    fabTextView.setVisibility(View.GONE);
                    fabTextView.setAnimation(slideAnimation);
                } else {
                    // The text slides back in, and the padding returns to the wider pill shape:
                    // 15dp left, 21dp right, 12dp top and bottom.
                    Animation slideAnimation = new TranslateAnimation(0, fabTextView.getWidth(), 0, 0);
                    fabLayout.setPadding(MainActivity.convertDpToPx(getContext(), 15), MainActivity.convertDpToPx(getContext(), 12), MainActivity.convertDpToPx(getContext(), 21), MainActivity.convertDpToPx(getContext(), 12));
                    fabLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.round_background_secondary_24));
                    fabTextView.setVisibility(View.VISIBLE);
                    fabTextView.setAnimation(slideAnimation);
                }
            }
        });
    }

    /**
     * Resets paging. It clears the list and blocks scroll-loading. It bumps the generation so
     * in-flight callbacks are ignored, and rewinds the cursor so the query starts at the newest
     * post.
     */
    public void setAdapterList() {
        if (list == null) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }
        isLoading = true;
        requestGeneration++;
        startTime = Long.MAX_VALUE;
        // A fresh list always starts with an ad row at position 0; content rows follow it.
        list.add(new PostVo(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, PostVo.ViewType.AD));
        setPostList();
        // adapter is still null during the first call, because configRecyclerView calls updateUI
        // before it creates the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void setPostList() {
        // Without a Firestore instance nothing is fetched, and isLoading, the progress row and the
        // spinner are left as they are.
        if (SplashActivity.firebaseFirestore == null) {
            return;
        }
        CollectionReference postRef = SplashActivity.firebaseFirestore.collection("posts");
        Query nowFilteredPostRef = postRef;
        String selectedEmdCode = PreferenceManager.getString(getContext(), "emdCode", "pref_filter");
        if (!selectedEmdCode.isEmpty()) { // 선택된 동네가 있을 때 시군구 코드로 필터링
            // Drops the last three characters of the stored code to get the value compared with
            // sigCode. For example, an eight-character code yields its first five characters.
            nowFilteredPostRef = nowFilteredPostRef.whereEqualTo("sigCode", selectedEmdCode.substring(0, selectedEmdCode.length() - 3));
        }

        // Captured so the callback can compare it with requestGeneration; a reset in the meantime
        // makes the two differ.
        final int generation = requestGeneration;
        // Each page holds at most 15 posts with a timestamp above 0, newest first, starting after
        // the cursor value.
        nowFilteredPostRef
                .whereGreaterThan("timestamp", 0)
                .orderBy("timestamp", Query.Direction.DESCENDING)
                .startAfter(startTime)
                .limit(15)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        // A stale callback returns before it touches the list, the progress row or
                        // the spinner.
                        if (generation != requestGeneration) {
                            return;
                        }
                        // Removes the trailing progress row, if there is one, before new rows are
                        // added, so it does not end up in the middle of the list.
                        deleteProgressBar();
                        if (task.isSuccessful()) {
                            Log.d("Test", "모든 포스트 정보 가져오기 성공");
                            for (DocumentSnapshot document : task.getResult()) {
                                PostVo postVo = document.toObject(PostVo.class);

                                Log.d("Test", postVo.getPid());
                                postVo.setViewType(PostVo.ViewType.CONTENT);

                                // The cursor moves forward on every document, blacklisted ones
                                // included, so skipped posts are not fetched again on the next
                                // page.
                                startTime = postVo.getTimestamp();
                                if (isBlackList(postVo)) {
                                    continue;
                                }
                                list.add(postVo);
                                if (adapter != null) {
                                    adapter.notifyItemInserted(list.size() - 1);
                                }
                            }
                            // An empty page leaves isLoading true, so no further page is requested
                            // until the next reset.
                            if (!task.getResult().isEmpty()) {
                                isLoading = false;
                            }
                            Log.d("Test", "list size: " + list.size());

                        } else {
                            Log.d("Test", ("모든 유저 정보 가져오기 실패: " + task.getException()));
                            // A failed query clears isLoading so a later scroll can try again.
                            isLoading = false;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Returns true when the post's author uid is a key in the current user's blacklist; a null
     * blacklist counts as empty. userVo must be non-null here.
     */
    private boolean isBlackList(PostVo postVo) {
        Map<String, Long> blackList = SplashActivity.userVo.getBlacklist();
        if (blackList == null) {
            blackList = new HashMap<>();
        }
        if (blackList.containsKey(postVo.getUid())) { // 유저 차단 목록에 있는 uid일 때
            return true;
        }
        return false;
    }

    /**
     * When logged out, it empties the list and shows the login prompt without fetching. When
     * logged in, it reloads, closes the login sheet and hides the prompt.
     */
    public void updateUI() {
        if (!SplashActivity.isLogined() || SplashActivity.userVo == null) {
            if (list == null) {
                list = new ArrayList<>();
            } else {
                list.clear();
            }
            showEmptyView();
            return;
        }
        setAdapterList();
        dismissBottomSheetDialog();
        hideEmptyView();
    }

    /**
     * Returns whether a user is logged in; when not, it opens the login sheet first.
     */
    private boolean loginCheck() {
        if (!SplashActivity.isLogined() || SplashActivity.userVo == null) {
            showBottomSheetDialog();
            return false;
        }
        return true;
    }

    /**
     * Appends a PROGRESS placeholder at the end and scrolls to it; deleteProgressBar removes it
     * when the page arrives.
     */
    private void insertProgressBar() {
        PostVo postVo = new PostVo();
        postVo.setViewType(PostVo.ViewType.PROGRESS);
        list.add(postVo);
        adapter.notifyItemInserted(list.size() - 1);
        recyclerView.smoothScrollToPosition(list.size() - 1);
    }

    private void deleteProgressBar() {
        // Removes the last row only when it is a progress row, so a call with no pending bar does
        // nothing. For example, right after a reset the last row is the ad.
        if (list != null && !list.isEmpty() && list.get(list.size() - 1).getViewType() == PostVo.ViewType.PROGRESS) {
            list.remove(list.size() - 1);
            // After the removal, list.size() equals the removed row's old index. For example, 6
            // rows become 5, and 5 was the progress row's position.
            adapter.notifyItemRemoved(list.size());
        }
    }

    public void showBottomSheetDialog() {
        bottomSheetDialog.show();
    }

    public void dismissBottomSheetDialog() {
        bottomSheetDialog.dismiss();
    }

    private void showEmptyView() {
        needLoginLayout.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        needLoginLayout.setVisibility(View.GONE);
    }

    /**
     * Two-choice dialog. All towns clears the stored code, refreshes the title and reloads; my
     * town opens the location screen with isPref set. The dialog closes either way.
     */
    private void showLocationDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View dialogView = layoutInflater.inflate(R.layout.dialog_select_two, null);

        LinearLayout allTownLayout = dialogView.findViewById(R.id.dialog_select_two_layout_1);
        LinearLayout myTownLayout = dialogView.findViewById(R.id.dialog_select_two_layout_2);

        TextView allTownTextView = dialogView.findViewById(R.id.dialog_select_two_text_view_1);
        TextView myTownTextView = dialogView.findViewById(R.id.dialog_select_two_text_view_2);

        setLocationDialogBackground(allTownTextView, myTownTextView);

        allTownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceManager.setString(getContext(), "emdCode", "", "pref_filter");
                setVars();
                setAdapterList();
                alertDialog.dismiss();
            }
        });
        myTownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), LocationView.class);
                intent.putExtra("isPref", true);
                startActivity(intent);
                alertDialog.dismiss();
            }
        });

        alertDialog.setView(dialogView);
        alertDialog.create();
        alertDialog.show();
        return;
    }

    /**
     * Highlights the current choice by swapping white text and a blue background between the two
     * rows' parent layouts. All towns is highlighted by default, and my town when a code is
     * stored.
     */
    private void setLocationDialogBackground(TextView allTownTextView, TextView myTownTextView) {
        allTownTextView.setTextColor(getResources().getColor(R.color.white));
        myTownTextView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSurface, getContext()));
        ((LinearLayout) allTownTextView.getParent()).setBackgroundColor(getResources().getColor(R.color.blue_ball));
        ((LinearLayout) myTownTextView.getParent()).setBackgroundColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorSurface, getContext()));
        if (!PreferenceManager.getString(getContext(), "emdCode", "pref_filter").isEmpty()) {
            myTownTextView.setTextColor(getResources().getColor(R.color.white));
            allTownTextView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSurface, getContext()));
            ((LinearLayout) myTownTextView.getParent()).setBackgroundColor(getResources().getColor(R.color.blue_ball));
            ((LinearLayout) allTownTextView.getParent()).setBackgroundColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorSurface, getContext()));
        }
    }

    @Override
    public void onDestroyView() {
        Log.d("Test", "onDestroyView: PostFragment");
        // Cleared so the static no longer points at a fragment whose view is gone.
        _PostFragment = null;
        super.onDestroyView();
    }
}
