/*
 * Shows the logged-in user's clover history from SplashActivity.userVo in a RecyclerView, newest
 * first, with an empty-state layout and pull-to-refresh. onCreateView inflates the layout,
 * publishes this instance in a static field, finds the views, wires the refresh listener, fills
 * the list and then builds the adapter. The adapter shares the same list object, so setAdapterList
 * refreshes it in place by clearing and refilling it and then notifying. The static reference lets
 * other code trigger a refresh and is cleared on view teardown only if it still points here.
 */
package com.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.activity.R;
import com.activity.SplashActivity;
import com.adapter.CloverHistoryAdapter;
import com.vo.CloverHistoryVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The type My clover history fragment.
 * 내 세잎 기록 프래그먼트
 */
public class MyCloverHistoryFragment extends Fragment {

    /**
     * The My clover history fragment.
     */
    public static MyCloverHistoryFragment _MyCloverHistoryFragment;

    /**
     * Same object the adapter holds; it is only ever cleared and refilled, never replaced.
     */
    private List<CloverHistoryVo> list;

    private View rootView;

    private SwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView recyclerView;

    private CloverHistoryAdapter adapter;

    private LinearLayout emptyLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_clover_history, container, false);

        _MyCloverHistoryFragment = this;

        // initVars must run first, because setVars and setAdapterList use the views it finds.
        initVars();
        setVars();
        configRecyclerView();

        return rootView;
    }

    private void initVars() {
        recyclerView = rootView.findViewById(R.id.my_clover_history_recycler_view);
        emptyLayout = rootView.findViewById(R.id.my_clover_history_empty_layout);
        swipeRefreshLayout = rootView.findViewById(R.id.my_clover_history_swipe_layout);
    }

    private void setVars() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setAdapterList();
            }
        });
    }

    private void configRecyclerView() {
        // Creates and fills the list before the adapter receives it. Here the adapter is still
        // null, so no notify happens.
        setAdapterList();

        adapter = new CloverHistoryAdapter(R.layout.fragment_my_clover_history_content_item, list, getContext());

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Sets adapter list.
     */
    public void setAdapterList() {
        // Reused rather than reassigned so the adapter keeps seeing the current contents.
        if(list == null) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }

        // When no user is logged in or loaded, the list stays empty and the spinner stops, but the
        // empty layout's visibility is left as it was.
        if(!SplashActivity.isLogined() || SplashActivity.userVo == null) {
            swipeRefreshLayout.setRefreshing(false);
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
            return;
        }

        // Stores an empty list on the user so later calls and other readers see a non-null
        // history.
        if(SplashActivity.userVo.getCloverHistory() == null) {
            SplashActivity.userVo.setCloverHistory(new ArrayList<>());
        }

        list.addAll(SplashActivity.userVo.getCloverHistory());

        if(list.isEmpty()) {
            showEmptyLayout();
        } else {
            hideEmptyLayout();
            // Sorts by timestamp in descending order: for timestamps 100 and 200, compare(100,
            // 200) returns 1, so 200 comes first.
            Collections.sort(list, new Comparator<CloverHistoryVo>() {
                @Override
                public int compare(CloverHistoryVo o1, CloverHistoryVo o2) {
                    if(o1.getTimestamp() < o2.getTimestamp()) {
                        return 1;
                    } else if(o1.getTimestamp() > o2.getTimestamp()) {
                        return -1;
                    }
                    return 0;
                }
            });
        }

        // Stops the spinner after both a pull-to-refresh and the initial load.
        swipeRefreshLayout.setRefreshing(false);

        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void showEmptyLayout() {
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void hideEmptyLayout() {
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Clears the reference only when it is this instance, so tearing down an older fragment
        // does not wipe a newer fragment's reference.
        if(_MyCloverHistoryFragment == this) {
            _MyCloverHistoryFragment = null;
        }

        super.onDestroyView();
    }
}
